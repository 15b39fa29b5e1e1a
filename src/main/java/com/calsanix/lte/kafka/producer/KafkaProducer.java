/*
 * Wraps one Kafka producer with String keys and byte values, built from the configured brokers in
 * the constructor. The Kafka producer is thread-safe, so many threads may share one instance.
 * sendBytes hands records off asynchronously, and close flushes and releases the producer.
 */
package com.calsanix.lte.kafka.producer;

import com.calsanix.lte.config.SdtpConfig;

import java.util.Properties;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kafka 生产者: sends byte values with String keys to the brokers of kafka_producer_host_and_port.
 */
public class KafkaProducer {
    private static final Logger logger = LoggerFactory.getLogger(KafkaProducer.class);

    private final org.apache.kafka.clients.producer.KafkaProducer<String, byte[]> producer;

    public KafkaProducer() {
        Properties props = new Properties();
        props.put("bootstrap.servers", SdtpConfig.getKafkaProducerHostAndPort());
        producer = new org.apache.kafka.clients.producer.KafkaProducer<String, byte[]>(props,
                new StringSerializer(), new ByteArraySerializer());
    }

    /**
     * Sends without waiting; a failed send is logged. The key may be null.
     */
    public void sendBytes(String topic, String key, byte[] bytes) {
        // The callback runs on the producer's I/O thread once the broker answers or the send
        // fails. It only logs, so a failed record is not sent again from here.
        producer.send(new ProducerRecord<String, byte[]>(topic, key, bytes), (metadata, e) -> {
            if (e != null) {
                logger.error("send to " + topic + " failed", e);
            }
        });
    }

    /**
     * Sends what is still buffered, then closes.
     */
    public void close() {
        // Call once, after the last sendBytes. It blocks until buffered records are sent.
        producer.close();
    }
}
