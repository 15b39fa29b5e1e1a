/*
 * Reads SDTP messages out of the cumulated stream. It peeks at the total length without consuming,
 * waits until that many bytes are present, then reads the header and copies the body into its own
 * array. It builds the typed request from that body and attaches the header. Returning true after
 * each message lets the base decoder call again, so several messages in one read are all decoded.
 */
package com.calsanix.lte.sdtp.server;

import com.calsanix.lte.exception.UnknowSdtpMessageType;
import com.calsanix.lte.sdtp.model.LinkAuthReq;
import com.calsanix.lte.sdtp.model.LinkCheckReq;
import com.calsanix.lte.sdtp.model.LinkDataCheckReq;
import com.calsanix.lte.sdtp.model.LinkRelReq;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.model.SdtpRequest;
import com.calsanix.lte.sdtp.model.VerNegoReq;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;
import com.calsanix.lte.utils.SdtpUtils;

import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Cuts the byte stream into messages by the total length of their header and builds the request
 * of types 1 to 7. A message split across reads waits in the session until it is whole. A null
 * message (see the client decoder) is skipped.
 */
public class SdtpServerLteDecoder extends CumulativeProtocolDecoder {

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// Returning false keeps the bytes in the session buffer until more arrive.
		if (in.remaining() < 9) {
			return false;
		}
		// An absolute get leaves the position alone, so an incomplete message stays unread.
		int totalLength = in.getUnsignedShort(in.position());
		// A length below the header size can never be a valid message and would make the body
		// length negative.
		if (totalLength < 9) {
			throw new ProtocolDecoderException("sdtp total length " + totalLength + " < 9");
		}
		if (in.remaining() < totalLength) {
			return false;
		}
		// The body read below assumes getHeader consumes exactly the nine header bytes.
		SdtpHeader header = SdtpUtils.getHeader(in);
		// Example: a total length of 11 gives a 2-byte body.
		byte[] body = new byte[totalLength - 9];
		in.get(body);
		Object message = toMessage(header, IoBuffer.wrap(body));
		// toMessage is protected, so an override may return null to drop a message.
		if (message != null) {
			out.write(message);
		}
		return true;
	}

	protected Object toMessage(SdtpHeader header, IoBuffer body) throws Exception {
		SdtpRequest req = toRequest(header.getMessageType(), body);
		req.setHeader(header);
		return req;
	}

	private SdtpRequest toRequest(int messageType, IoBuffer body) throws Exception {
		switch (messageType) {
		case 1:
			// Java evaluates arguments left to right, so version is read before subVersion.
			return new VerNegoReq(body.get(), body.get());
		case 2:
			// Fields are read in the order LinkAuthReq writes them: 12 and 64 ASCII bytes, then
			// u32 and u16.
			return new LinkAuthReq(getString(body, 12), getString(body, 64), body.getUnsignedInt(), body.getShort());
		case 3:
			return new LinkCheckReq();
		case 4:
			return new LinkRelReq(body.get());
		case 5:
			// array() is the exact array that was wrapped, so the load is the whole body even
			// though no field was read.
			return new NotifyXDRDataReq(body.array());
		case 6:
			return new XDRRawDataSendReq(body.array());
		case 7:
			return new LinkDataCheckReq(body.getUnsignedInt(), body.getUnsignedInt());
		default:
			throw new UnknowSdtpMessageType("message type " + messageType);
		}
	}

	/**
	 * An ASCII field of the given length, without its NUL padding.
	 */
	private static String getString(IoBuffer body, int length) {
		byte[] bytes = new byte[length];
		body.get(bytes);
		int end = length;
		// Trailing NULs are stripped: "abc" followed by nine NULs gives "abc", and a field of all
		// NULs gives an empty string.
		while (end > 0 && bytes[end - 1] == 0) {
			end--;
		}
		return new String(bytes, 0, end, StandardCharsets.US_ASCII);
	}
}
