/*
 * Decodes one payload whose first unsigned byte selects the format and returns it inside a
 * CompMessage. Type 100 is a compact position report, read by processUEMRSimple and stored in the
 * message's MR info keyed by its time. Any other type hands the rest of the buffer, after the type
 * byte, to an XdrSingleBytesDecoder, whose results are added to the message's XDR list.
 */
package com.calsanix.lte.processor.decoder;

import cern.colt.Arrays;

import com.calsanix.lte.model.compound.XdrUEMRSimple;
import com.calsanix.lte.utils.FormatUtils;
import com.calsanix.lte.vo.compound.CompMessage;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

/**
 * 自定义字节解码
 *
 */
public class XdrCustomBytesDecoder implements IDecoder {

	private static final long serialVersionUID = 1014330299289342766L;

	XdrSingleBytesDecoder xdrSingleBytesDecoder = new XdrSingleBytesDecoder();

	@Override
	public CompMessage decode(byte[] load) {
		CompMessage compMessage = new CompMessage();
		IoBuffer buffer = IoBuffer.wrap(load);
		short type = buffer.getUnsigned();

		if (type == 100) {
			XdrUEMRSimple uemrSimple = this.processUEMRSimple(buffer);
			compMessage.getMrInfos().put(uemrSimple.getTime(), new CompMessage.MrInfo(uemrSimple.getLatitude(), uemrSimple.getLongitude()));
		} else {
			// The type byte has already been consumed, so the single decoder starts at the byte
			// right after it.
			compMessage.getXdrs().addAll(xdrSingleBytesDecoder.decode(buffer));
		}
		return compMessage;
	}

	/**
	 * Layout: 8-byte IMSI, then longitude and latitude as doubles, then time as an 8-byte long,
	 * for 32 bytes after the type. A failed IMSI conversion leaves the empty string.
	 */
	protected XdrUEMRSimple processUEMRSimple(IoBuffer buffer) {
		String imsi = "";
		try {
			imsi = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 8));
		} catch (Exception e) {
			// ignore
		}
		double longitude = buffer.getDouble();
		double latitude = buffer.getDouble();
		long time = buffer.getLong();
		return new XdrUEMRSimple(imsi, longitude, latitude, time);
	}

	/**
	 * Decodes a fixed hex sample and prints its bytes, to check the type-100 path by hand.
	 */
	public static void main(String[] args) throws DecoderException {
		XdrCustomBytesDecoder decoder = new XdrCustomBytesDecoder();
		String xdr = "643436303030353137313536393830300000000000000000000000000000000000000148a908df3a00000000000000000000000000000000000000000000000000";

		System.out.println(Arrays.toString(Hex.decodeHex(xdr.toCharArray())));
		decoder.decode(Hex.decodeHex(xdr.toCharArray()));
	}
}
