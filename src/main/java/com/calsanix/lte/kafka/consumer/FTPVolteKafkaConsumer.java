/*
 * Adapts the byte-array Kafka consumer to a string handler by decoding each record value as UTF-8
 * before passing it on.
 */
package com.calsanix.lte.kafka.consumer;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kpi.volte.consumer.KafkaConsumerHandler_String;

import java.nio.charset.StandardCharsets;

/**
 * A KafkaConsumer whose records are text lines (UTF-8), for FTP-VoLTE and the VoLTE KPI.
 */
public class FTPVolteKafkaConsumer extends KafkaConsumer {

    public FTPVolteKafkaConsumer(String topic, String hostAndPort, KafkaConsumerHandler_String handler) {
        this(topic, hostAndPort, SdtpConfig.getKafkaGroupId(), handler);
    }

    public FTPVolteKafkaConsumer(String topic, String hostAndPort, String groupId, KafkaConsumerHandler_String handler) {
        // The lambda is the byte handler the base class calls. Decoding and the string handler
        // both run on the consumer thread.
        super(topic, hostAndPort, groupId, message -> handler.messageReceived(new String(message, StandardCharsets.UTF_8)));
    }
}
