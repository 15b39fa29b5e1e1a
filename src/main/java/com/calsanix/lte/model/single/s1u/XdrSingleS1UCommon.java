/*
 * Holds the 22-byte common part that opens an S1-U record and writes it as length, city,
 * interface, XDR ID and RAT; toString prints the same five values "|"-separated.
 */
package com.calsanix.lte.model.single.s1u;

import java.io.Serializable;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

import com.calsanix.lte.utils.FormatUtils;

/**
 * S1U公共部分，22字节，与单XDR公共头的前22字节相同
 */
public class XdrSingleS1UCommon implements Serializable {

	//2 整条S1U记录长度
	int length;
	//2 TBCD
	String city;
	//1 =11
	short Interface;
	//16
	byte[] xdrId;
	//1
	short rat;

	public XdrSingleS1UCommon(int length, String city, short Interface, byte[] xdrId, short rat) {
		this.length = length;
		this.city = city;
		this.Interface = Interface;
		this.xdrId = xdrId;
		this.rat = rat;
	}

	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// The length is written as supplied, not computed from the parts, so it must already match
		// the whole record.
		buffer.putUnsignedShort(length);
		buffer.put(FormatUtils.getFixedTBCDBytes(city, 2, (byte) 0xFF));
		buffer.putUnsigned(Interface);
		// fixBytes holds the ID to 16 bytes, which keeps the part at 2 + 2 + 1 + 16 + 1 = 22.
		buffer.put(FormatUtils.fixBytes(xdrId, 16));
		buffer.putUnsigned(rat);
		buffer.flip();
		return buffer;
	}

	public int getBodyLength() {
		return 22;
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

	@Override
	public String toString() {
		return length + "|" + city + "|" + Interface + "|" + (xdrId == null ? "" : Hex.encodeHexString(xdrId)) + "|"
				+ rat;
	}

}
