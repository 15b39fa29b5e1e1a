/*
 * Turns an SDTP raw-data body into XdrRawPayData records, each holding its signalling packets.
 * Each record's own length bounds how far the buffer is walked for it.
 */
package com.calsanix.lte.processor.decoder;

import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.model.raw.XdrRawPayload;
import com.calsanix.lte.model.raw.XdrRawSigPayload;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Decodes the body of an XDR raw data message (SDTP type 6): consecutive raw records, big-endian.
 * <pre>
 * record: 1 interface | 1 rat | 16 xdrId | 2 length (whole record, this 24-byte head included)
 *         | 4 time (s) | packets up to the record's end
 * packet: 2 loadLength | 1 packetType | 1 direction | 1 protocol | 1 reserved
 *         | 4 time (s) | 4 time2 (µs) | loadLength bytes (an Ethernet frame)
 * </pre>
 * A record whose length is below 24 or past the end stops the decoding (the records before it are
 * kept); a packet past its record's end is dropped.
 */
public class RawBytesDecoder implements IDecoder {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 + 1 + 16 + 2 + 4 = 24 bytes of record head.
	 */
	static final int RECORD_HEAD = 24;
	/**
	 * 2 + 1 + 1 + 1 + 1 + 4 + 4 = 14 bytes of packet head.
	 */
	static final int PACKET_HEAD = 14;

	@Override
	public List<XdrRawPayData> decode(byte[] load) {
		// The one-argument form assumes the 9-byte SDTP header is present.
		return decode(load, true);
	}

	/**
	 * decodeHead: load starts with the 9-byte SDTP header, which is skipped.
	 */
	public List<XdrRawPayData> decode(byte[] load, boolean decodeHead) {
		List<XdrRawPayData> raws = new ArrayList<>();
		IoBuffer buffer = IoBuffer.wrap(load);
		if (decodeHead) {
			buffer.skip(9);
		}
		// Fewer than 24 bytes left are ignored as a trailing remainder.
		while (buffer.remaining() >= RECORD_HEAD) {
			int start = buffer.position();
			short Interface = buffer.getUnsigned();
			short rat = buffer.getUnsigned();
			byte[] xdrId = new byte[16];
			buffer.get(xdrId);
			int length = buffer.getUnsignedShort();
			long time = buffer.getUnsignedInt();
			// Example: a record starting at 9 with length 100 ends at 109, where the next record
			// begins.
			int end = start + length;
			if (length < RECORD_HEAD || end > buffer.limit()) {
				break;
			}
			List<XdrRawPayload> payloads = new ArrayList<>();
			// Fewer than 14 bytes left in a record are not read as a packet, and position(end)
			// skips them.
			while (end - buffer.position() >= PACKET_HEAD) {
				int loadLength = buffer.getUnsignedShort();
				short packetType = buffer.getUnsigned();
				short direction = buffer.getUnsigned();
				short protocol = buffer.getUnsigned();
				short reserved = buffer.getUnsigned();
				long sec = buffer.getUnsignedInt();
				long usec = buffer.getUnsignedInt();
				// The packet head has already been read, so breaking leaves the position inside
				// the record; position(end) below moves it to the record's end.
				if (loadLength > end - buffer.position()) {
					break;
				}
				byte[] data = new byte[loadLength];
				buffer.get(data);
				payloads.add(new XdrRawSigPayload(loadLength, packetType, direction, protocol, reserved, sec, usec, data));
			}
			// Moving to the declared end, not to where reading stopped, keeps the next record
			// aligned however many packets were kept.
			buffer.position(end);
			raws.add(new XdrRawPayData(Interface, rat, xdrId, length, time, payloads));
		}
		return raws;
	}
}
