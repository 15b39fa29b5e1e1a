/*
 * Turns outgoing SDTP request objects into byte buffers for a MINA session. The message type in
 * the header, from 1 to 7, chooses the request class the message is cast to, and that object's
 * toIoBuffer supplies the bytes. When SdtpConfig.IS_RESPONESE is set, type 5 is dropped and
 * nothing is written. Any other type throws UnknowSdtpMessageType.
 */
package com.calsanix.lte.sdtp.client;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.exception.UnknowSdtpMessageType;
import com.calsanix.lte.sdtp.model.LinkAuthReq;
import com.calsanix.lte.sdtp.model.LinkCheckReq;
import com.calsanix.lte.sdtp.model.LinkDataCheckReq;
import com.calsanix.lte.sdtp.model.LinkRelReq;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpRequest;
import com.calsanix.lte.sdtp.model.VerNegoReq;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class SdtpClientLteEncoder implements ProtocolEncoder {

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		// Throws ClassCastException if the message is not an SdtpRequest. It also throws in a case
		// below if the type number does not match the subclass.
		SdtpRequest req = (SdtpRequest) message;
		int messageType = req.getHeader().getMessageType();
		
		IoBuffer buffer = null;
		switch (messageType) {
		case 1:
			buffer = ((VerNegoReq)req).toIoBuffer();
			break;
		case 2:
			buffer = ((LinkAuthReq)req).toIoBuffer();
			break;
		case 3:
			buffer = ((LinkCheckReq)req).toIoBuffer();
			break;
		case 4:
			buffer = ((LinkRelReq)req).toIoBuffer();
			break;
		case 5:
			buffer = ((NotifyXDRDataReq)req).toIoBuffer();
			// 如果配置了回复则不发送
			if (SdtpConfig.IS_RESPONESE) {
				buffer = null;
			}
			break;
		case 6:
			buffer = ((XDRRawDataSendReq)req).toIoBuffer();
			break;
		case 7:
			buffer = ((LinkDataCheckReq)req).toIoBuffer();
			break;
		default:
			throw new UnknowSdtpMessageType();
		}
		
		// buffer is null when case 5 cleared it, and writing is skipped then.
		if (buffer != null) {
			out.write(buffer);
		}

	}

	/**
	 * There is nothing to release here, because the encoder keeps no state between calls.
	 */
	@Override
	public void dispose(IoSession session) throws Exception {

	}

}
