/*
 * Thread-safe counter whose getter increments first, so calls after construction or reset return
 * 1, 2, 3.
 */
package com.calsanix.lte.vo;

import java.util.concurrent.atomic.AtomicLong;

public class SendDataInfoVo {

	private AtomicLong sendDataInfo = new AtomicLong();

	public long getSendDataInfo() {
		return sendDataInfo.incrementAndGet();
	}

	public void reset() {
		sendDataInfo.set(0L);
	}

}
