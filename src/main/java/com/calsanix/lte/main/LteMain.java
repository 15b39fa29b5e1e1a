/*
 * Turns configuration flags into running threads: each enabled queue consumer, output and input is
 * started once and nothing here stops it. File-writing and backfill tasks run on FILE_EXEC, the
 * empty drain and the compounding tasks on KAFKA_EXEC, and the periodic flush, roll and statistics
 * report on SCHEDULER. The QueueData queues and the BackFillWithExternalCache queue are the shared
 * state: servers and consumers fill them and the tasks started here take from them. main returns
 * after setup, and the process stays alive through the non-daemon pool threads.
 */
package com.calsanix.lte.main;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.config.SdtpContext;
import com.calsanix.lte.output.OriginalRawFileOutput;
import com.calsanix.lte.output.RawPcapOutput;
import com.calsanix.lte.processor.backfill.BackFillWithExternalCache;
import com.calsanix.lte.processor.statistics.BackFillStat;
import com.calsanix.lte.processor.task.FTPVolteXdrDataBackFillTask;
import com.calsanix.lte.processor.task.MixXdrDataFileOutputTask;
import com.calsanix.lte.processor.task.RawDataFileOutputTask;
import com.calsanix.lte.processor.task.RawGbiupsDataFileOutputTask;
import com.calsanix.lte.processor.task.RawPcapFileTask;
import com.calsanix.lte.processor.task.UemrComponudOutputTask;
import com.calsanix.lte.processor.task.XdrDataBackFillTask2;
import com.calsanix.lte.processor.task.XdrDataFileOutputTask;
import com.calsanix.lte.kafka.KafkaLteServer;
import com.calsanix.lte.processor.compound.VolteSignalingXdrCompound5;
import com.calsanix.lte.processor.compound.VolteXdrCompound3;
import com.calsanix.lte.processor.compound.XdrCompoundTask;
import com.calsanix.lte.processor.data.QueueData;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.processor.statistics.StaticUtil;
import com.calsanix.lte.sdtp.client.SdtpLteClient;
import com.calsanix.lte.sdtp.file.ExamineFileOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileGroupingSourceOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileSourceOutputTools;
import com.calsanix.lte.sdtp.server.SdtpLteServer;
import com.calsanix.lte.sdtp.tokafka.SdtpToKafkaOutputTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program: args[0], when given, is the path of a properties file used instead of the
 * classpath sdtp.properties. By config flag it starts the tasks that drain the queues first, then
 * the outputs, then the inputs.
 */
public class LteMain {
	private static final Logger logger = LoggerFactory.getLogger(LteMain.class);

	/**
	 * Cached pools add a thread for each task running at the same time; every long-running task
	 * submitted here holds its thread for the life of the process.
	 */
	public static final ExecutorService KAFKA_EXEC = Executors.newCachedThreadPool();
	public static final ExecutorService SDTP_EXEC = Executors.newCachedThreadPool();
	public static final ExecutorService FILE_EXEC = Executors.newCachedThreadPool();
	/**
	 * Four threads shared by the flush, roll and report jobs; a job that runs long delays the
	 * others only once all four are busy.
	 */
	public static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(4);

	public static void main(String[] args) {
		// Kept as the first statement, before any SdtpConfig value is read below; with no argument
		// the profile is the empty string.
		SdtpContext.PROFILE = args.length > 0 ? args[0] : "";

		// tasks that drain the queues (the Kafka raw input queues raw data whatever is_process_raw says)
		if (SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_FILE) {
			String rawType = SdtpConfig.getRawFileType();
			// The constant comes first, so a null raw type takes the else branch instead of
			// throwing.
			if ("pcap".equals(rawType)) {
				FILE_EXEC.execute(new RawPcapFileTask(QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE));
				// Pcap output is flushed every 10 seconds, starting 10 seconds after startup.
				SCHEDULER.scheduleAtFixedRate(RawPcapOutput::tryFlush, 10, 10, TimeUnit.SECONDS);
			} else {
				// Any raw type other than "pcap" or "gbiups", null included, selects
				// RawDataFileOutputTask; in both cases the raw file is rolled every second.
				FILE_EXEC.execute("gbiups".equals(rawType) ? new RawGbiupsDataFileOutputTask(QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE)
						: new RawDataFileOutputTask(QueueData.ORIGINAL_RAW_FILE_OUTPUT_QUEUE));
				SCHEDULER.scheduleAtFixedRate(OriginalRawFileOutput::roll, 1, 1, TimeUnit.SECONDS);
			}
		}
		// application-layer SDTP input: single and compound XDRs to files
		if (SdtpConfig.isApplicationLayer() && SdtpConfig.IS_PROCESS_XDR && (SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_FILE
				|| SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE || SdtpConfig.IS_OUTPUT_EXAMINE_XDR_2_FILE)) {
			// Runs only for application-layer input with XDR processing on and at least one of the
			// three file outputs enabled.
			FILE_EXEC.execute(new MixXdrDataFileOutputTask(QueueData.MIX_XDR_FILE_OUTPUT_QUEUE));
		}
		// Kafka and comp-layer XDR input: original and examine XDRs to files
		if (SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE) {
			// The grouping flag only picks which output method the task calls; the source queue is
			// the same either way.
			FILE_EXEC.execute(new XdrDataFileOutputTask(QueueData.ORIGINAL_XDR_FILE_OUTPUT_QUEUE, SdtpConfig.IS_USE_GROUPING_OUTPUT
					? SdtpFileGroupingSourceOutputTools::output : SdtpFileSourceOutputTools::output));
		}
		if (SdtpConfig.IS_OUTPUT_EXAMINE_XDR_2_FILE) {
			FILE_EXEC.execute(new XdrDataFileOutputTask(QueueData.EXAMINE_XDR_FILE_OUTPUT_QUEUE, ExamineFileOutputTools::output));
		}
		// backfill of the Kafka and comp-layer XDR input (and FTP-VoLTE lines), then filled output
		if (SdtpConfig.IS_BACKFILL) {
			// getBackFillThread() tasks all take from one shared queue; a value of 0 or less
			// starts none, while the FTP-VoLTE and UEMR tasks below still start.
			for (int i = 0; i < SdtpConfig.getBackFillThread(); i++) {
				FILE_EXEC.execute(new XdrDataBackFillTask2(QueueData.PROCESS_XDR_DATA_QUEUE));
			}
			if (SdtpConfig.getVolteSource() == 3) {
				// Started only when the VoLTE source is configured as 3.
				FILE_EXEC.execute(new FTPVolteXdrDataBackFillTask(QueueData.PROCESS_FTP_VOLTE_XDR_DATA_QUEUE));
			}
			if (SdtpConfig.IS_UEMR_COMPOUND) {
				FILE_EXEC.execute(new UemrComponudOutputTask(BackFillWithExternalCache.UEMR_COMPOUND_QUEUE));
			}
		}
		// Kafka XDR input (XdrKafkaMessageHandler): the "empty" output takes and drops
		if (SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_EMPTY) {
			// Each take blocks until an item arrives, and the item is discarded; an interrupt ends
			// the loop and the thread without any log.
			KAFKA_EXEC.execute(() -> {
				try {
					while (true) {
						QueueData.ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE.take();
					}
				} catch (InterruptedException e) {
				}
			});
		}

		// outputs
		if (SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP || SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_SDTP
				|| SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_SDTP || SdtpConfig.IS_OUTPUT_ORIGINAL_RAW_2_SDTP) {
			// One client serves every SDTP output and is started if any of the four is enabled.
			new SdtpLteClient().start();
		}
		// Computed once and final, so the anonymous reporter below can capture it; a later change
		// to these flags is not seen.
		final boolean toKafka = SdtpConfig.IS_OUTPUT_FILLED_XDR_2_KAFKA || SdtpConfig.IS_OUTPUT_CUSTOM_XDR_2_KAFKA
				|| SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_KAFKA;
		if (toKafka) {
			// Called only for its side effect of creating the instance; the result is discarded.
			SdtpToKafkaOutputTools.getInstance(); // starts its Kafka workers
		}

		// inputs
		if (SdtpConfig.getSdtpListeningPort() > 0) {
			SdtpLteServer.start();
		}
		// All three consumer setups are called every time, in this order, with no flag checked
		// here.
		KafkaLteServer.initXdrDataConsumer();
		KafkaLteServer.initFTPVolteDataConsumer();
		KafkaLteServer.initRawDataConsumer();
		// compounding: Kafka in, compound XDRs out by SDTP (each task first waits for the SDTP server)
		if (SdtpConfig.IS_VOLTE_COMPOUND) {
			// Each compounding task holds a KAFKA_EXEC thread for as long as it runs.
			KAFKA_EXEC.execute(new XdrCompoundTask("volteonly-cxdr", new VolteXdrCompound3()));
		}
		if (SdtpConfig.IS_VOLTE_SIGNAL_COMPOUND) {
			KAFKA_EXEC.execute(new XdrCompoundTask("voltesignal-cxdr", new VolteSignalingXdrCompound5()));
		}

		// Reports every 10 seconds after a 10-second delay. The backfill and Kafka reports are
		// gated by the same flags as their startup, so the reporter never calls getInstance on its
		// own and so never starts the Kafka workers. An exception escaping run cancels all later
		// runs of this job.
		SCHEDULER.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				logger.info(StaticData.report());
				logger.info(StaticUtil.report());
				if (SdtpConfig.IS_BACKFILL) {
					logger.info(BackFillStat.report());
				}
				if (toKafka) {
					SdtpToKafkaOutputTools.getInstance().report();
				}
			}
		}, 10, 10, TimeUnit.SECONDS);
	}
}
