/*
 * Immutable holder for a topic, key and value; the value array is stored as given, without a copy.
 */
package com.calsanix.lte.sdtp.tokafka;

/**
 * One message waiting to be sent to Kafka: topic, key (may be null) and value.
 */
public class KafkaMessageItem {

	private final String topic;
	private final String key;
	private final byte[] bytes;

	public KafkaMessageItem(String topic, String key, byte[] bytes) {
		this.topic = topic;
		this.key = key;
		this.bytes = bytes;
	}

	public String getTopic() {
		return topic;
	}

	public String getKey() {
		return key;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
