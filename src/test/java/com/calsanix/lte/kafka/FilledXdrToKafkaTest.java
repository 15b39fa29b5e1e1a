/*
 * Sends one SGs XDR through SdtpToKafkaOutputTools.outputFilled, then runs a KafkaConsumer on
 * filled-xdr with XdrKafkaMessageHandler and waits until the same XDR, decoded from a
 * NotifyXDRDataReq, appears on ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE. The test changes static SdtpConfig
 * flags, a property and a static queue, so stop undoes them after each run.
 */
package com.calsanix.lte.kafka;

import static org.junit.Assert.assertEquals;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kafka.consumer.KafkaConsumer;
import com.calsanix.lte.kafka.consumer.XdrKafkaMessageHandler;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceSGs;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.decoder.XdrSingleBytesDecoder;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.tokafka.SdtpToKafkaOutputTools;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Filled XDR out to the filled-xdr topic and back in as the XDR topic reads it. Needs the local
 * broker on 127.0.0.1:9092 (scripts/kafka-local.sh).
 */
public class FilledXdrToKafkaTest {

	private Thread consumer;

	@BeforeClass
	public static void on() {
		// read when SdtpToKafkaOutputTools is loaded: its workers start only for the flags then on
		SdtpConfig.IS_OUTPUT_FILLED_XDR_2_KAFKA = true;
	}

	@After
	public void stop() throws Exception {
		SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_EMPTY = false;
		QueueData.ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE.clear();
		SdtpConfig.PROPERTIES.remove("kafka_group_id");
		if (consumer != null) {
			consumer.interrupt();
			// Waits at most 10 s for the consumer thread to end after the interrupt.
			consumer.join(10000);
		}
	}

	@Test
	public void filledXdrComesBackAsAnSdtpMessage() throws Exception {
		// A per-run MSISDN with no zero padding: a clock of 1700000000123 ms gives "86123"; it
		// tells this run's record from old ones.
		String msisdn = "86" + System.currentTimeMillis() % 100000000000L;
		XdrSingleSource xdr = new XdrSingleSourceSGs((short) 1, new Date(1500000000000L), new Date(1500000001000L),
				(short) 0, (short) 0, (short) 0, (short) 0, (short) 0, new byte[4], new byte[16], new byte[16],
				new byte[16], 29118, 29118, (short) 1, "mme01", 1L, 2, 3, 4, 5L, msisdn, (short) 4, "vlr1");
		// The first argument is 54 plus the body length, so it follows any change to the SGs
		// fields above; interface 9 is what the test checks later.
		xdr.setCommon(new XdrSingleCommon(54 + xdr.getBodyLength(), "571", (short) 9, new byte[16], (short) 6,
				"460001234567890", "8612345678901234", msisdn));
		SdtpToKafkaOutputTools.outputFilled(xdr);

		// Turned on only now, before the consumer starts, so the handler routes what it reads to
		// the queue polled below.
		SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_EMPTY = true;
		// A fresh group id means no offsets committed by earlier runs apply; stop removes it.
		SdtpConfig.PROPERTIES.setProperty("kafka_group_id", "test-" + System.nanoTime());
		consumer = new Thread(new KafkaConsumer("filled-xdr", SdtpConfig.getKafkaConsumerHostAndPort(), new XdrKafkaMessageHandler()));
		consumer.start();

		// the topic may hold records of earlier runs: look for this one
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// One-second polls inside a 60 s deadline; records that don't match are skipped rather
			// than failing the test.
			NotifyXDRDataReq req = QueueData.ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE.poll(1, TimeUnit.SECONDS);
			if (req != null) {
				// The load is decoded as single XDRs and the first is taken.
				XdrSingleSource got = new XdrSingleBytesDecoder().decode(req.getLoad()).get(0);
				if (msisdn.equals(got.getCommon().getMsisdn())) {
					assertEquals(9, got.getCommon().getInterface());
					assertEquals("vlr1", ((XdrSingleSourceSGs) got).getVlrName());
					return;
				}
			}
		}
		throw new AssertionError("filled xdr not read back from filled-xdr");
	}
}
