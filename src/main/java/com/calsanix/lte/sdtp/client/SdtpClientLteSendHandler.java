/*
 * A client handler that keeps one current session for sending compound XDRs, and after an
 * unexpected close reconnects and renegotiates on a background thread. setSession must run before
 * the send methods. close() sets a flag that stops both the reconnect loop and any later
 * reconnect. The total length of each sent request is passed to CompStatisInfo.
 */
package com.calsanix.lte.sdtp.client;

import com.calsanix.lte.main.LteMain;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.vo.HostAndPortVo;
import com.calsanix.lte.vo.compound.CompStatisInfo;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;

/**
 * Handler of the embedded client (SdtpLteClient.startAndGetHandler): one session, on which the
 * caller sends compound XDRs itself. No output tasks run on it.
 */
public class SdtpClientLteSendHandler extends SdtpClientLteIoHandler {
	/**
	 * Volatile because the reconnect thread replaces the session while caller threads send on it.
	 */
	private volatile IoSession session;
	private volatile boolean closed;
	private final CompStatisInfo compStatisInfo = new CompStatisInfo();

	public void setSession(IoSession session) {
		this.session = session;
	}

	public void doVerNegoReq() {
		doVerNegoReq(session);
	}

	public void doCompDataSendReq(XdrCompoundSource cxdr) {
		NotifyXDRDataReq req = doCompXdrDataSendReq(session, cxdr);
		// Passes the header's total length of each sent request to the statistics.
		compStatisInfo.add(req.getHeader().getTotalLength());
	}

	/**
	 * Closes the session after its pending writes; no reconnect follows.
	 */
	public void close() {
		closed = true;
		// The flag is set before the close, so the sessionClosed that follows returns without
		// reconnecting; close(false) lets queued writes finish first.
		session.close(false);
	}

	public CompStatisInfo getCompStatisInfo() {
		return compStatisInfo;
	}

	/**
	 * Unless closed, reconnects every 5 s off the I/O thread and negotiates again on the new
	 * session (the inherited version would start the output tasks and keep the old session here).
	 */
	@Override
	public void sessionClosed(IoSession old) throws Exception {
		logger.info("session {} closed!", old.getId());
		if (closed) {
			return;
		}
		// The connector and address are read from the old session's attributes and copied onto the
		// new one below, so every later close can reconnect again.
		final IoConnector connector = (IoConnector) old.getAttribute(SdtpLteClient.LTE_SOCKET_CONNECTOR);
		final HostAndPortVo hostAndPort = (HostAndPortVo) old.getAttribute(SdtpLteClient.HOST_AND_PORT);
		LteMain.SDTP_EXEC.execute(new Runnable() {
			@Override
			public void run() {
				while (!closed && !connector.isDisposing()) {
					try {
						// The sleep comes first, so even the first attempt waits 5 s. A failed
						// connect is logged and retried until closed is set or the connector is
						// disposing.
						TimeUnit.SECONDS.sleep(5);
						IoSession s = connector.connect(new InetSocketAddress(hostAndPort.getHost(), hostAndPort.getPort()))
								.awaitUninterruptibly().getSession();
						s.setAttribute(SdtpLteClient.LTE_SOCKET_CONNECTOR, connector);
						s.setAttribute(SdtpLteClient.HOST_AND_PORT, hostAndPort);
						setSession(s);
						doVerNegoReq();
						return;
					} catch (Exception e) {
						logger.info("can't reconnect to {} : {}", hostAndPort, e.toString());
					}
				}
			}
		});
	}
}
