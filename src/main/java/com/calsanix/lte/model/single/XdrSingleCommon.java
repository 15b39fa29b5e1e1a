/*
 * Holds the 54-byte header shared by every single record and encodes it in wire order: length,
 * city, interface, xdrId, rat, IMSI, IMEI and MSISDN. toIobuffer writes exactly these bytes into a
 * buffer sized by getBodyLength and flips it, and toByteArray returns the backing array. The IMSI,
 * IMEI and MSISDN can be replaced through setters after construction, and a later encode or
 * toString uses the new values.
 */
package com.calsanix.lte.model.single;

import java.io.Serializable;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

import com.calsanix.lte.utils.FormatUtils;

/**
 * 单XDR公共头，54字节
 */
public class XdrSingleCommon implements Serializable {

	// 只声明8个实例字段(按线序)，river按声明字段生成列
	//2 整条记录长度(公共头+消息体)
	int length;
	//2 TBCD
	String city;
	//1
	short Interface;
	//16
	byte[] xdrId;
	//1
	short rat;
	//8 TBCD
	String imsi;
	//8 TBCD
	String imei;
	//16 TBCD
	String msisdn;

	public XdrSingleCommon(int length, String city, short Interface, byte[] xdrId, short rat, String imsi,
			String imei, String msisdn) {
		this.length = length;
		this.city = city;
		this.Interface = Interface;
		this.xdrId = xdrId;
		this.rat = rat;
		this.imsi = imsi;
		this.imei = imei;
		this.msisdn = msisdn;
	}

	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// length is written as stored and is not computed from this header.
		buffer.putUnsignedShort(length);
		// The TBCD fields are padded with 0xFF to widths of 2, 8, 8 and 16, and xdrId goes through
		// fixBytes with width 16. The header therefore sums to 2+2+1+16+1+8+8+16 = 54.
		buffer.put(FormatUtils.getFixedTBCDBytes(city, 2, (byte) 0xFF));
		buffer.putUnsigned(Interface);
		buffer.put(FormatUtils.fixBytes(xdrId, 16));
		buffer.putUnsigned(rat);
		buffer.put(FormatUtils.getFixedTBCDBytes(imsi, 8, (byte) 0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(imei, 8, (byte) 0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(msisdn, 16, (byte) 0xFF));
		buffer.flip();
		return buffer;
	}

	public int getBodyLength() {
		return 54;
	}

	public int getLength() {
		return length;
	}

	public String getCity() {
		return city;
	}

	public short getInterface() {
		return Interface;
	}

	public byte[] getXdrId() {
		return xdrId;
	}

	public short getRat() {
		return rat;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	@Override
	public String toString() {
		// A null xdrId prints as an empty field instead of reaching Hex.
		return length + "|" + city + "|" + Interface + "|" + (xdrId == null ? "" : Hex.encodeHexString(xdrId)) + "|"
				+ rat + "|" + imsi + "|" + imei + "|" + msisdn;
	}

}
