/*
 * Checks that the server-side decoder keeps a message that arrives in two pieces and emits it
 * once, whole, after the second piece. The session's transport metadata marks it as fragmenting,
 * so the decoder keeps the leftover bytes between calls.
 */
package com.calsanix.lte.sdtp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;

import java.net.SocketAddress;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

public class SdtpServerLteDecoderTest {

	@Test
	public void messageSplitAcrossTwoReadsIsDecodedOnceWhole() throws Exception {
		NotifyXDRDataReq req = new NotifyXDRDataReq(new byte[] { 1, 2, 3, 4, 5 });
		// The total length is 9 header bytes plus the 5 load bytes, which gives 14.
		req.setHeader(new SdtpHeader(14, 5, 42L, (short) 2));
		byte[] bytes = req.toByteArray();

		SdtpServerLteDecoder decoder = new SdtpServerLteDecoder();
		ProtocolCodecSession session = new ProtocolCodecSession();
		// a TCP-like session: the decoder keeps partial bytes only when the transport fragments
		session.setTransportMetadata(new DefaultTransportMetadata("mina", "dummy", false, true,
				SocketAddress.class, IoSessionConfig.class, Object.class));
		// The first piece holds 11 bytes: the full 9-byte header and 2 of the 5 body bytes. That
		// is not enough to build a message.
		decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(bytes, 0, 11)), session.getDecoderOutput());
		assertTrue(session.getDecoderOutputQueue().isEmpty());
		// The last 3 bytes complete the body, so the decoder now emits the whole message with its
		// header fields and load unchanged.
		decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(bytes, 11, 14)), session.getDecoderOutput());

		assertEquals(1, session.getDecoderOutputQueue().size());
		NotifyXDRDataReq got = (NotifyXDRDataReq) session.getDecoderOutputQueue().poll();
		assertEquals(42L, got.getHeader().getSequenceId());
		assertEquals(2, got.getHeader().getTotalContents());
		assertArrayEquals(req.getLoad(), got.getLoad());
	}
}
