/*
 * Calls RawKafkaMessageHandler.messageReceived directly, with no broker, and checks which static
 * raw output queues get the parsed XDRRawDataSendReq and how the static receive counters move.
 * reset turns both flags off and empties both queues so this shared state does not reach other
 * tests.
 */
package com.calsanix.lte.kafka.consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;

import org.junit.After;
import org.junit.Test;

public class RawKafkaMessageHandlerTest {

	@After
	public void reset() {
		SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE = false;
		SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP = false;
		QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.clear();
		QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.clear();
	}

	/** A raw message goes, split into header and load, to the queue of each flag that is on, and is counted. */
	@Test
	public void routesByFlagAndCounts() throws Exception {
		SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE = true;
		SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP = false;
		QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.clear();
		QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.clear();
		// The counters are static and shared, so only their change is checked.
		long count = StaticData.RAW_RECEIVE_COUNT.get();
		long bytes = StaticData.RAW_RECEIVE_BYTES.get();
		XDRRawDataSendReq sent = new XDRRawDataSendReq(new byte[] { 1, 2, 3, 4 });
		// Total length 13 is the 9-byte header plus the 4-byte load.
		sent.setHeader(new SdtpHeader(13, 6, 77L, (short) 3));

		new RawKafkaMessageHandler().messageReceived(sent.toByteArray());

		XDRRawDataSendReq req = QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.poll();
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, req.getLoad());
		assertEquals(6, req.getHeader().getMessageType());
		assertEquals(77L, req.getHeader().getSequenceId());
		assertTrue(QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.isEmpty());
		// The count rises by 3, the header's last value, not by one message; the bytes rise by 13,
		// the total length.
		assertEquals(count + 3, StaticData.RAW_RECEIVE_COUNT.get());
		assertEquals(bytes + 13, StaticData.RAW_RECEIVE_BYTES.get());

		// With both flags on the message goes to both queues: the first copy was already polled
		// from the file queue, so a size of 1 there shows the second copy arrived too.
		SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP = true;
		new RawKafkaMessageHandler().messageReceived(sent.toByteArray());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, QueueData.ORIGINAL_RAW_SDTP_OUTPUT_QUEUE.poll().getLoad());
		assertEquals(1, QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE.size());
	}
}
