/*
 * Process-wide counters that the receive, send and drop paths increment from any thread.
 * AtomicLong keeps each count exact without a lock.
 */
package com.calsanix.lte.processor.data;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of what was received, sent and dropped; LteMain logs them every 10 s.
 */
public class StaticData {
	public static final AtomicLong ABANDON_XDR_COUNT = new AtomicLong();
	public static final AtomicLong ABANDON_RAW_COUNT = new AtomicLong();
	public static final AtomicLong XDR_RECEIVE_PACKAGE = new AtomicLong();
	public static final AtomicLong XDR_RECEIVE_BYTES = new AtomicLong();
	public static final AtomicLong XDR_RECEIVE_COUNT = new AtomicLong();
	public static final AtomicLong RAW_RECEIVE_PACKAGE = new AtomicLong();
	public static final AtomicLong RAW_RECEIVE_BYTES = new AtomicLong();
	public static final AtomicLong RAW_RECEIVE_COUNT = new AtomicLong();
	public static final AtomicLong XDR_2_SDTP_BYTES = new AtomicLong();
	public static final AtomicLong XDR_2_SDTP_PACKAGE = new AtomicLong();
	public static final AtomicLong RAW_2_SDTP_BYTES = new AtomicLong();
	public static final AtomicLong RAW_2_SDTP_PACKAGE = new AtomicLong();
	public static final AtomicLong SOURCE_COUNT = new AtomicLong();

	/**
	 * Reads each counter on its own and resets none of them, so the totals grow from startup and
	 * the figures on one line may not come from the same instant.
	 */
	public static String report() {
		return "xdr receive package:" + XDR_RECEIVE_PACKAGE.get() + ",bytes:" + XDR_RECEIVE_BYTES.get()
				+ ",count:" + XDR_RECEIVE_COUNT.get() + "; raw receive package:" + RAW_RECEIVE_PACKAGE.get()
				+ ",bytes:" + RAW_RECEIVE_BYTES.get() + ",count:" + RAW_RECEIVE_COUNT.get()
				+ "; xdr 2 sdtp package:" + XDR_2_SDTP_PACKAGE.get() + ",bytes:" + XDR_2_SDTP_BYTES.get()
				+ "; raw 2 sdtp package:" + RAW_2_SDTP_PACKAGE.get() + ",bytes:" + RAW_2_SDTP_BYTES.get()
				+ "; source count:" + SOURCE_COUNT.get() + "; abandon xdr:" + ABANDON_XDR_COUNT.get()
				+ ",raw:" + ABANDON_RAW_COUNT.get();
	}
}
