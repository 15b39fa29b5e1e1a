/*
 * Starts the KPI jobs on one cached thread pool. It may first overlay KPI settings from a file,
 * then in each of thread_num rounds submits one consumer per enabled KPI. When a replay directory
 * is set, it also links a file reader and a Kafka producer through a bounded queue. main returns
 * once everything is submitted, and the pool's non-daemon threads keep the process alive.
 */
package com.calsanix.lte.kpi;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kafka.consumer.FTPVolteKafkaConsumer;
import com.calsanix.lte.kafka.consumer.KafkaConsumer;
import com.calsanix.lte.kpi.config.KPIConfig;
import com.calsanix.lte.kpi.copy.CopyKafkaConsumerXdrSignalling;
import com.calsanix.lte.kpi.copy.KafkaProducerTask;
import com.calsanix.lte.kpi.copy.KafkaReaderTxtTask;
import com.calsanix.lte.kpi.volte.KafkaConsumerXdrSignalling_Volte_City;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * KPI start: by the kpi.properties switches, thread_num Kafka consumers per KPI handler (brokers
 * of kafka_consumer_host_and_port in sdtp.properties; one consumer group per handler) and the replay reader and producer. The
 * optional first argument names a properties file whose keys are read over kpi.properties.
 */
public class KpiMain {
	public static final ExecutorService EXEC = Executors.newCachedThreadPool();

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			try (InputStream in = new FileInputStream(args[0])) {
				// Properties.load replaces keys that are already present, so values from the file
				// win for every KPIConfig getter called below.
				KPIConfig.PROPERTIES.load(in);
			}
		}
		String brokers = SdtpConfig.getKafkaConsumerHostAndPort();
		for (int i = 0; i < KPIConfig.getThreadNum(); i++) {
			if (KPIConfig.getKpiS1u()) {
				// All consumers of one KPI share a group id, so Kafka splits the topic's
				// partitions among the thread_num copies. The index only names each handler.
				EXEC.execute(new KafkaConsumer(KPIConfig.getKpiS1uTopic(), brokers, "kpi-s1u", new KafkaConsumerXdrSignalling_S1U_City("s1u-" + i)));
			}
			if (KPIConfig.getKpiVolte()) {
				EXEC.execute(new FTPVolteKafkaConsumer(KPIConfig.getKpiVolteTopic(), brokers, "kpi-volte", new KafkaConsumerXdrSignalling_Volte_City("volte-" + i)));
			}
			if (KPIConfig.getKpiCopy()) {
				EXEC.execute(new KafkaConsumer(KPIConfig.getKpiCopyTopic(), brokers, "kpi-copy", new CopyKafkaConsumerXdrSignalling("copy-" + i)));
			}
		}
		String replay = KPIConfig.getKpiReplayDir();
		if (!replay.isEmpty()) {
			// This queue is the only link between the reader and the producer, and its bound of
			// 10000 caps how many records wait in memory.
			BlockingQueue<byte[]> queue = new ArrayBlockingQueue<byte[]>(10000);
			EXEC.execute(new KafkaReaderTxtTask(new File(replay), ".sent", queue, "[replay-reader]"));
			EXEC.execute(new KafkaProducerTask(KPIConfig.getKpiReplayTopic(), SdtpConfig.getKafkaProducerHostAndPort(), queue, "replay-producer"));
		}
	}
}
