/*
 * Client side of an SDTP link built on Apache MINA: it sends requests whose headers are numbered
 * from a shared sequence, reacts to the server's replies, and forwards queued XDR and raw records.
 * After a connection, sessionCreatedAwaitUninterruptibly writes a version negotiation request and
 * starts up to four polling tasks, each gated by an SdtpConfig flag. messageReceived dispatches
 * each reply by header type. A successful negotiation triggers link authentication, rejections
 * answer with a release request, and the release reply closes the session. sessionIdle sends link
 * and data checks, and any close schedules a reconnect with the same handler through
 * SdtpLteClient. The static counters SEQ and SEND_DATA_INFO are shared by every instance and
 * session.
 */
package com.calsanix.lte.sdtp.client;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.exception.UnknowSdtpMessageType;
import com.calsanix.lte.main.LteMain;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.sdtp.model.LinkAuthReq;
import com.calsanix.lte.sdtp.model.LinkAuthResp;
import com.calsanix.lte.sdtp.model.LinkCheckReq;
import com.calsanix.lte.sdtp.model.LinkCheckResp;
import com.calsanix.lte.sdtp.model.LinkDataCheckReq;
import com.calsanix.lte.sdtp.model.LinkDataCheckResp;
import com.calsanix.lte.sdtp.model.LinkRelReq;
import com.calsanix.lte.sdtp.model.LinkRelResp;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.NotifyXDRDataResp;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.model.SdtpRequest;
import com.calsanix.lte.sdtp.model.SdtpResponse;
import com.calsanix.lte.sdtp.model.VerNegoReq;
import com.calsanix.lte.sdtp.model.VerNegoResp;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;
import com.calsanix.lte.sdtp.model.XDRRawDataSendResp;
import com.calsanix.lte.sdtp.tosdtp.SdtpToSdtpOutputTools;
import com.calsanix.lte.utils.SdtpUtils;
import com.calsanix.lte.vo.HostAndPortVo;
import com.calsanix.lte.vo.SendFlagVo;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.RandomUtils;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//网管信令输出tcp客户端handler
public class SdtpClientLteIoHandler implements IoHandler {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Config value narrowed to a byte, so only its low 8 bits are sent (258 would become 2). Both
     * bytes go into every version negotiation request.
     */
    protected byte version = (byte) SdtpConfig.getSdtpVersion();
    protected byte subVersion = (byte) SdtpConfig.getSdtpSubVersion();

    /**
     * Static, so one sequence runs across all instances and sessions. incrementAndGet gives the
     * first header 1 and the next 2, and concurrent senders never get the same number.
     */
    public static AtomicLong SEQ = new AtomicLong();
    /**
     * Static flag holder that this class only reads, in doLinkDataCheckReq, whose request carries
     * its current send flag.
     */
    public static SendFlagVo SEND_FLAG_VO = new SendFlagVo();

    /**
     * Counts data requests sent since the last data-check request. doLinkDataCheckReq reads it
     * and resets it to 0.
     */
    public static AtomicLong SEND_DATA_INFO = new AtomicLong();

    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        // Reply to write back. Only the version negotiation, authentication and link check
        // branches can set it, and null means nothing is sent.
        SdtpRequest res = null;
        // The codec filter set up by SdtpLteClient must deliver SdtpResponse objects; anything
        // else fails this cast with a ClassCastException.
        SdtpResponse resp = (SdtpResponse) message;
        SdtpHeader header = resp.getHeader();
        int messageType = header.getMessageType();
        // Each case is the matching request's header type plus 32768: 32769 answers type 1
        // (version negotiation), 32772 answers type 4 (release) and 32775 answers type 7 (data
        // check). The cast in each branch relies on the decoder producing the matching class for
        // that type.
        switch (messageType) {
            case 32769:
                res = processVerNegoResp(header, (VerNegoResp) resp);
                break;
            case 32770:
                res = processLinkAuthResp(header, (LinkAuthResp) resp);
                break;
            case 32771:
                res = processLinkCheckResp(header, (LinkCheckResp) resp);
                break;
            case 32772:
                processLinkRelResp(session, (LinkRelResp) resp);
                break;
            case 32773:
                processNotifyXDRDataResp(header, (NotifyXDRDataResp) resp);
                break;
            case 32774:
                processXDRRawDataSendResp(header, (XDRRawDataSendResp) resp);
                break;
            case 32775:
                processLinkDataCheckResp(header, (LinkDataCheckResp) resp);
                break;
            default:
                // An unmatched type leaves the handler as an exception, which MINA reports to
                // exceptionCaught; that closes the session and leads to a reconnect.
                throw new UnknowSdtpMessageType();
        }

        if (res != null) {
            session.write(res);
        }
    }

    /**
     * 发送版本协商请求
     *
     * @param session
     */
    public void doVerNegoReq(IoSession session) {
        // Builds the same request as the private variant below but writes it straight to the given
        // session. This is the first message of every connection set up through
        // sessionCreatedAwaitUninterruptibly.
        VerNegoReq req = new VerNegoReq(version, subVersion);
        // Every header in this class follows this pattern: total length is the body length plus 9
        // (a 3-byte body gives 12), then the message type, a fresh SEQ number and a contents count
        // of 1.
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                1, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        session.write(req);
    }

    /**
     * 发送版本协商请求
     */
    private VerNegoReq doVerNegoReq() {
        VerNegoReq req = new VerNegoReq(version, subVersion);
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                1, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        return req;
    }

    /**
     * 链路认证请求
     */
    private LinkAuthReq doLinkAuthReq() {
        // Seconds since the epoch. The same timestamp and random value are passed to the digest
        // and are also carried in the request.
        long timestamp = new Date().getTime() / 1000;

        // nextInt excludes the upper bound, so rand lies in 0..32766 and fits a positive short
        // without wrapping.
        short rand = (short) RandomUtils.nextInt(0, 32767);
        String digest = SdtpUtils.getDigestReq(timestamp,
                rand);

        LinkAuthReq req = new LinkAuthReq(SdtpConfig.getLoginID(), digest,
                timestamp, rand);
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                2, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        return req;
    }

    /**
     * 链路检查请求
     */
    private LinkCheckReq doLinkCheckReq() {
        LinkCheckReq req = new LinkCheckReq();
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                3, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        return req;
    }

    /**
     * 链路数量检查请求
     */
    private LinkDataCheckReq doLinkDataCheckReq() {
        // getAndSet(0) reads and clears in one atomic step. If 250 sends were counted since the
        // last check, the request reports 250, the counter restarts at 0, and a send racing with
        // this call is counted in one window only.
        LinkDataCheckReq req = new LinkDataCheckReq(SEND_FLAG_VO.getSendFlag(),
                SEND_DATA_INFO.getAndSet(0));
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                7, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        return req;
    }

    /**
     * 链路结束请求
     *
     * @param reason
     */
    private LinkRelReq doLinkRelReq(byte reason) {
        // This class passes reason 1 after a negotiation or authentication rejection and reason 2
        // after an unknown authentication result.
        LinkRelReq req = new LinkRelReq(reason);
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                4, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        return req;
    }

    /**
     * 发送xdr raw data
     *
     * @param session
     * @param load
     */
    protected XDRRawDataSendReq doXDRRawDataSendReq(IoSession session, byte[] load) {
        // Counted before the request is built and written, so it appears in the next data-check
        // report whatever the write's outcome.
        SEND_DATA_INFO.incrementAndGet();
        XDRRawDataSendReq req = new XDRRawDataSendReq(load);
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                6, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        session.write(req);
        // Adds the body length, without the 9 that the header's total length also counts.
        StaticData.RAW_2_SDTP_BYTES.addAndGet(req.getBodyLength());
        StaticData.RAW_2_SDTP_PACKAGE.incrementAndGet();
        return req;
    }

    /**
     * 生成xdr raw data请求
     *
     * @param load
     */
    private XDRRawDataSendReq doXDRRawDataSendReq(byte[] load) {
        // Same steps as the public variant above, but the request is returned unsent and the
        // traffic statistics are left untouched.
        SEND_DATA_INFO.incrementAndGet();
        XDRRawDataSendReq req = new XDRRawDataSendReq(load);
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                6, SEQ.incrementAndGet(),
                (short) 1);
        req.setHeader(header);
        return req;
    }

    /**
     * 发送 XDR DATA
     *
     * @param session
     * @param req
     */
    private NotifyXDRDataReq doXDRDataSendReq(IoSession session, NotifyXDRDataReq req) {
        // Writes the prepared request as it is, keeping whatever header it already carries, and
        // adds its header total length to the XDR byte statistics.
        SEND_DATA_INFO.incrementAndGet();
        session.write(req);
        StaticData.XDR_2_SDTP_BYTES.addAndGet(req.getHeader().getTotalLength());
        StaticData.XDR_2_SDTP_PACKAGE.incrementAndGet();
        return req;
    }

    /**
     * 过程信令
     *
     * @param session
     * @param req
     */
    protected NotifyXDRDataReq doCompXdrDataSendReq(IoSession session, NotifyXDRDataReq req) {
        // Same steps as doXDRDataSendReq; the process-signalling task uses it for items from the
        // composite queue.
        SEND_DATA_INFO.incrementAndGet();
        session.write(req);
        StaticData.XDR_2_SDTP_BYTES.addAndGet(req.getHeader().getTotalLength());
        StaticData.XDR_2_SDTP_PACKAGE.incrementAndGet();
        return req;
    }

    /**
     * 发送 XDR DATA，过程信令
     *
     * @param session
     * @param data
     */
    public NotifyXDRDataReq doCompXdrDataSendReq(
            IoSession session, XdrCompoundSource data) {
        // Builds the request from the compound source through SdtpToSdtpOutputTools, so its header
        // and length come from that builder rather than from this class.
        SEND_DATA_INFO.incrementAndGet();
        NotifyXDRDataReq req = SdtpToSdtpOutputTools.getInstance().createCompXdrDataSendReq(data);
        session.write(req);
        StaticData.XDR_2_SDTP_BYTES.addAndGet(req.getHeader().getTotalLength());
        StaticData.XDR_2_SDTP_PACKAGE.incrementAndGet();
        return req;
    }

    /**
     * 版本协商回复解析处理
     *
     * @param header
     * @param resp
     */
    private SdtpRequest processVerNegoResp(SdtpHeader header, VerNegoResp resp) {
        SdtpRequest req = null;
        // Result 1 continues to authentication. Any other value answers with a release request
        // with reason 1, and the release reply then closes the session.
        byte result = resp.getResult();
        if (result == 1) {
            req = doLinkAuthReq();
        } else {
            req = doLinkRelReq((byte) 1);
        }
        return req;
    }

    /**
     * 链路认证请求回复解析处理
     *
     * @param header
     * @param resp
     */
    private SdtpRequest processLinkAuthResp(SdtpHeader header,
                                            LinkAuthResp resp) throws Exception {
        SdtpRequest req = null;
        byte result = resp.getResult();
        // Result 1 means success: nothing is sent and the link stays open for data. Results 2 and
        // 3, logged as unknown login and digest error, release with reason 1; any other value
        // releases with reason 2.
        if (result == 1) {
            // do nothing
        } else if (result == 2) {
            logger.warn("linkAuth,LoginID : {} doesn't exists !",
                    SdtpConfig.getLoginID());
            req = doLinkRelReq((byte) 1);
        } else if (result == 3) {
            logger.warn("linkAuth,SHA256 decode error !");
            req = doLinkRelReq((byte) 1);
        } else {
            logger.warn("linkAuth,unknow result !");
            req = doLinkRelReq((byte) 2);
        }
        return req;
    }

    /**
     * 链路检查回复解析处理
     *
     * @param header
     * @param resp
     */
    private SdtpRequest processLinkCheckResp(SdtpHeader header,
                                             LinkCheckResp resp) throws Exception {
        // Returns null, so a link check reply triggers no further request.
        SdtpRequest req = null;
        return req;
    }

    /**
     * 链路数量检查回复解析处理
     *
     * @param header
     * @param resp
     */
    private void processLinkDataCheckResp(SdtpHeader header,
                                          LinkDataCheckResp resp) throws Exception {
    }

    /**
     * 链路释放回复解析处理
     *
     * @param session
     * @param resp
     */
    private void processLinkRelResp(IoSession session, LinkRelResp resp) {
        // close(true) closes at once without flushing pending writes. sessionClosed then schedules
        // a reconnect, so a release is followed by a new connection at least 5 s later.
        session.close(true);

    }

    /**
     * 发送XDR数据回复解析处理
     *
     * @param header
     * @param resp
     */
    private void processNotifyXDRDataResp(SdtpHeader header,
                                          NotifyXDRDataResp resp) throws Exception {
        resp.getResult();
    }

    /**
     * 发送raw数据回复解析处理
     *
     * @param header
     * @param resp
     */
    private void processXDRRawDataSendResp(SdtpHeader header,
                                           XDRRawDataSendResp resp) throws Exception {
        resp.getResult();
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {

    }

    /**
     * 发送重组信令到sdtp
     *
     * @param session
     */
    private void initFilledXdr2SdtpOutputTask(final IoSession session) {
        // With the flag off, no task starts and this session never reads the queue.
        if (SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP) {
            // Runs on SDTP_EXEC and polls the shared queue while the session is connected, so the
            // task of a closed session ends without taking (and losing) the next item. When a send
            // fails it logs the payload as hex, closes the session and ends. The reconnect after
            // close starts a fresh task.
            LteMain.SDTP_EXEC.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            while (session.isConnected()) {
                                NotifyXDRDataReq req = null;
                                try {
                                    // Waits at most 1 s, so the loop rechecks isConnected at least
                                    // once a second.
                                    req = SdtpToSdtpOutputTools.getInstance().getSingleQueue()
                                            .poll(1, TimeUnit.SECONDS);
                                    if (req == null) {
                                        continue;
                                    }
                                    doXDRDataSendReq(session, req);
                                } catch (Exception e) {
                                    if (req != null) {
                                        logger.error(Hex.encodeHexString(req.getLoad()) + "", e);
                                    } else {
                                        logger.error("", e);
                                    }
                                    session.close(true);
                                    return;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 发送过程信令到sdtp
     *
     * @param session
     */
    private void initOriginalCxdr2SdtpOutputTask(final IoSession session) {
        // Same loop as the filled-XDR task, but it reads getCompQueue and sends through
        // doCompXdrDataSendReq. A failed send logs the payload as hex, closes the session and ends
        // the task.
        if (SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_SDTP) {
            LteMain.SDTP_EXEC.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            while (session.isConnected()) {
                                NotifyXDRDataReq req = null;
                                try {
                                    req = SdtpToSdtpOutputTools.getInstance().getCompQueue().poll(1, TimeUnit.SECONDS);
                                    if (req == null) {
                                        continue;
                                    }
                                    doCompXdrDataSendReq(session, req);
                                } catch (Exception e) {
                                    if (req != null) {
                                        logger.error(Hex.encodeHexString(req.getLoad()) + "", e);
                                    } else {
                                        logger.error("", e);
                                    }
                                    session.close(true);
                                    return;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 发送xdr (网管信令) 到sdtp
     *
     * @param session
     */
    private void initOriginalXdr2SdtpOutputTask(final IoSession session) {
        // Forwards records from the static QueueData queue. Because that queue is shared, when
        // several sessions run, each record is sent by whichever task polls it first.
        if (SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_SDTP) {
            LteMain.SDTP_EXEC.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            while (session.isConnected()) {
                                // The inner catch covers sending and closes the session. The outer
                                // catch covers only poll (an interrupt), logs, and ends the task.
                                try {
                                    // The 1 s timeout lets a closed session's task exit within
                                    // about a second instead of blocking.
                                    NotifyXDRDataReq data = QueueData.ORIGINAL_XDR_SDTP_OUTPUT_QUEUE.poll(1, TimeUnit.SECONDS);
                                    if (data == null) {
                                        continue;
                                    }
                                    try {
                                        // Re-sent under a new header with a fresh SEQ and type 5,
                                        // keeping the record's content count.
                                        doXDROriginalDataSendReq(session, data);
                                    } catch (Exception e) {
                                        logger.error(data + "", e);
                                        session.close(true);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 发送raw(媒体流) 到sdtp
     *
     * @param session
     */
    private void initOriginalRaw2SdtpOutputTask(final IoSession session) {
        // Raw counterpart of the signalling task, fed from ORIGINAL_RAW_SDTP_OUTPUT_QUEUE, which
        // every session's task likewise shares.
        if (SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP) {
            LteMain.SDTP_EXEC.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            while (session.isConnected()) {
                                // Same structure as the signalling task: a failed send closes the
                                // session, an interrupted poll is printed and ends the task.
                                try {
                                    XDRRawDataSendReq data = QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.poll(1, TimeUnit.SECONDS);
                                    if (data == null) {
                                        continue;
                                    }
                                    try {
                                        // Given a new header with type 6 and a fresh SEQ before it
                                        // is written.
                                        doRawOriginalDataSendReq(session, data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        session.close(true);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Called by SdtpLteClient.connentAndInit once the connect has completed, not by MINA. The
     * version request is written first, then the enabled output tasks start polling at once,
     * without waiting for the negotiation or authentication replies. Each reconnect calls this
     * again with the new session, and the old session's tasks end when their isConnected check
     * fails.
     */
    public void sessionCreatedAwaitUninterruptibly(IoSession session)
            throws Exception {
        logger.info("session {} created!", session.getId());
        doVerNegoReq(session);

        initFilledXdr2SdtpOutputTask(session);
        // 初始化网管信令过程信令任务
        initOriginalCxdr2SdtpOutputTask(session);
        initOriginalRaw2SdtpOutputTask(session);
        initOriginalXdr2SdtpOutputTask(session);
    }

    /**
     * 发送原始媒体流数据
     *
     * @param session
     * @param data
     */
    protected void doRawOriginalDataSendReq(IoSession session, XDRRawDataSendReq data) {
        // Only the content count is kept from the original header; the length, type and sequence
        // are rebuilt.
        SdtpHeader origHeader = data.getHeader();

        SEND_DATA_INFO.incrementAndGet();
        // A new request wraps the same payload, so the queued object itself is never written.
        XDRRawDataSendReq req = new XDRRawDataSendReq(data.getLoad());
        SdtpHeader header = new SdtpHeader(
                9 + req.getBodyLength(),
                6, SEQ.incrementAndGet(), origHeader.getTotalContents());
        req.setHeader(header);
        session.write(req);
        StaticData.RAW_2_SDTP_BYTES.addAndGet(req.getBodyLength() + 9);
        StaticData.RAW_2_SDTP_PACKAGE.incrementAndGet();
    }

    /**
     * 发送原始信令数据
     *
     * @param session
     * @param data
     */
    protected void doXDROriginalDataSendReq(IoSession session, NotifyXDRDataReq data) {
        SdtpHeader origheader = data.getHeader();
        SEND_DATA_INFO.incrementAndGet();

        // Same rebuild as the raw case, but with type 5 and the XDR statistics; a 40-byte body
        // gives a total length of 49 and adds 49 bytes.
        NotifyXDRDataReq req = new NotifyXDRDataReq(data.getLoad());
        SdtpHeader head = new SdtpHeader(9 + req.getBodyLength(),
                5, SEQ.incrementAndGet(), origheader.getTotalContents());
        req.setHeader(head);
        session.write(req);
        StaticData.XDR_2_SDTP_BYTES.addAndGet(req.getBodyLength() + 9);
        StaticData.XDR_2_SDTP_PACKAGE.incrementAndGet();
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        logger.info("session {} opened!", session.getId());
    }

    @Override
    public void sessionClosed(final IoSession session) throws Exception {
        // Runs on every close: release replies, caught exceptions, failed sends in the output
        // tasks, or the server dropping the link.
        logger.info("session {} closed!", session.getId());
        // Waits 5 s, then reconnects with the same handler. The connector and address come from
        // the attributes set in createSession, so sessions made any other way cannot reconnect
        // here. Runs on SDTP_EXEC: the new session's connect completes on an I/O thread, which
        // must not be this one.
        LteMain.SDTP_EXEC.execute(new Runnable() {
            @Override
            public void run() {
                // An interrupt only shortens the wait; the reconnect still runs.
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                }
                // The logged id belongs to the closed session; the new session gets its own.
                logger.info("session {} reconnection!", session.getId());
                IoConnector socketConnector = (IoConnector) session.getAttribute(SdtpLteClient.LTE_SOCKET_CONNECTOR);
                HostAndPortVo hostAndPort = (HostAndPortVo) session.getAttribute(SdtpLteClient.HOST_AND_PORT);
                // Blocks this executor thread in createSession's retry loop until the server
                // accepts, then repeats the handshake and starts new output tasks.
                SdtpLteClient.connentAndInit(socketConnector, SdtpClientLteIoHandler.this, hostAndPort);
            }
        });
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status)
            throws Exception {
        logger.info("session idle : {}!", status.toString());
        // An idle link is checked: alive (type 3), then the data sent since the last check (type 7).
        session.write(doLinkCheckReq());
        // Resets SEND_DATA_INFO, so each idle check reports the data sent since the previous
        // check. With the 60 s idle time set in SdtpLteClient, this happens at most once per idle
        // period.
        session.write(doLinkDataCheckReq());
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        logger.warn("catch exception : {}!", cause);
        // close(false) lets queued writes flush before the session closes; sessionClosed then
        // reconnects.
        session.close(false);
    }

}
