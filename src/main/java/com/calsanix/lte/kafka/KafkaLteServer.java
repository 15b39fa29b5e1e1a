/*
 * Starts Kafka consumers for three data streams: XDR, FTP/VoLTE and raw. Each init method reads
 * its topic and thread count from SdtpConfig. It then submits that many consumer tasks to the
 * shared LteMain.KAFKA_EXEC executor, giving each task its own new message handler instance. The
 * XDR and FTP/VoLTE consumers use the same consumer host setting, while the raw consumers use a
 * separate one.
 */
package com.calsanix.lte.kafka;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kafka.consumer.FTPVolteKafkaConsumer;
import com.calsanix.lte.kafka.consumer.FTPVolteKafkaMessageHandler;
import com.calsanix.lte.kafka.consumer.KafkaConsumer;
import com.calsanix.lte.kafka.consumer.RawKafkaMessageHandler;
import com.calsanix.lte.kafka.consumer.XdrKafkaMessageHandler;
import com.calsanix.lte.main.LteMain;

/**
 * LTE 原始数据接收服务器
 */
public class KafkaLteServer {

    public static void initXdrDataConsumer() {
        String topic = SdtpConfig.getKafkaXdrTopic();
        // A thread count of zero or less submits no consumers, so that stream is not read.
        for (int i = 0; i < SdtpConfig.getKafkaXdrConsumerThread(); i++) {
            LteMain.KAFKA_EXEC.execute(new KafkaConsumer(topic, SdtpConfig.getKafkaConsumerHostAndPort(),
                    new XdrKafkaMessageHandler()));
        }
    }
    public static void initFTPVolteDataConsumer() {
        String topic = SdtpConfig.getKafkaFTPVolteTopic();
        for (int i = 0; i < SdtpConfig.getKafkaFTPVolteConsumerThread(); i++) {
            LteMain.KAFKA_EXEC.execute(new FTPVolteKafkaConsumer(topic, SdtpConfig.getKafkaConsumerHostAndPort(),
                    new FTPVolteKafkaMessageHandler()));
        }
    }
    public static void initRawDataConsumer() {
        String topic = SdtpConfig.getKafkaRawTopic();
        for (int i = 0; i < SdtpConfig.getKafkaRawConsumerThread(); i++) {
            LteMain.KAFKA_EXEC.execute(new KafkaConsumer(topic, SdtpConfig.getKafkaRawConsumerHostAndPort(),
                    new RawKafkaMessageHandler()));
        }
    }
}
