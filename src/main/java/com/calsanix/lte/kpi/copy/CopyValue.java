/*
 * Plain mutable pair of a start minute and a message's hex text, with no checks on either value.
 */
package com.calsanix.lte.kpi.copy;

/**
 * One sampled message: its start minute and its hex text.
 */
public class CopyValue {
	private long time;
	private String data;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
