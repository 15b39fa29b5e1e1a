/*
 * Counts compound XDRs in two static, thread-shared tallies, one by XDR type code and one for
 * signaling records by procedure type and status, and renders both for the periodic log. Sorted
 * skip-list maps keep the report ordered by key.
 */
package com.calsanix.lte.processor.statistics;

import com.calsanix.lte.model.compound.XdrCompoundSourceSignaling;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 联合XDR统计：按xdrType计数，信令联合XDR按流程类型/流程结果计数
 */
public class StaticUtil {

	private static final ConcurrentSkipListMap<Integer, AtomicLong> COMP_TYPE = new ConcurrentSkipListMap<Integer, AtomicLong>();
	private static final ConcurrentSkipListMap<String, AtomicLong> COMP_SIGNALING = new ConcurrentSkipListMap<String, AtomicLong>();

	public static void statCompType(int xdrType) {
		COMP_TYPE.computeIfAbsent(xdrType, k -> new AtomicLong()).incrementAndGet();
	}

	public static void statCompSignaling(XdrCompoundSourceSignaling cxdr) {
		// The key is "type/status", e.g. type 5 with status 0 gives "5/0". String keys sort
		// lexically, so "10/0" is listed before "5/0".
		String key = cxdr.getProcedureType() + "/" + cxdr.getProcedureStatus();
		COMP_SIGNALING.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
	}

	/**
	 * For LteMain's periodic log, e.g. "comp type {1=2, 4=1}; comp signaling procedureType/status {5/0=2}".
	 */
	public static String report() {
		return "comp type " + COMP_TYPE + "; comp signaling procedureType/status " + COMP_SIGNALING;
	}
}
