/*
 * Runs one compound topic in a loop. For a fixed window it collects messages from the topic and
 * its -tryagain topic, passes each fresh key's messages to the compounder, sends the results, and
 * then commits. Offsets are committed only after a whole window is handled, so the messages of a
 * window cut short by a crash are read again.
 */
package com.calsanix.lte.processor.compound;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kafka.producer.KafkaProducer;
import com.calsanix.lte.sdtp.client.SdtpLteClient;
import com.calsanix.lte.vo.compound.CompInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.Tuple2;

/**
 * 合成任务：读一个合成topic及其-tryagain topic，把一个时间窗口内的消息按KEY(到达顺序)分组，
 * 每个KEY调用一次合成器，结果交给XdrCompoundSender(联合XDR走SDTP，未合成的回-tryagain)。
 * 退回的话单只在其KEY有新消息的窗口里再合成，否则丢弃。
 * 每个窗口处理完后提交offset；中断线程即结束。
 */
public class XdrCompoundTask implements Runnable {
	private static final Logger logger = LoggerFactory.getLogger(XdrCompoundTask.class);

	private final String topic;
	private final Compounder compounder;

	public XdrCompoundTask(String topic, Compounder compounder) {
		this.topic = topic;
		this.compounder = compounder;
	}

	@Override
	public void run() {
		Properties props = new Properties();
		props.put("bootstrap.servers", SdtpConfig.getKafkaConsumerHostAndPort());
		// Each topic gets its own consumer group, so each compound task keeps its own offsets;
		// with no committed offset, reading starts at the earliest message.
		props.put("group.id", SdtpConfig.getKafkaGroupId() + "-" + topic);
		props.put("auto.offset.reset", "earliest");
		// Offsets move only through the commitSync at the end of each window.
		props.put("enable.auto.commit", "false");
		long windowMills = SdtpConfig.getCompoundWindowMills();

		// 连上下游SDTP服务端后才开始消费
		SdtpLteClient client = new SdtpLteClient();
		XdrCompoundSender sender = new XdrCompoundSender(client, new KafkaProducer(), topic);
		try (KafkaConsumer<String, byte[]> consumer = new KafkaConsumer<String, byte[]>(props,
				new StringDeserializer(), new ByteArrayDeserializer())) {
			consumer.subscribe(Arrays.asList(topic, topic + "-tryagain"));
			logger.info("compounding {} every {} ms with {}", topic, windowMills, compounder.getClass().getSimpleName());
			while (!Thread.currentThread().isInterrupted()) {
				// Insertion order keeps keys in first-arrival order, and each key's list keeps
				// arrival order across both topics.
				Map<String, List<byte[]>> groups = new LinkedHashMap<String, List<byte[]>>();
				Set<String> fresh = new HashSet<String>();
				long end = System.currentTimeMillis() + windowMills;
				// left is recomputed after every poll, so polling ends once the window has passed.
				// Example: with a 5000 ms window and a first poll that returns after 1200 ms, the
				// next poll waits up to 3800 ms.
				for (long left = windowMills; left > 0; left = end - System.currentTimeMillis()) {
					for (ConsumerRecord<String, byte[]> record : consumer.poll(Duration.ofMillis(left))) {
						groups.computeIfAbsent(record.key(), k -> new ArrayList<byte[]>()).add(record.value());
						if (topic.equals(record.topic())) {
							fresh.add(record.key());
						}
					}
				}
				for (Map.Entry<String, List<byte[]>> group : groups.entrySet()) {
					// 本窗口没有新消息的KEY只剩上次退回的话单：不再合成(否则无主流程的话单会永远循环)，丢弃
					if (!fresh.contains(group.getKey())) {
						continue;
					}
					try {
						for (CompInfo compInfo : compounder.call(new Tuple2<String, Iterable<byte[]>>(group.getKey(), group.getValue()))) {
							sender.send(compInfo);
						}
					} catch (Exception e) {
						// A failing key is logged and skipped. Its messages are still committed
						// with the window, so they are not compounded again.
						logger.error("compounding of key " + group.getKey() + " on " + topic + " failed", e);
					}
				}
				// Commits the positions of everything polled in this window, including the
				// messages of dropped keys.
				consumer.commitSync();
			}
		} catch (org.apache.kafka.common.errors.InterruptException e) {
			// 中断即结束
		} finally {
			// The interrupt arrives from a blocking poll or commit. try-with-resources has already
			// closed the consumer by the time sender and then client are closed here.
			sender.close();
			client.close();
		}
	}
}
