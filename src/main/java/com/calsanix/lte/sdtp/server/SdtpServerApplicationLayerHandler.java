/*
 * Answers XDR notify and raw send requests with result 1, queues them for file output when
 * configured, and updates shared statistics counters.
 */
package com.calsanix.lte.sdtp.server;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.NotifyXDRDataResp;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;
import com.calsanix.lte.sdtp.model.XDRRawDataSendResp;

import org.apache.mina.core.session.IoSession;

public class SdtpServerApplicationLayerHandler extends SdtpServerCompLayerHandler {
	@Override
	protected NotifyXDRDataResp processNotifyXDRDataResp(SdtpHeader header, NotifyXDRDataReq req, IoSession session) throws Exception {
		// When XDR processing is off the request is counted as abandoned, but it is still
		// acknowledged.
		if (SdtpConfig.IS_PROCESS_XDR) {
			if (SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_FILE || SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE || SdtpConfig.IS_OUTPUT_EXAMINE_XDR_2_FILE) {
				QueueData.MIX_XDR_FILE_OUTPUT_QUEUE.put(req);
			}
		} else {
			StaticData.ABANDON_XDR_COUNT.incrementAndGet();
		}
		// Unlike the raw path, these receive counters grow whether processing is on or off.
		StaticData.XDR_RECEIVE_PACKAGE.incrementAndGet();
		// 9 = sdtp header length
		StaticData.XDR_RECEIVE_BYTES.addAndGet(req.getLoad().length + 9);
		StaticData.XDR_RECEIVE_COUNT.addAndGet(req.getHeader().getTotalContents());
		byte result = 1;
		NotifyXDRDataResp resp = new NotifyXDRDataResp(result);
		// The request header is reused as the response header, with type 0x8005 and the length
		// recomputed as 9 plus the body length.
		header.setMessageType(0x8005);
		header.setTotalLength(9 + resp.getBodyLength());
		resp.setHeader(header);
		return resp;
	}

	@Override
	protected XDRRawDataSendResp processXDRRawDataSendResp(SdtpHeader header, XDRRawDataSendReq req) throws Exception {
		if (SdtpConfig.IS_PROCESS_RAW) {
			// Raw requests are queued only when processing and file output are both enabled.
			if (SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE) {
				QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.put(req);
			}
			StaticData.RAW_RECEIVE_PACKAGE.incrementAndGet();
			// 9 = sdtp header length
			StaticData.RAW_RECEIVE_BYTES.addAndGet(req.getLoad().length + 9);
			StaticData.RAW_RECEIVE_COUNT.addAndGet(req.getHeader().getTotalContents());
		} else {
			StaticData.ABANDON_RAW_COUNT.incrementAndGet();
		}
		byte result = 1;
		XDRRawDataSendResp resp = new XDRRawDataSendResp(result);
		// Response type 0x8006; the length is computed the same way as in the XDR reply.
		header.setMessageType(0x8006);
		header.setTotalLength(9 + resp.getBodyLength());
		resp.setHeader(header);
		return resp;
	}
}
