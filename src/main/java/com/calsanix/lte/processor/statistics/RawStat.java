/*
 * A shared static tally of raw records, one AtomicLong per XDR id, held in a StaticCache.
 */
package com.calsanix.lte.processor.statistics;

import com.calsanix.lte.cache.back.StaticCache;

import org.apache.commons.codec.binary.Hex;

/**
 * Counts raw records per XDR id (hex). A counter not touched for 10 minutes is dropped.
 */
public class RawStat {

	public static final StaticCache CACHE = new StaticCache(-1, "-1", "10m");

	public static void statRaw(byte[] xdrId) {
		// The key is the lowercase hex of the id, e.g. bytes 0x0A,0xFF give "0aff".
		CACHE.get(Hex.encodeHexString(xdrId)).getData().incrementAndGet();
	}
}
