/*
 * Handles string messages from the FTP/VoLTE Kafka stream. It queues a message for processing only
 * when backfill mode is on and the VoLTE source setting equals 3. Every received message is
 * counted, including those that are not queued.
 */
package com.calsanix.lte.kafka.consumer;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kpi.volte.consumer.KafkaConsumerHandler_String;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;

/**
 * Kafka 数据记录处理
 * 
 */
public class FTPVolteKafkaMessageHandler implements KafkaConsumerHandler_String {


    /**
     * 处理Kafka消息体
     * 
     * @param message
     * @throws Exception
     */
    public void messageReceived(String message) throws Exception {
        if (SdtpConfig.IS_BACKFILL&&SdtpConfig.getVolteSource() == 3) {
            QueueData.PROCESS_FTP_VOLTE_XDR_DATA_QUEUE.put(message);
        } 

        StaticData.XDR_RECEIVE_PACKAGE.incrementAndGet();

    }
}
