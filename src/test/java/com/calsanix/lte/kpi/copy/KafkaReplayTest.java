/*
 * Runs KafkaReaderTxtTask and KafkaProducerTask on daemon threads: the reader turns each hex line
 * of the folder's files into bytes on a shared queue and the producer sends them to a topic. A
 * plain Kafka consumer reads the topic back. The second test calls readerIup twice on the calling
 * thread to check a file is queued only once.
 */
package com.calsanix.lte.kpi.copy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.codec.binary.Hex;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.junit.Test;

/** Needs the local Kafka broker on 127.0.0.1:9092 (scripts/kafka-local.sh). */
public class KafkaReplayTest {

	/**
	 * Daemon threads don't keep the JVM alive, and the tasks here are never stopped.
	 */
	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void replaysTheHexFilesOfAFolderToATopic() throws Exception {
		// Two 10-byte messages that differ, so the order of arrival can be checked.
		byte[] a = { 0, 9, 0, 5, 0, 0, 0, 1, 1, 42 }, b = { 0, 9, 0, 5, 0, 0, 0, 2, 1, 43 };
		File dir = Files.createTempDirectory("kpi-replay").toFile();
		// lines of 12 characters or fewer are skipped
		Files.write(new File(dir, "copy_xdr_1.txt").toPath(), Arrays.asList(Hex.encodeHexString(a), "abc", Hex.encodeHexString(b)));
		// A fresh topic, also the group id below, so no earlier records or committed offsets are
		// seen.
		String topic = "kpi-replay-test-" + System.nanoTime();

		BlockingQueue<byte[]> queue = new ArrayBlockingQueue<byte[]>(10);
		daemon(new KafkaReaderTxtTask(dir, ".sent", queue, "reader"));
		daemon(new KafkaProducerTask(topic, "127.0.0.1:9092", queue, "producer"));

		Properties p = new Properties();
		p.put("bootstrap.servers", "127.0.0.1:9092");
		p.put("group.id", topic);
		// earliest lets the consumer read records the producer sent before its partitions were
		// assigned.
		p.put("auto.offset.reset", "earliest");
		List<byte[]> got = new ArrayList<byte[]>();
		try (KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<byte[], byte[]>(p, new ByteArrayDeserializer(), new ByteArrayDeserializer())) {
			consumer.subscribe(Collections.singletonList(topic));
			// Polls in 500 ms steps until two records arrive or 60 s pass; the skipped "abc" line
			// keeps the count at two.
			for (long end = System.currentTimeMillis() + 60000; got.size() < 2 && System.currentTimeMillis() < end;) {
				for (ConsumerRecord<byte[], byte[]> r : consumer.poll(Duration.ofMillis(500))) {
					got.add(r.value());
				}
			}
		}
		assertEquals(2, got.size());
		assertArrayEquals(a, got.get(0));
		assertArrayEquals(b, got.get(1));
	}

	@Test
	public void aSecondPassOverTheFolderSendsNoFileAgain() throws Exception {
		File dir = Files.createTempDirectory("kpi-replay").toFile();
		// One 20-character hex line, long enough not to be skipped.
		Files.write(new File(dir, "copy_xdr_1.txt").toPath(), Arrays.asList("00090005000000010142"));
		BlockingQueue<byte[]> queue = new ArrayBlockingQueue<byte[]>(10);
		KafkaReaderTxtTask reader = new KafkaReaderTxtTask(dir, ".sent", queue, "reader");
		// Runs on this thread; the queue holds 10, so queuing one line does not block.
		reader.readerIup(dir, ".sent");
		reader.readerIup(dir, ".sent");
		// Only the first pass queued the line.
		assertEquals(1, queue.size());
	}
}
