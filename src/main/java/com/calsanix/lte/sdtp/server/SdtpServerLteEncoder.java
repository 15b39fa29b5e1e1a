/*
 * Serializes each response with its own toIoBuffer, whose buffer is already flipped and ready to
 * send, and skips a null buffer.
 */
package com.calsanix.lte.sdtp.server;

import com.calsanix.lte.sdtp.model.SdtpResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Writes a response: its header and body.
 */
public class SdtpServerLteEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		IoBuffer buffer = ((SdtpResponse) message).toIoBuffer();
		if (buffer != null) {
			out.write(buffer);
		}
	}
}
