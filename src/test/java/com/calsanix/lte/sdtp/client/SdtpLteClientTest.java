/*
 * Runs the real server and the client over loopback end to end. The client authenticates, then
 * forwards one original XDR and one raw message taken from the client's output queues. After the
 * link goes idle, it answers a link check and a data check. A second client then sends a compound
 * XDR through its own send handler. Both run in one JVM, so they share the static queues and
 * SdtpConfig flags. The test saves those flags and restores them in the finally block.
 */
package com.calsanix.lte.sdtp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.sdtp.model.LinkAuthResp;
import com.calsanix.lte.sdtp.model.LinkCheckResp;
import com.calsanix.lte.sdtp.model.LinkDataCheckResp;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;
import com.calsanix.lte.sdtp.server.SdtpLteServer;
import com.calsanix.lte.sdtp.tosdtp.SdtpToSdtpOutputTools;
import com.calsanix.lte.vo.HostAndPortVo;
import com.calsanix.lte.vo.SendFlagVo;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.Test;

/**
 * The client against the real server on a free port: handshake, then an original XDR and a raw
 * message from the client's queues, and a compound XDR from the embedded sender, arrive whole; the
 * idle link is checked.
 */
public class SdtpLteClientTest {

	@Test
	public void forwardsAfterHandshakeAndChecksTheIdleLink() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port. The socket is closed again so the server
		// can bind that port itself.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Server and client both read these properties, so they must be set before either one
		// starts.
		SdtpConfig.PROPERTIES.setProperty("sdtp_listening_port", String.valueOf(port));
		SdtpConfig.PROPERTIES.setProperty("sdtp_server_host_and_port", "127.0.0.1:" + port);
		// Holds the static flags that the test changes, so the finally block can put them back for
		// other tests.
		boolean[] old = { SdtpConfig.IS_APPLICATION_LAYER, SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_SDTP,
				SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP, SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE,
				SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE };
		// the application-layer server hands what arrives to the file queues only (nothing goes
		// back to the client's queues)
		SdtpConfig.IS_APPLICATION_LAYER = true;
		SdtpLteServer.start();
		// The flag is only needed while the server starts up, so it is switched back for the
		// client side.
		SdtpConfig.IS_APPLICATION_LAYER = false;

		final BlockingQueue<Byte> authResults = new LinkedBlockingQueue<Byte>();
		final BlockingQueue<Object> checks = new LinkedBlockingQueue<Object>();
		// The subclass records authentication results and check responses in queues the test
		// thread can wait on. It still passes every message to the normal handling.
		SdtpClientLteIoHandler handler = new SdtpClientLteIoHandler() {
			@Override
			public void messageReceived(IoSession session, Object message) throws Exception {
				if (message instanceof LinkAuthResp) {
					authResults.add(((LinkAuthResp) message).getResult());
				}
				if (message instanceof LinkCheckResp || message instanceof LinkDataCheckResp) {
					checks.add(message);
				}
				super.messageReceived(session, message);
			}

			@Override
			public void sessionClosed(IoSession session) {
				// the test disposes the connector: no reconnect
			}
		};
		NioSocketConnector connector = new NioSocketConnector();
		connector.getFilterChain().addLast("protocol",
				new ProtocolCodecFilter(new SdtpClientLteEncoder(), new SdtpClientLteDecoder()));
		connector.setHandler(handler);
		// A 1 second both-idle time is what sets off the link check and data check later in the
		// test.
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 1);
		try {
			// These flags are switched on before connecting, because the client's output tasks
			// read them.
			SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_SDTP = true;
			SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP = true;
			SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE = true;
			SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE = true;
			SdtpLteClient.connentAndInit(connector, handler, new HostAndPortVo("127.0.0.1", port));
			// A result of 1 is a successful authentication. The polls wait up to 5 seconds each so
			// the asynchronous handshake has time to finish.
			assertEquals(Byte.valueOf((byte) 1), authResults.poll(5, TimeUnit.SECONDS));

			NotifyXDRDataReq xdr = new NotifyXDRDataReq(new byte[] { 0, 6, 1, 2, 3, 4, 0, 4, 5, 6 });
			// The total length is 9 header bytes plus the 10-byte load, which gives 19, and the
			// content count is 2.
			xdr.setHeader(new SdtpHeader(19, 5, 7L, (short) 2));
			QueueData.ORIGINAL_XDR_SDTP_OUTPUT_QUEUE.put(xdr);
			XDRRawDataSendReq raw = new XDRRawDataSendReq(new byte[] { 9, 8, 7 });
			// The total length is 9 header bytes plus 3 load bytes, which gives 12.
			raw.setHeader(new SdtpHeader(12, 6, 8L, (short) 1));
			QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.put(raw);

			// In application-layer mode the server passes the received XDR into the mixed file
			// queue, which is where the test collects it.
			NotifyXDRDataReq gotXdr = QueueData.MIX_XDR_FILE_OUTPUT_QUEUE.poll(5, TimeUnit.SECONDS);
			assertArrayEquals(xdr.getLoad(), gotXdr.getLoad());
			// The content count of 2 set on the client side must reach the server unchanged.
			assertEquals(2, gotXdr.getHeader().getTotalContents());
			assertArrayEquals(raw.getLoad(), QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.poll(5, TimeUnit.SECONDS).getLoad());
			// idle for 1 s: a link check, then a data check of the 2 messages sent, both received
			assertTrue(checks.poll(5, TimeUnit.SECONDS) instanceof LinkCheckResp);
			LinkDataCheckResp dataCheck = (LinkDataCheckResp) checks.poll(5, TimeUnit.SECONDS);
			assertEquals(0, dataCheck.getResult());
			// Both the sent count and the received count are 2: the XDR and the raw message above.
			assertEquals(2, dataCheck.getSendDataInfo());
			assertEquals(2, dataCheck.getRecDataInfo());

			SdtpLteClient client = new SdtpLteClient();
			// This sender works apart from the connector above. The assertion that follows checks
			// that its compound request arrives with exactly the load that SdtpToSdtpOutputTools
			// builds for the same source.
			SdtpClientLteSendHandler sender = client.startAndGetHandler();
			XdrCompoundSource cxdr = SdtpToSdtpOutputToolsTest.volte();
			sender.doCompDataSendReq(cxdr);
			assertArrayEquals(SdtpToSdtpOutputTools.getInstance().createCompXdrDataSendReq(cxdr).getLoad(),
					QueueData.MIX_XDR_FILE_OUTPUT_QUEUE.poll(5, TimeUnit.SECONDS).getLoad());
			assertEquals(1, sender.getCompStatisInfo().getCount());
			sender.close();
			client.close();
		} finally {
			// The sessions are closed and waited on before dispose, so that no I/O thread still
			// holds one when the next test starts.
			for (IoSession session : connector.getManagedSessions().values()) {
				session.close(true).awaitUninterruptibly();
			}
			connector.dispose(true);
			SdtpConfig.IS_APPLICATION_LAYER = old[0];
			SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_SDTP = old[1];
			SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP = old[2];
			SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE = old[3];
			SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE = old[4];
			// the output tasks of the closed session end at their next poll (1 s)
			Thread.sleep(1500);
		}
	}

	/** Once the ttl has passed the send flag restarts at 1 once, then counts on. */
	@Test
	public void sendFlagRestartsOncePerTtl() throws Exception {
		// The ttl here is 200 ms. The first call returns 1.
		SendFlagVo flags = new SendFlagVo(200);
		assertEquals(1, flags.getSendFlag());
		// Sleeping 250 ms goes past the 200 ms ttl, so the next call starts again at 1. The call
		// after that counts on to 2 instead of restarting again.
		Thread.sleep(250);
		assertEquals(1, flags.getSendFlag());
		assertEquals(2, flags.getSendFlag());
	}
}
