/*
 * Starts the real server on a free port and talks to it with a blocking socket. Each request goes
 * through call, which writes it and reads back a response whose type, length and sequence id must
 * match. The seq, out and in fields hold the state that call shares within a test. The counter
 * checks take a snapshot of static totals first and compare deltas, so earlier traffic in the same
 * JVM does not affect them.
 */
package com.calsanix.lte.sdtp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.processor.data.StaticData;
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

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

/**
 * A plain socket client talks to the real server through every message type.
 */
public class SdtpLteServerTest {
	/**
	 * Each call raises this field first, so every request gets a new sequence id that the response
	 * must echo.
	 */
	private long seq;
	private OutputStream out;
	private DataInputStream in;

	@Test
	public void serverAnswersEveryRequest() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		SdtpConfig.PROPERTIES.setProperty("sdtp_listening_port", String.valueOf(port));
		SdtpConfig.PROPERTIES.setProperty("sdtp_login_id", "probe1");
		SdtpConfig.PROPERTIES.setProperty("sdtp_shared_secret", "s3cret");
		SdtpLteServer.start();
		// These are static counters shared across tests, so only the change from this point is
		// asserted.
		long xdrCount = StaticData.XDR_RECEIVE_COUNT.get();
		long rawPackages = StaticData.RAW_RECEIVE_PACKAGE.get();

		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(5000);
			out = socket.getOutputStream();
			in = new DataInputStream(socket.getInputStream());

			// The server answers a proposed version 2 with result 2 and version 1 with result 1.
			// Each response is 10 bytes: 9 of header and 1 of result.
			assertEquals(2, call(new VerNegoReq((byte) 2, (byte) 0), 1, 0x8001, 10).get());
			assertEquals(1, call(new VerNegoReq((byte) 1, (byte) 0), 1, 0x8001, 10).get());

			long ts = System.currentTimeMillis() / 1000;
			String digest = SdtpUtils.getDigestReq(ts, (short) 7);
			// The digest is built for timestamp ts and value 7. An unknown login id gives result
			// 2. The right id with value 8, which does not match the digest, gives 3. The matching
			// pair gives 1.
			assertEquals(2, call(new LinkAuthReq("nobody", digest, ts, (short) 7), 2, 0x8002, 74).get());
			assertEquals(3, call(new LinkAuthReq("probe1", digest, ts, (short) 8), 2, 0x8002, 74).get());
			assertEquals(1, call(new LinkAuthReq("probe1", digest, ts, (short) 7), 2, 0x8002, 74).get());

			// A link check response is a bare 9-byte header with no body.
			assertEquals(0, call(new LinkCheckReq(), 3, 0x8003, 9).remaining());

			NotifyXDRDataReq xdr = new NotifyXDRDataReq(new byte[] { 0, 4, 1, 2, 0, 4, 3, 4 });
			// The eight load bytes are sent with a content count of 2, so the XDR counter goes up
			// by 2.
			assertEquals(1, call(xdr, 5, 0x8005, 10, 2).get());
			assertEquals(1, call(new XDRRawDataSendReq(new byte[] { 9, 9, 9 }), 6, 0x8006, 10, 1).get());

			// The 22 bytes are 9 of header, then a 4-byte field, a 1-byte result, and two 4-byte
			// counts. The counts report the 2 XDRs and 2 messages the server has seen.
			IoBuffer check = call(new LinkDataCheckReq(1, 2), 7, 0x8007, 22);
			assertEquals(1, check.getUnsignedInt());
			assertEquals(0, check.get());
			assertEquals(2, check.getUnsignedInt());
			assertEquals(2, check.getUnsignedInt());

			assertEquals(1, call(new LinkRelReq((byte) 1), 4, 0x8004, 10).get());
			// After answering the release, the server closes the connection, so the next read
			// reaches end of stream.
			assertEquals(-1, in.read());
		}
		assertEquals(xdrCount + 2, StaticData.XDR_RECEIVE_COUNT.get());
		assertEquals(rawPackages + 1, StaticData.RAW_RECEIVE_PACKAGE.get());
	}

	/** A port that is taken already fails the start instead of returning as if it listened. */
	@Test
	public void startFailsWhenThePortIsTaken() throws Exception {
		// The socket stays open while start runs, so the bind must fail and start must throw
		// IllegalStateException.
		try (ServerSocket taken = new ServerSocket(0)) {
			SdtpConfig.PROPERTIES.setProperty("sdtp_listening_port", String.valueOf(taken.getLocalPort()));
			SdtpLteServer.start();
			fail("start returned without listening");
		} catch (IllegalStateException expected) {
		}
	}

	/**
	 * Most requests carry a single content.
	 */
	private IoBuffer call(SdtpRequest req, int type, int respType, int respLength) throws Exception {
		return call(req, type, respType, respLength, 1);
	}

	/**
	 * Sends req, checks the response header and returns its body.
	 */
	private IoBuffer call(SdtpRequest req, int type, int respType, int respLength, int contents) throws Exception {
		// The total length is 9 header bytes plus the request's body length.
		req.setHeader(new SdtpHeader(9 + req.getBodyLength(), type, ++seq, (short) contents));
		out.write(req.toByteArray());
		out.flush();
		byte[] head = new byte[9];
		in.readFully(head);
		SdtpHeader header = SdtpUtils.getHeader(IoBuffer.wrap(head));
		assertEquals(respType, header.getMessageType());
		assertEquals(respLength, header.getTotalLength());
		assertEquals(seq, header.getSequenceId());
		// The body length comes from the expected total minus the 9 header bytes. readFully blocks
		// until the whole body arrives or the 5 second socket timeout passes.
		byte[] body = new byte[respLength - 9];
		in.readFully(body);
		return IoBuffer.wrap(body);
	}
}
