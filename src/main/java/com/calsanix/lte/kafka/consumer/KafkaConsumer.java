/*
 * Runs a reconnecting poll loop for one topic on the calling thread. The outer loop builds a
 * consumer and subscribes. The inner loop polls every second and passes each record value to the
 * handler in arrival order. Both loops check the interrupt flag, so interruption is the only way
 * out, and try-with-resources closes the consumer on every exit.
 */
package com.calsanix.lte.kafka.consumer;

import com.calsanix.lte.config.SdtpConfig;

import java.time.Duration;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads one topic in the group kafka_group_id, or the one given (from the earliest offset when the group is new) and
 * hands every record's value to the handler. A handler error is logged and the next record follows;
 * on any other error the consumer is closed and built again after 3 s. Interrupting the thread
 * ends it.
 */
public class KafkaConsumer implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(KafkaConsumer.class);

    private final String topic;
    private final String hostAndPort;
    private final String groupId;
    private final KafkaConsumerHandler handler;

    public KafkaConsumer(String topic, String hostAndPort, KafkaConsumerHandler handler) {
        this(topic, hostAndPort, SdtpConfig.getKafkaGroupId(), handler);
    }

    public KafkaConsumer(String topic, String hostAndPort, String groupId, KafkaConsumerHandler handler) {
        this.topic = topic;
        this.hostAndPort = hostAndPort;
        this.groupId = groupId;
        this.handler = handler;
    }

    @Override
    public void run() {
        Properties props = new Properties();
        props.put("bootstrap.servers", hostAndPort);
        props.put("group.id", groupId);
        // Applies only when the group has no committed offset; after that the group resumes from
        // where it stopped.
        props.put("auto.offset.reset", "earliest");
        while (!Thread.currentThread().isInterrupted()) {
            // The deserializers are passed as objects, so the properties need no class names.
            // Record keys are decoded but never used.
            try (org.apache.kafka.clients.consumer.KafkaConsumer<String, byte[]> consumer = new org.apache.kafka.clients.consumer.KafkaConsumer<String, byte[]>(
                    props, new StringDeserializer(), new ByteArrayDeserializer())) {
                consumer.subscribe(Collections.singletonList(topic));
                while (!Thread.currentThread().isInterrupted()) {
                    // The one-second poll timeout bounds how long an interrupt can go unseen while
                    // no records arrive.
                    for (ConsumerRecord<String, byte[]> record : consumer.poll(Duration.ofSeconds(1))) {
                        try {
                            handler.messageReceived(record.value());
                        } catch (InterruptedException e) {
                            // Restores the flag. The rest of the current batch still goes to the
                            // handler, and then both loops stop.
                            Thread.currentThread().interrupt();
                        } catch (Exception e) {
                            logger.error("kafka message of " + topic + " failed", e);
                        }
                    }
                }
            } catch (Exception e) {
                // An error raised because of an interrupt ends the run instead of restarting the
                // consumer.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                logger.error("kafka consumer of " + topic + " failed, again in 3 s", e);
                try {
                    TimeUnit.SECONDS.sleep(3);
                } catch (InterruptedException ie) {
                    // Interrupted while waiting to retry, so the run stops instead of rebuilding
                    // the consumer.
                    break;
                }
            }
        }
    }
}
