/*
 * Handles binary XDR messages from Kafka. In backfill mode the raw bytes are queued unchanged.
 * Otherwise each message is decoded into a NotifyXDRDataReq, and that one request object is put on
 * every output queue whose SdtpConfig flag is on. Its header's content count is also added to the
 * source total. The package and byte counters are updated for every message in both modes.
 */
package com.calsanix.lte.kafka.consumer;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.utils.SdtpUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Kafka 数据记录处理
 * 
 */
public class XdrKafkaMessageHandler implements KafkaConsumerHandler {

    /**
     * 处理Kafka消息体
     * 
     * @param message
     * @throws Exception
     */
    @Override
    public void messageReceived(byte[] message) throws Exception {
        if (SdtpConfig.IS_BACKFILL) {
            QueueData.PROCESS_XDR_DATA_QUEUE.put(message);
        } else {
            NotifyXDRDataReq req = decodeXDRData(message);
            // 原始数据分流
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
            // 统计
            StaticData.SOURCE_COUNT.addAndGet(req.getHeader().getTotalContents());
        }

        StaticData.XDR_RECEIVE_PACKAGE.incrementAndGet();
        StaticData.XDR_RECEIVE_BYTES.addAndGet(message.length);

    }

    /**
     * 解码XDR数据
     * 
     * @return 解码的XDR
     */
    private NotifyXDRDataReq decodeXDRData(final byte[] bytes) {
        IoBuffer in = IoBuffer.wrap(bytes);
        SdtpHeader header = SdtpUtils.getHeader(in);
        // Sized as everything after a 9-byte header, e.g. a 109-byte message gives a 100-byte
        // payload; in.get fills it from wherever getHeader left the buffer position. A message
        // shorter than 9 bytes makes the size negative and throws.
        byte[] load = new byte[bytes.length - 9];
        in.get(load);
        NotifyXDRDataReq req = new NotifyXDRDataReq(load);
        req.setHeader(header);
        return req;
    }
}
