/*
 * Checks the path from KafkaProducer through a fresh topic to KafkaConsumer and
 * XdrKafkaMessageHandler, ending on ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE. stop resets the static flag
 * and queue and ends the consumer thread.
 */
package com.calsanix.lte.kafka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kafka.consumer.KafkaConsumer;
import com.calsanix.lte.kafka.consumer.XdrKafkaMessageHandler;
import com.calsanix.lte.kafka.producer.KafkaProducer;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Needs the local broker on 127.0.0.1:9092 (scripts/kafka-local.sh).
 */
public class KafkaRoundTripTest {

	private Thread consumer;

	@After
	public void stop() throws Exception {
		SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_EMPTY = false;
		QueueData.ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE.clear();
		if (consumer != null) {
			consumer.interrupt();
			consumer.join(10000);
		}
	}

	/** Producer → xdr topic → KafkaConsumer → XdrKafkaMessageHandler; a message the handler fails on does not stop the consumer. */
	@Test
	public void xdrMessageReachesHandlerPastABadOne() throws Exception {
		SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_EMPTY = true;
		QueueData.ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE.clear();
		// A new topic per run holds only the two records sent below.
		String topic = "xdr-test-" + System.nanoTime();
		NotifyXDRDataReq sent = new NotifyXDRDataReq(new byte[] { 9, 8, 7 });
		// Total length 12 is the 9-byte header plus the 3-byte load.
		sent.setHeader(new SdtpHeader(12, 5, 42L, (short) 1));

		KafkaProducer producer = new KafkaProducer();
		// One byte cannot hold the 9-byte header; sent first, it must not stop the consumer before
		// the good record.
		producer.sendBytes(topic, null, new byte[] { 1 });
		producer.sendBytes(topic, null, sent.toByteArray());
		producer.close();
		consumer = new Thread(new KafkaConsumer(topic, SdtpConfig.getKafkaConsumerHostAndPort(), new XdrKafkaMessageHandler()));
		consumer.start();

		// Waits up to 60 s; a timeout returns null and fails assertNotNull.
		NotifyXDRDataReq req = QueueData.ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE.poll(60, TimeUnit.SECONDS);
		assertNotNull(req);
		assertArrayEquals(new byte[] { 9, 8, 7 }, req.getLoad());
		// Sequence id 42 coming back shows the header survives the trip, not only the load.
		assertEquals(42L, req.getHeader().getSequenceId());
	}
}
