/*
 * Dispatches each decoded request by its message type and writes a response built from the
 * request's own header. It keeps one per-session count of received data messages: types 5 and 6
 * raise it, and type 7 compares it with the client's count and resets it. Data handling sits in
 * two protected methods that subclasses override. A release request closes the session once the
 * response is flushed, and any exception closes it at once.
 */
package com.calsanix.lte.sdtp.server;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.exception.UnknowSdtpMessageType;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.sdtp.model.LinkAuthReq;
import com.calsanix.lte.sdtp.model.LinkAuthResp;
import com.calsanix.lte.sdtp.model.LinkCheckResp;
import com.calsanix.lte.sdtp.model.LinkDataCheckReq;
import com.calsanix.lte.sdtp.model.LinkDataCheckResp;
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
import com.calsanix.lte.utils.SdtpUtils;
import com.calsanix.lte.vo.LinkAuthRespVo;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SDTP server handler: answers every request (types 1 to 7) with its response, the request header
 * reused with type 0x8000|n. Data (types 5 and 6) goes to the queues like the Kafka input does;
 * the application-layer subclass routes it to the file tasks instead.
 */
public class SdtpServerCompLayerHandler extends IoHandlerAdapter {
	/**
	 * getClass() makes a subclass log under its own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/** Session attribute: data messages received since the last link data check. */
	private static final String REC_DATA_INFO = "recDataInfo";

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		// Every later getRecDataInfo relies on this attribute; types 5, 6 and 7 would throw
		// NullPointerException on a session where it was never set.
		session.setAttribute(REC_DATA_INFO, new AtomicLong());
		logger.info("session {} opened from {}", session.getId(), session.getRemoteAddress());
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The decoder only emits SdtpRequest objects; anything else fails the cast and ends in
		// exceptionCaught.
		SdtpRequest req = (SdtpRequest) message;
		SdtpHeader header = req.getHeader();
		int messageType = header.getMessageType();
		SdtpResponse resp = null;
		switch (messageType) {
		case 1:
			resp = processVerNegoResp(header, (VerNegoReq) req);
			break;
		case 2:
			resp = processLinkAuthResp(header, (LinkAuthReq) req);
			break;
		case 3:
			resp = reply(header, new LinkCheckResp());
			break;
		case 4:
			resp = reply(header, new LinkRelResp((byte) 1));
			break;
		case 5:
			// The count rises before the data is handled, so a message counts as received even
			// when processing is switched off or throws.
			getRecDataInfo(session).incrementAndGet();
			resp = processNotifyXDRDataResp(header, (NotifyXDRDataReq) req, session);
			break;
		case 6:
			getRecDataInfo(session).incrementAndGet();
			resp = processXDRRawDataSendResp(header, (XDRRawDataSendReq) req);
			break;
		case 7:
			resp = processLinkDataCheckResp(header, (LinkDataCheckReq) req, session);
			break;
		default:
			// The exception reaches exceptionCaught, which closes the session.
			throw new UnknowSdtpMessageType("message type " + messageType);
		}
		// Every case shown sets a response; the check matters when an overriding data method
		// returns null.
		if (resp != null) {
			session.write(resp);
		}
		if (messageType == 4) {
			// close(false) flushes the release response first
			session.close(false);
		}
	}

	/**
	 * Result 1 when the version is ours, 2 when it is higher, 3 when it is lower.
	 */
	private SdtpResponse processVerNegoResp(SdtpHeader header, VerNegoReq req) {
		// Versions are compared first and sub versions only when the versions match. With ours at
		// 3.0, a request of 3.2 gives diff 2 and result 2, and 2.9 gives diff -1 and result 3.
		int diff = req.getVersion() != SdtpConfig.getSdtpVersion()
				? req.getVersion() - SdtpConfig.getSdtpVersion()
				: req.getSubVersion() - SdtpConfig.getSdtpSubVersion();
		byte result = (byte) (diff == 0 ? 1 : diff > 0 ? 2 : 3);
		return reply(header, new VerNegoResp(result));
	}

	private SdtpResponse processLinkAuthResp(SdtpHeader header, LinkAuthReq req) {
		// The response echoes the result and digest from checkLinkAuth; a failed check is only
		// logged and the session stays open.
		LinkAuthRespVo vo = SdtpUtils.checkLinkAuth(req.getLoginId(), req.getDigest(), req.getTimestamp(), req.getRand());
		if (vo.getResult() != 1) {
			logger.warn("linkAuth of {} failed, result {}", req.getLoginId(), vo.getResult());
		}
		return reply(header, new LinkAuthResp(vo.getResult(), vo.getDigest()));
	}

	/**
	 * Result 0 when the client sent as many data messages since the last check as this session
	 * received, else 1.
	 */
	private SdtpResponse processLinkDataCheckResp(SdtpHeader header, LinkDataCheckReq req, IoSession session) {
		// getAndSet starts a new counting window for the next check. If the client reports 100 and
		// 98 arrived, the result is 1 and the reply carries both 100 and 98.
		long rec = getRecDataInfo(session).getAndSet(0);
		byte result = (byte) (rec == req.getSendDataInfo() ? 0 : 1);
		return reply(header, new LinkDataCheckResp(req.getSendflag(), result, req.getSendDataInfo(), rec));
	}

	/**
	 * In backfill mode the whole re-serialized message (header and load) goes to one processing
	 * queue. Otherwise the same request object is put on every output queue whose flag is on, so
	 * consumers share it and must not change it.
	 */
	protected NotifyXDRDataResp processNotifyXDRDataResp(SdtpHeader header, NotifyXDRDataReq req, IoSession session) throws Exception {
		if (SdtpConfig.IS_PROCESS_XDR) {
			if (SdtpConfig.IS_BACKFILL) {
				QueueData.PROCESS_XDR_DATA_QUEUE.put(req.toByteArray());
			} else {
				if (SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_SDTP) {
					QueueData.ORIGINAL_XDR_SDTP_OUTPUT_QUEUE.put(req);
				}
				if (SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE) {
					QueueData.ORIGINAL_XDR_FILE_OUTPUT_QUEUE.put(req);
				}
				if (SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_EMPTY) {
					QueueData.ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE.put(req);
				}
				if (SdtpConfig.IS_OUTPUT_EXAMINE_XDR_2_FILE) {
					QueueData.EXAMINE_XDR_FILE_OUTPUT_QUEUE.put(req);
				}
			}
		} else {
			StaticData.ABANDON_XDR_COUNT.incrementAndGet();
		}
		// These statistics are counted even when the XDR was abandoned, unlike the raw path, which
		// counts only processed data.
		StaticData.XDR_RECEIVE_PACKAGE.incrementAndGet();
		// 9 = sdtp header length
		StaticData.XDR_RECEIVE_BYTES.addAndGet(req.getLoad().length + 9);
		// The number of records in the body, taken from the header.
		StaticData.XDR_RECEIVE_COUNT.addAndGet(header.getTotalContents());
		// The client always gets result 1, even when the data was dropped.
		return reply(header, new NotifyXDRDataResp((byte) 1));
	}

	protected XDRRawDataSendResp processXDRRawDataSendResp(SdtpHeader header, XDRRawDataSendReq req) throws Exception {
		if (SdtpConfig.IS_PROCESS_RAW) {
			if (SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP) {
				QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.put(req);
			}
			if (SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE) {
				QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.put(req);
			}
			StaticData.RAW_RECEIVE_PACKAGE.incrementAndGet();
			StaticData.RAW_RECEIVE_BYTES.addAndGet(req.getLoad().length + 9);
			StaticData.RAW_RECEIVE_COUNT.addAndGet(header.getTotalContents());
		} else {
			StaticData.ABANDON_RAW_COUNT.incrementAndGet();
		}
		return reply(header, new XDRRawDataSendResp((byte) 1));
	}

	/**
	 * Turns the request header into the response header (type 0x8000|n, 9 + body length).
	 */
	private static <T extends SdtpResponse> T reply(SdtpHeader header, T resp) {
		// The header is changed in place, so the request's header object now reads as the response
		// header. Type 5 becomes 0x8005 and, with a 1-byte body, the total length becomes 10.
		header.setMessageType(0x8000 | header.getMessageType());
		header.setTotalLength(9 + resp.getBodyLength());
		resp.setHeader(header);
		return resp;
	}

	private static AtomicLong getRecDataInfo(IoSession session) {
		return (AtomicLong) session.getAttribute(REC_DATA_INFO);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		logger.info("session {} closed", session.getId());
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		logger.warn("session " + session.getId() + " closed on error", cause);
		// close(true) closes at once and drops any writes still pending.
		session.close(true);
	}
}
