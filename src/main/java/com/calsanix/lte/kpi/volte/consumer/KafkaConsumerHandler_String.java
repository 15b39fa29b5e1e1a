/*
 * Callback contract for a Kafka consumer: one call per received message, with its value as text;
 * any exception thrown goes back to the caller.
 */
package com.calsanix.lte.kpi.volte.consumer;

/**
 * Kafka消息队列回调函数接口: one call per message, the value as text.
 */
public interface KafkaConsumerHandler_String {
    public void messageReceived(String message) throws Exception;
}
