/*
 * Checks that the client-side decoder, given one buffer holding a server-sent link check request
 * ahead of a link authentication response, drops the request and emits only the response with its
 * fields intact. The request is a bare 9-byte header of type 3. The response is a full 74-byte
 * message of type 0x8002.
 */
package com.calsanix.lte.sdtp.client;

import static org.junit.Assert.assertEquals;

import com.calsanix.lte.sdtp.model.LinkAuthResp;
import com.calsanix.lte.sdtp.model.SdtpHeader;

import java.net.SocketAddress;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

public class SdtpClientLteDecoderTest {

	@Test
	public void requestFromServerIsSkippedAndResponseDecoded() throws Exception {
		// The digest is hex text built from the ASCII bytes of a SHA-256 hex string. The assertion
		// at the end compares it as a string, so the response must carry it through encode and
		// decode unchanged.
		String digest = Hex.encodeHexString(DigestUtils.sha256Hex("x").getBytes("US-ASCII"));
		LinkAuthResp resp = new LinkAuthResp((byte) 1, digest);
		// The total length of 74 is 9 header bytes, 1 result byte and the remaining 64 bytes for
		// the digest.
		resp.setHeader(new SdtpHeader(74, 0x8002, 5L, (short) 1));
		// The buffer is sized exactly for both messages: the 9-byte bodiless request plus the
		// 74-byte response.
		IoBuffer in = IoBuffer.allocate(9 + 74);
		// a link check request (type 3, no body) ahead of the response
		in.put(SdtpHeader.toByteArray(new SdtpHeader(9, 3, 4L, (short) 1)));
		in.put(resp.toByteArray());
		in.flip();

		ProtocolCodecSession session = new ProtocolCodecSession();
		session.setTransportMetadata(new DefaultTransportMetadata("mina", "dummy", false, true,
				SocketAddress.class, IoSessionConfig.class, Object.class));
		// A single decode call sees both messages back to back, so the decoder must step over the
		// first header before it reaches the response.
		new SdtpClientLteDecoder().decode(session, in, session.getDecoderOutput());

		// Exactly one output shows the request produced no message of its own.
		assertEquals(1, session.getDecoderOutputQueue().size());
		LinkAuthResp got = (LinkAuthResp) session.getDecoderOutputQueue().poll();
		assertEquals(5L, got.getHeader().getSequenceId());
		assertEquals(1, got.getResult());
		assertEquals(digest, got.getDigest());
	}
}
