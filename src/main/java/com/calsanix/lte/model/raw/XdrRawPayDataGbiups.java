/*
 * Carries the parsed GBIUPS header of a real-time payload. The constructor stores each header
 * value and the payload bytes in package-private fields, and toString prints them, with the device
 * ID in hex and the payload reduced to its length.
 */
package com.calsanix.lte.model.raw;

import org.apache.commons.codec.binary.Hex;

/**
 * 实时数据中的GBIUPS头部解析封装类
 **/
public class XdrRawPayDataGbiups extends XdrRawPayData {

	private static final long serialVersionUID = 1L;

	// 设备ID
	byte[] cdrid;
	// 报文总长度
	// 包含固定头部、厂家自定义部分、载荷部分的长度
	int len;
	// 版本号
	// 取值范围：0x01
	short ver;
	// 媒体类型
	// 取值范围：0x0A：互联网
	// 0x0B：WLAN
	// 0x0C：铁道宽带数据
	short linkType;
	// 包类型
	// 取值范围：0x01：上行
	// 0x02：下行
	short cardType;
	// 采集序列号
	// 取值范围：0x0000-0xFFFF
	short cardID;
	// 时间偏移
	long timeOffset;
	// 时间
	// 单位：0.1us
	long time;
	// 时间
	// 单位：s
	long time2;
	// 包序号
	int sequenceNum;
	// 载荷
	byte[] load1;

	public XdrRawPayDataGbiups(byte[] cdrid, int len, short ver, short linkType, short cardType, short cardID,
			long timeOffset, long time, long time2, int sequenceNum, byte[] load1) {
		// The parent constructor receives only zeros and nulls, so the GBIUPS values live solely
		// in this class's own fields.
		super((short) 0, (short) 0, null, 0, 0L, null);
		this.cdrid = cdrid;
		this.len = len;
		this.ver = ver;
		this.linkType = linkType;
		this.cardType = cardType;
		this.cardID = cardID;
		this.timeOffset = timeOffset;
		this.time = time;
		this.time2 = time2;
		this.sequenceNum = sequenceNum;
		this.load1 = load1;
	}

	@Override
	public String toString() {
		// Both cdrid and load1 must be non-null; a 1500-byte payload prints as "load1=(1500)".
		return "XdrRawPayDataGbiups [cdrid=" + Hex.encodeHexString(cdrid) + ", len=" + len + ", ver=" + ver + ", linkType=" + linkType + ", cardType=" + cardType + ", cardID=" + cardID + ", timeOffset=" + timeOffset + ", time=" + time + ", time2=" + time2 + ", sequenceNum=" + sequenceNum + ", load1=" + "("+load1.length+")" + "]";
	}
	

}
