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
import com.calsanix.lte.utils.SdtpUtils;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cuts the byte stream into messages by the total length of their header, like the server
 * decoder, and builds the responses 0x8001 to 0x8007. Any other message (a request from the
 * server) is logged and skipped, since the handler only takes responses.
 */
public class SdtpClientLteDecoder extends CumulativeProtocolDecoder {
	private static Logger logger = LoggerFactory.getLogger(SdtpClientLteDecoder.class);

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (in.remaining() < 9) {
			return false;
		}
		int totalLength = in.getUnsignedShort(in.position());
		if (totalLength < 9) {
			throw new ProtocolDecoderException("sdtp total length " + totalLength + " < 9");
		}
		if (in.remaining() < totalLength) {
			return false;
		}
		SdtpHeader header = SdtpUtils.getHeader(in);
		byte[] body = new byte[totalLength - 9];
		in.get(body);
		SdtpResponse resp = toResponse(header.getMessageType(), IoBuffer.wrap(body));
		if (resp == null) {
			logger.warn("skip sdtp message type {} from the server", header.getMessageType());
		} else {
			resp.setHeader(header);
			out.write(resp);
		}
		return true;
	}

	private SdtpResponse toResponse(int messageType, IoBuffer body) {
		switch (messageType) {
		case 0x8001:
			return new VerNegoResp(body.get());
		case 0x8002:
			byte result = body.get();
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
			return new LinkDataCheckResp(body.getUnsignedInt(), body.get(), body.getUnsignedInt(), body.getUnsignedInt());
		default:
			return null;
		}
	}
}
