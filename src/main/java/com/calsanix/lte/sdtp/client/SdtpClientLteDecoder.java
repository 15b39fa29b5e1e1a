/*
 * Turns each framed SDTP message into a response object chosen by message type. Each type's body
 * is read in a fixed field order, and the response is stamped with its header; unknown types yield
 * null.
 */
package com.calsanix.lte.sdtp.client;

import com.calsanix.lte.sdtp.model.LinkAuthResp;
import com.calsanix.lte.sdtp.model.LinkCheckResp;
import com.calsanix.lte.sdtp.model.LinkDataCheckResp;
import com.calsanix.lte.sdtp.model.LinkRelResp;
import com.calsanix.lte.sdtp.model.NotifyXDRDataResp;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.model.SdtpResponse;
import com.calsanix.lte.sdtp.model.VerNegoResp;
import com.calsanix.lte.sdtp.model.XDRRawDataSendResp;
import com.calsanix.lte.sdtp.server.SdtpServerLteDecoder;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Frames the byte stream like the server decoder (which it extends) and builds the
 * responses 0x8001 to 0x8007. Any other message (a request from the
 * server) is logged and skipped, since the handler only takes responses.
 */
public class SdtpClientLteDecoder extends SdtpServerLteDecoder {
	private static Logger logger = LoggerFactory.getLogger(SdtpClientLteDecoder.class);

	@Override
	protected Object toMessage(SdtpHeader header, IoBuffer body) {
		SdtpResponse resp = toResponse(header.getMessageType(), body);
		if (resp == null) {
			logger.warn("skip sdtp message type {} from the server", header.getMessageType());
		} else {
			// The header is attached here rather than in toResponse, so every response type gets
			// it the same way.
			resp.setHeader(header);
		}
		return resp;
	}

	private SdtpResponse toResponse(int messageType, IoBuffer body) {
		switch (messageType) {
		case 0x8001:
			return new VerNegoResp(body.get());
		case 0x8002:
			byte result = body.get();
			// The digest is always 64 bytes taken from the body and kept as a 128-character
			// lowercase hex string.
			byte[] digest = new byte[64];
			body.get(digest);
			return new LinkAuthResp(result, Hex.encodeHexString(digest));
		case 0x8003:
			return new LinkCheckResp();
		case 0x8004:
			return new LinkRelResp(body.get());
		case 0x8005:
			return new NotifyXDRDataResp(body.get());
		case 0x8006:
			return new XDRRawDataSendResp(body.get());
		case 0x8007:
			// Java evaluates arguments left to right, so the body is read as a 4-byte unsigned
			// int, one byte, then two more 4-byte unsigned ints, in that order.
			return new LinkDataCheckResp(body.getUnsignedInt(), body.get(), body.getUnsignedInt(), body.getUnsignedInt());
		default:
			return null;
		}
	}
}
