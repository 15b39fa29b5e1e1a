/*
 * Reads and writes fixed-width big-endian integers and maps epoch milliseconds to whole-minute
 * buckets aligned to a configured block length. Callers use time2min_* to build keys and
 * min2millis_* to turn a bucket back into milliseconds.
 */
package com.calsanix.lte.kpi.util;

import com.calsanix.lte.kpi.config.KPIConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Big-endian byte conversions and the time buckets of the KPI keys. A bucket is the start minute
 * (epoch ms / 60000) rounded down to block_time_s1u / block_time_volte minutes; min2millis_* turn
 * it back into epoch ms.
 */
public class ConvertUtils {

	/**
	 * Reads exactly the first 8 bytes, most significant first; a shorter array throws
	 * ArrayIndexOutOfBoundsException and extra bytes are ignored.
	 */
	public long getLong(byte[] b) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}

	/**
	 * Inverse of getLong: fills from the last byte backwards, so getLong(getBytes(v)) == v for
	 * every long, negative values included.
	 */
	public byte[] getBytes(long v) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) v;
			v >>>= 8;
		}
		return b;
	}

	public int getUnsigendShort(byte[] b) {
		return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
	}

	/**
	 * Masking with 0xFFFFFFFFL keeps the top bit as a value: bytes FF FF FF FF give 4294967295,
	 * not -1.
	 */
	public long getUnsigendInt(byte[] b) {
		return bytesToInt(b, 0) & 0xFFFFFFFFL;
	}

	public static int bytesToInt(byte[] b, int offset) {
		return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
	}

	public long time2min_s1u(long millis) {
		return time2min(millis, KPIConfig.getBlockTimeS1u());
	}

	public long time2min_volte(long millis) {
		return time2min(millis, KPIConfig.getBlockTimeVolte());
	}

	private static long time2min(long millis, int block) {
		// Integer division floors twice: 3,660,000 ms is minute 61, and with block 15 gives 61 /
		// 15 * 15 = 60. A block of 0 throws ArithmeticException.
		return millis / 60000 / block * block;
	}

	/**
	 * Only scales by 60000; the block rounding is not undone, so minute 60 gives 3,600,000 ms.
	 */
	public static long min2millis_s1u(long min) {
		return min * 60000;
	}

	public static long min2millis_volte(long min) {
		return min * 60000;
	}

	public static long min2millis_term(long min) {
		return min * 60000;
	}

	/** Epoch ms as yyyyMMddHHmm, the date part of the KPI file names. */
	public static String long2timeMillis(long millis) {
		// A new formatter per call, using the JVM default time zone, so the same millis can yield
		// different names on hosts in different zones.
		return new SimpleDateFormat("yyyyMMddHHmm").format(new Date(millis));
	}
}
