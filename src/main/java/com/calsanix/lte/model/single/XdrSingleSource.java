/*
 * Base type for decoded single records. It carries the shared common header, the start and end
 * times in milliseconds, and a flag marking whether the record has been used in a compound.
 * Identity rests on the xdrId in the common header, and the shared comparator orders records by
 * start time.
 */
package com.calsanix.lte.model.single;

import java.util.Arrays;
import java.util.Comparator;

import com.calsanix.lte.model.XdrData;

/**
 * 源单XDR基类
 */
public abstract class XdrSingleSource extends XdrData {

	private static final long serialVersionUID = 1L;

	public static final String _DELIMITER_ = "|";

	/**
	 * 按开始时间升序，最早的在前
	 */
	public static final Comparator<XdrSingleSource> XDR_SINGLE_SOURCE_COMPARATOR = Comparator
			.comparingLong(XdrSingleSource::getProduceStartTime);

	XdrSingleCommon common;
	// 开始/结束时间(ms)，由解码器设置
	long produceStartTime;
	long produceEndTime;
	// 是否已合成
	boolean comped;

	public XdrSingleSource() {
	}

	public XdrSingleCommon getCommon() {
		return common;
	}

	public void setCommon(XdrSingleCommon common) {
		this.common = common;
	}

	public long getProduceStartTime() {
		return produceStartTime;
	}

	public void setProduceStartTime(long produceStartTime) {
		this.produceStartTime = produceStartTime;
	}

	public long getProduceEndTime() {
		return produceEndTime;
	}

	public void setProduceEndTime(long produceEndTime) {
		this.produceEndTime = produceEndTime;
	}

	public boolean isComped() {
		return comped;
	}

	public void setComped(boolean comped) {
		this.comped = comped;
	}

	@Override
	public boolean isXdrSingle() {
		return true;
	}

	private byte[] xdrId() {
		XdrSingleCommon c = getCommon();
		return c == null ? null : c.getXdrId();
	}

	/**
	 * 以xdrId判等
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Different subclasses are never equal, even with the same xdrId. Two records with no
		// common header, or with null ids, are equal because Arrays.equals treats two nulls as
		// equal.
		return Arrays.equals(xdrId(), ((XdrSingleSource) obj).xdrId());
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a missing header or a null id hashes to 0.
		return Arrays.hashCode(xdrId());
	}

}
