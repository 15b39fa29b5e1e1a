/*
 * Holds the common header of a compound XDR and encodes it as a fixed 54-byte array, with the TBCD
 * number fields padded to fixed widths with 0xFF. All fields are set in the constructor; only
 * length also has a setter, so the total can be updated after the body is built.
 */
package com.calsanix.lte.model.compound;

import com.calsanix.lte.utils.FormatUtils;

import java.io.Serializable;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

/**
 * 联合XDR公共头, 54 bytes: length 2, city TBCD 2, rat 1, xdrType 1, xdrId 16, imsi TBCD 8,
 * imei TBCD 8, msisdn TBCD 16. length covers the header and the body.
 */
public class XdrCompoundCommon implements Serializable {

	private static final long serialVersionUID = -3125863245011563337L;

	//2
	int length;
	//2
	String city;
	//1
	short rat;
	//1 1 signaling, 2 application, 3 UEMR, 4 VoLTE, 5 VoLTE signaling
	short xdrType;
	//16
	byte[] xdrId;
	//8
	String imsi;
	//8
	String imei;
	//16
	String msisdn;

	public XdrCompoundCommon(int length, String city, short rat, short xdrType, byte[] xdrId,
			String imsi, String imei, String msisdn) {
		this.length = length;
		this.city = city;
		this.rat = rat;
		this.xdrType = xdrType;
		this.xdrId = xdrId;
		this.imsi = imsi;
		this.imei = imei;
		this.msisdn = msisdn;
	}

	public byte[] toByteArray() {
		// 2 + 2 + 1 + 1 + 16 + 8 + 8 + 16 = 54. The buffer is fixed at that size, so an xdrId
		// longer than 16 bytes overflows it and a shorter one leaves trailing zero bytes.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// Written as an unsigned 16-bit value, so header plus body must fit in 65535 bytes.
		buffer.putUnsignedShort(length);
		buffer.put(FormatUtils.getFixedTBCDBytes(city, 2, (byte)0xFF));
		// putUnsigned keeps only the low byte of the short, so rat and xdrType must lie in 0 to
		// 255.
		buffer.putUnsigned(rat);
		buffer.putUnsigned(xdrType);
		buffer.put(xdrId);
		buffer.put(FormatUtils.getFixedTBCDBytes(imsi, 8, (byte)0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(imei, 8, (byte)0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(msisdn, 16, (byte)0xFF));
		// No flip is needed: the header fills the whole backing array, so array() returns exactly
		// the 54 encoded bytes.
		return buffer.array();
	}

	/**
	 * The header's own size, not the length field.
	 */
	public int getBodyLength() {
		return 54;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public short getXdrType() {
		return xdrType;
	}

	public String getImsi() {
		return imsi;
	}

	@Override
	public String toString() {
		return length + "|" + city + "|" + rat + "|" + xdrType + "|" + Hex.encodeHexString(xdrId)
				+ "|" + imsi + "|" + imei + "|" + msisdn;
	}
}
