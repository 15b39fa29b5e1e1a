/*
 * Sets up the MINA NIO connector for the SDTP client and opens its connections to the servers
 * listed in SdtpConfig. start connects to every configured host SdtpClientThread times on
 * SDTP_EXEC, all through one shared SdtpClientLteIoHandler, which negotiates and later reconnects
 * on its own. startAndGetHandler opens a single connection to the first host with a
 * SdtpClientLteSendHandler and returns that handler. createSession retries until connected and
 * stores the connector and address on the session, which the handler's sessionClosed needs to
 * reconnect.
 */
package com.calsanix.lte.sdtp.client;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.main.LteMain;
import com.calsanix.lte.vo.HostAndPortVo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//网管信令输出到sdtp的客户端
public class SdtpLteClient {
    private static Logger logger = LoggerFactory.getLogger(SdtpLteClient.class);
    /**
     * Session attribute keys, written in createSession and read back by
     * SdtpClientLteIoHandler.sessionClosed.
     */
    public static final String LTE_SOCKET_CONNECTOR = "LTE_SOCKET_CONNECTOR";
    public static final String HOST_AND_PORT = "HOST_AND_PORT";

    private SocketConnector socketConnector;
    /**
     * True only after startAndGetHandler; start sets it false, so close then leaves the connector
     * running.
     */
    private boolean supportClose;

    public void close() {
        if (supportClose && socketConnector != null) {
            // dispose releases the connector and its I/O resources; the connector cannot be used
            // to connect afterwards.
            socketConnector.dispose();
        }

    }

    public static void main(String[] args) throws IOException {
        new SdtpLteClient().start();
    }

    /**
     * Creates a new connector on each call. The codec filter converts between bytes and the SDTP
     * model objects, and the handler receives the decoded replies, which it casts to SdtpResponse.
     */
    private SocketConnector openSocketConnector(SdtpClientLteIoHandler handler) {
        SocketConnector socketConnector = new NioSocketConnector();
        socketConnector.getFilterChain().addLast(
                "protocol",
                new ProtocolCodecFilter(new SdtpClientLteEncoder(),
                        new SdtpClientLteDecoder()));
        socketConnector.setHandler(handler);
        // sessionIdle checks the link after 60 s without traffic
        socketConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 60);
        return socketConnector;

    }

    /**
     * 准备好到sdtp的客户端，并返回客户端handler
     */
    public SdtpClientLteSendHandler startAndGetHandler() {
        List<HostAndPortVo> hostAndPorts = SdtpConfig.getSdtpServerHostAndPort();
        supportClose = true;
        SdtpClientLteSendHandler handler = new SdtpClientLteSendHandler();
        socketConnector = openSocketConnector(handler);
        // Only the first configured host is used; an empty list throws IndexOutOfBoundsException
        // here.
        HostAndPortVo hostAndPort = hostAndPorts.get(0);
        // Blocks until the connection succeeds, retrying every 5 s.
        IoSession session = createSession(socketConnector, hostAndPort);
        handler.setSession(session);
        // The handshake starts here because this path never calls
        // sessionCreatedAwaitUninterruptibly.
        handler.doVerNegoReq();
        return handler;

    }

    /**
     * 只有在独立进程启动中使用
     */
    public void start() {
        List<HostAndPortVo> hostAndPorts = SdtpConfig.getSdtpServerHostAndPort();
        supportClose = false;
        final SdtpClientLteIoHandler handler = new SdtpClientLteIoHandler();
        socketConnector = openSocketConnector(handler);
        for (final HostAndPortVo hostAndPort : hostAndPorts) {
            // Each host gets SdtpClientThread connections on the one connector and handler. For
            // example, 2 hosts with a value of 3 give 6 sessions, each connected on its own
            // executor task.
            for (int i = 0; i < SdtpConfig.getSdtpClientThread(); i++) {
                LteMain.SDTP_EXEC.execute(new Runnable() {
                    @Override
                    public void run() {
                        connentAndInit(socketConnector, handler, hostAndPort);
                    }
                });
            }
            // Logged once per host, right after scheduling and before any connect has finished.
            logger.info(
                    "sdtp client ip : {} , port : {} , type : {}",
                    hostAndPort.getHost(), hostAndPort.getPort(),
                    "LTE");
        }
    }

    /**
     * 建立session
     *
     * @param socketConnector
     * @param hostAndPort
     */
    public static IoSession createSession(IoConnector socketConnector,
                                          HostAndPortVo hostAndPort) {
        // Printed to standard output on every call, including each reconnect.
        System.out.print("socketConnector被释放！！！！"
                + socketConnector.isDisposing());

        // Retries every 5 s until a connect succeeds. If the connection failed, getSession throws,
        // which lands in the catch. An interrupt during the sleep ends the retrying: the flag is
        // set again and an IllegalStateException thrown.
        while (true) {
            try {
                ConnectFuture connect = socketConnector
                        .connect(new InetSocketAddress(hostAndPort.getHost(),
                                hostAndPort.getPort()));
                connect.awaitUninterruptibly();
                IoSession session = connect.getSession();
                // sessionClosed needs both attributes to reconnect; without them it would get a
                // null connector and address.
                session.setAttribute(SdtpLteClient.LTE_SOCKET_CONNECTOR,
                        socketConnector);
                session.setAttribute(SdtpLteClient.HOST_AND_PORT, hostAndPort);
                return session;
            } catch (Exception ex) {
                logger.info("can't connect to app server,ip : {} , port : {} , type : {},cause :{}",
                        hostAndPort.getHost(), hostAndPort.getPort(),
                        "LTE", ex.getClass());
                logger.error("连接异常", ex);
                try {
                    TimeUnit.SECONDS.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
        }

    }

    /**
     * 建立连接并初始化session
     */
    public static void connentAndInit(IoConnector socketConnector,
                                      SdtpClientLteIoHandler handler, HostAndPortVo hostAndPort) {
        // Blocks until connected. An IllegalStateException from an interrupted retry is thrown
        // outside the try and reaches the caller, while handshake errors are only printed.
        IoSession session = createSession(socketConnector, hostAndPort);
        try {
            handler.sessionCreatedAwaitUninterruptibly(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
