/*
 * Starts a MINA NIO TCP acceptor on the configured SDTP port, using either the application-layer
 * or the comp-layer handler as set in configuration. Traffic passes through the codec filter
 * before reaching the handler.
 */
package com.calsanix.lte.sdtp.server;

import com.calsanix.lte.config.SdtpConfig;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SdtpLteServer {
	private static Logger LOGGER = LoggerFactory.getLogger(SdtpLteServer.class);

	public static void start() {
		// 创建一个非阻塞的server端的Socket
		int port = SdtpConfig.getSdtpListeningPort();
		IoHandler handler = null;
		// The application-layer handler is a subclass that overrides the XDR and raw response
		// methods.
		if (SdtpConfig.isApplicationLayer()) {
			handler = new SdtpServerApplicationLayerHandler();
		} else {
			handler = new SdtpServerCompLayerHandler();
		}
		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		// With ProtocolCodecFilter in the chain, the handler receives decoded message objects, not
		// raw buffers.
		acceptor.getFilterChain().addLast("protocol", new ProtocolCodecFilter(new SdtpServerLteEncoder(), new SdtpServerLteDecoder()));
		// 通信端口
		acceptor.setDefaultLocalAddress(new InetSocketAddress(port));
		acceptor.setHandler(handler);
		// Lets a restarted server bind the port while old connections still linger on it.
		acceptor.setReuseAddress(true);
		// Without this flag the buffer sizes stay at MINA defaults.
		if (SdtpConfig.isConfigMina()) {
			acceptor.getSessionConfig().setReadBufferSize(SdtpConfig.getReadBufferSize());
			acceptor.getSessionConfig().setSendBufferSize(SdtpConfig.getSendBufferSize());
			acceptor.getSessionConfig().setReceiveBufferSize(SdtpConfig.getReceiveBufferSize());
		}
		// 绑定端口
		try {
			// On failure start throws, so the caller does not go on as if the server listened.
			acceptor.bind();
			LOGGER.info("sdtp server is listenig at port : {} , type : {} ", port, "LTE");
		} catch (IOException e) {
			// Wraps the IOException with the port number in the message.
			throw new IllegalStateException("sdtp server can't listen at port " + port, e);
		}
	}
}
