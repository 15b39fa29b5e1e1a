/*
 * Counts compound XDRs sent and their bytes in AtomicLongs, so add needs no lock across threads;
 * the two counters move separately, so toString may see one updated before the other. Two add(100)
 * calls print "comp sent count:2,bytes:200".
 */
package com.calsanix.lte.vo.compound;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 联合XDR发送统计：条数与字节数
 */
public class CompStatisInfo implements Serializable {

	private static final long serialVersionUID = 6013574925467219038L;

	private final AtomicLong count = new AtomicLong();
	private final AtomicLong bytes = new AtomicLong();

	public void add(int length) {
		count.incrementAndGet();
		bytes.addAndGet(length);
	}

	public long getCount() {
		return count.get();
	}

	@Override
	public String toString() {
		return "comp sent count:" + count.get() + ",bytes:" + bytes.get();
	}
}
