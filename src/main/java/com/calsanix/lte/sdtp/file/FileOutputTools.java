/*
 * Base of file output. Subclasses fill buffer_cache_map in init(); write() picks a cache by a key
 * derived from the interface code and queues the record there. count grows by one for every record
 * that is queued.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceS1U;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File output of single XDRs: init() builds one cache per file kind in buffer_cache_map, write()
 * routes each record to its cache.
 */
public abstract class FileOutputTools {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected SdtpFileBufferOutput file_output;
	protected Map<String, FileBufferCache> buffer_cache_map = new HashMap<String, FileBufferCache>();
	/** Records written since the last log. */
	protected AtomicLong count = new AtomicLong();

	public abstract void init();

	/**
	 * Routes by interface: uu, x2, uemr, cellmr, s1mme, s6a, s11 (S10 too), sgs, s5s8c, gnc, sip,
	 * sv, dia, rx, and "app_<code>" for S1-U. A record with no cache (tools not initialised,
	 * unknown interface or S1-U app type) is dropped.
	 */
	public void write(XdrSingleSource xdr) {
		FileBufferCache cache = buffer_cache_map.get(cacheKey(xdr));
		if (cache == null) {
			return;
		}
		try {
			// put blocks while that cache's queue is full, so one slow cache slows the writing
			// thread.
			cache.put(xdr);
			count.incrementAndGet();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the record is neither queued nor counted.
			Thread.currentThread().interrupt();
		}
	}

	/** Writes into <interface dir>/<city> instead of the interface dir. */
	protected void groupByCity() {
		for (FileBufferCache cache : buffer_cache_map.values()) {
			// This affects only the caches already in the map. A cache added later keeps grouping
			// off, so this must run after init() has filled the map.
			cache.grouping = true;
		}
	}

	static String cacheKey(XdrSingleSource xdr) {
		// Maps the interface code to a key, e.g. 7 and 8 both give "s11", and an S1-U record with
		// app type 3 gives "app_3".
		switch (xdr.getCommon().getInterface()) {
		case 1: return "uu";
		case 2: return "x2";
		case 3: return "uemr";
		case 4: return "cellmr";
		case 5: return "s1mme";
		case 6: return "s6a";
		case 7, 8: return "s11";
		case 9: return "sgs";
		case 10: return "s5s8c";
		// The cast throws ClassCastException if a record with code 11 is not an
		// XdrSingleSourceS1U.
		case 11: return "app_" + ((XdrSingleSourceS1U) xdr).getBusinessCommon().getAppTypeCode();
		case 12: return "gnc";
		case 19: return "sv";
		case 20, 21, 22, 23, 24: return "dia";
		case 25, 26: return "rx";
		case 0, 13, 14, 15, 16, 17, 18, 27: return "sip";
		// The empty key finds no cache unless one is registered under "".
		default: return "";
		}
	}
}
