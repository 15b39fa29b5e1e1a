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
	 * The ttl is in milliseconds and is measured from when this object was created.
	 */
	public SendFlagVo(long ttl) {
		this.ttl = ttl;
	}

	public long getSendFlag() {
		// once ttl has elapsed since creation, the counter restarts on every call
		if (new Date().getTime() - createTime >= ttl) {
			sendFlag = new AtomicLong();
		}
		return sendFlag.incrementAndGet();
	}

}
