/*
 * Callback invoked with each byte-array Kafka message; implementations may throw.
 */
package com.calsanix.lte.kafka.consumer;

/**
 * <p>
 * Kafka消息队列回调函数接口
 * </p>
 * 
 */
public interface KafkaConsumerHandler {
    public void messageReceived(byte[] message) throws Exception;
}
