/*
 * Keeps process-wide counters of single XDRs, keyed by interface code, at three points of the
 * backfill path, plus one counter of cache errors, and renders them all as one log line. All state
 * is static and shared by every thread. The skip-list maps keep the report sorted by interface
 * code, and computeIfAbsent with AtomicLong lets threads count without locks.
 */
package com.calsanix.lte.processor.statistics;

import com.calsanix.lte.model.single.XdrSingleSource;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 回填统计：按接口计数回填前、回填后(输出)与补上了用户标识的记录，以及外部缓存出错次数
 */
public class BackFillStat {

	private static final ConcurrentSkipListMap<Integer, AtomicLong> BEFORE = new ConcurrentSkipListMap<Integer, AtomicLong>();
	private static final ConcurrentSkipListMap<Integer, AtomicLong> AFTER = new ConcurrentSkipListMap<Integer, AtomicLong>();
	private static final ConcurrentSkipListMap<Integer, AtomicLong> FILLED = new ConcurrentSkipListMap<Integer, AtomicLong>();
	private static final AtomicLong CACHE_ERROR = new AtomicLong();

	public static void addBeforeXdr(XdrSingleSource xdr) {
		add(BEFORE, xdr);
	}

	public static void addAfterXdr(XdrSingleSource xdr) {
		add(AFTER, xdr);
	}

	/** The record got at least one id it did not carry. */
	public static void addFilledXdr(XdrSingleSource xdr) {
		add(FILLED, xdr);
	}

	public static void addCacheError() {
		CACHE_ERROR.incrementAndGet();
	}

	private static void add(ConcurrentSkipListMap<Integer, AtomicLong> map, XdrSingleSource xdr) {
		// The interface value is cast to int so that all counts for one interface share one
		// Integer key. The first record of a code creates its counter at 0 and then increments it
		// to 1.
		map.computeIfAbsent((int) xdr.getCommon().getInterface(), k -> new AtomicLong()).incrementAndGet();
	}

	/**
	 * For LteMain's periodic log, per interface code, e.g.
	 * "backfill before {1=2, 5=1}; after {1=2, 5=1}; filled {1=2}; cache errors 0".
	 */
	public static String report() {
		return "backfill before " + BEFORE + "; after " + AFTER + "; filled " + FILLED + "; cache errors "
				+ CACHE_ERROR.get();
	}
}
