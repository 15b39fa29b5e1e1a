/*
 * Decodes one raw record from a byte payload into a list holding at most one XdrRawPayDataGbiups.
 * It can skip a message header, then reads a fixed record header and copies a payload whose size
 * follows from the length field.
 */
package com.calsanix.lte.processor.decoder;

import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.model.raw.XdrRawPayDataGbiups;
import com.calsanix.lte.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class RawGbiupsBytesDecoder extends RawBytesDecoder {

	private static final long serialVersionUID = -4688224610539354606L;

	@Override
	public List<XdrRawPayData> decode(byte[] load) {

		return decode(load, true);
	}

	@Override
	public List<XdrRawPayData> decode(byte[] load, boolean decodeHead) {

		List<XdrRawPayData> raws = new ArrayList<>();
		IoBuffer buffer = IoBuffer.wrap(load);

		// skip the 9-byte message header
		if (decodeHead) {
			buffer.skip(9);
		}

		byte cdrid[] = FormatUtils.getBytes(buffer, 8);
		// len counts the 18 bytes from ver through sequenceNum plus the payload, but not cdrid or
		// the length field itself.
		int len = buffer.getUnsignedShort();
		short ver = buffer.getUnsigned();
		short linkType = buffer.getUnsigned();
		short cardType = buffer.getUnsigned();
		short cardID = buffer.getUnsigned();

		long timeOffset = buffer.getUnsignedInt();
		long time = buffer.getUnsignedInt();
		long time2 = buffer.getUnsignedInt();
		int sequenceNum = buffer.getUnsignedShort();
		
		// payload length is len minus the 18 bytes read after the length field
		int payloadLen = len - 18;
		// Example: a len of 50 leaves a 32-byte payload; a len below 18, or a payload longer than
		// the bytes left, returns an empty list instead of a record.
		if (payloadLen < 0 || payloadLen > buffer.remaining()) {
			return raws;
		}
		byte[] load1 = FormatUtils.getBytes(buffer, payloadLen);

		raws.add(new XdrRawPayDataGbiups(cdrid, len, ver, linkType, cardType, cardID, timeOffset, time, time2,
				sequenceNum, load1));

		return raws;
	}
}
