/*
 * Turns each Kafka record, which holds one SDTP raw-data message, into an XDRRawDataSendReq. It
 * puts the request on each output queue switched on in SdtpConfig and adds to the raw receive
 * counters.
 */
package com.calsanix.lte.kafka.consumer;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;
import com.calsanix.lte.utils.SdtpUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Kafka 原始数据处理: each message is one SDTP raw-data message (9-byte header and load).
 */
public class RawKafkaMessageHandler implements KafkaConsumerHandler {

    @Override
    public void messageReceived(byte[] message) throws Exception {
        IoBuffer in = IoBuffer.wrap(message);
        SdtpHeader header = SdtpUtils.getHeader(in);
        // The header takes 9 bytes and the load is the rest, so a 109-byte message gives a
        // 100-byte load.
        byte[] load = new byte[message.length - 9];
        in.get(load);
        XDRRawDataSendReq req = new XDRRawDataSendReq(load);
        req.setHeader(header);
        // 原始数据分流
        if (SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP) {
            // The same request object goes to both queues when both switches are on.
            QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.put(req);
        }
        if (SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE) {
            QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.put(req);
        }
        // 统计
        StaticData.RAW_RECEIVE_PACKAGE.incrementAndGet();
        StaticData.RAW_RECEIVE_BYTES.addAndGet(message.length);
        // The count adds the header's total contents, not one per message.
        StaticData.RAW_RECEIVE_COUNT.addAndGet(header.getTotalContents());
    }
}
