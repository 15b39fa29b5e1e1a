package com.calsanix.lte.vo;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class SendFlagVo {

	private AtomicLong sendFlag = new AtomicLong();

	private long createTime = new Date().getTime();;

	/**
	 * Default ttl is one hour in milliseconds: 3600 * 1000 = 3,600,000.
	 */
	private long ttl = 3600 * 1000;

	public SendFlagVo() {
	}

	/**
	 * The ttl is in milliseconds and is measured from when this object was created, then from each
	 * restart of the counter.
	 */
	public SendFlagVo(long ttl) {
		this.ttl = ttl;
	}

	public long getSendFlag() {
		// once ttl has elapsed since creation or the last restart, the counter restarts
		if (new Date().getTime() - createTime >= ttl) {
			sendFlag = new AtomicLong();
			createTime = new Date().getTime();
		}
		return sendFlag.incrementAndGet();
	}

}
