/*
 * Splits an application-layer load into single and compound XDRs by their marker bytes and
 * collects both kinds into one AppMessage. Each record is passed to the single or the compound
 * decoder.
 */
package com.calsanix.lte.processor.decoder;

import com.calsanix.lte.exception.UnkownProcessException;
import com.calsanix.lte.utils.FormatUtils;
import com.calsanix.lte.vo.AppMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Application-layer load: every record is preceded by a one-byte marker,
 * [marker][record][marker][record]..., marker SINGLE (1) for a single XDR (54-byte common and body,
 * or a whole S1-U record) and COMPOUND (2) for a compound XDR (54-byte compound common and body).
 * Each record's leading u16 length (its whole size) bounds it. The marker is the byte that
 * XdrCompBytesDecoder skips before every record after the first in application-layer mode, so a
 * load of compound records only, less its first marker, is what that decoder reads.
 */
public class XdrAppBytesDecoder implements IDecoder {

	private static final long serialVersionUID = 4725305518230127642L;

	public static final short SINGLE = 1;
	public static final short COMPOUND = 2;

	/**
	 * One decoder of each kind is kept and reused for every record of every load.
	 */
	private final XdrSingleBytesDecoder singleDecoder = new XdrSingleBytesDecoder();
	private final XdrCompBytesDecoder compDecoder = new XdrCompBytesDecoder();

	@Override
	public AppMessage decode(byte[] load) {
		AppMessage msg = new AppMessage();
		IoBuffer buffer = IoBuffer.wrap(load);
		while (buffer.hasRemaining()) {
			short marker = buffer.getUnsigned();
			// The length is peeked at the current position without moving it, so the record passed
			// on begins with its own length field, as XdrSingleBytesDecoder expects.
			byte[] record = FormatUtils.getBytes(buffer, buffer.getUnsignedShort(buffer.position()));
			if (marker == SINGLE) {
				msg.getXdrs().addAll(singleDecoder.decode(record));
			} else if (marker == COMPOUND) {
				msg.getCxdrs().addAll(compDecoder.decode(record));
			} else {
				// Any other marker aborts the whole load. The reported offset is the marker's:
				// after a 200-byte record whose marker sits at 10, the position is 211, and 211 -
				// 200 - 1 = 10.
				throw new UnkownProcessException("record marker " + marker + " at " + (buffer.position() - record.length - 1), null);
			}
		}
		return msg;
	}
}
