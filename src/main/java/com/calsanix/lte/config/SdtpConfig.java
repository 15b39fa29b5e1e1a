/*
 * Holds the process settings in one shared Properties that is loaded before any flag is read, and
 * exposes them in two ways. The IS_ flags are read once when the class initialises and stay fixed
 * unless code assigns them. Each getter reads PROPERTIES again on every call, trims the value and
 * falls back to its default when the key is absent. A missing file leaves PROPERTIES empty, so
 * every default applies.
 */
package com.calsanix.lte.config;

import com.calsanix.lte.vo.HostAndPortVo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Reads sdtp.properties once at class load: the file named by SdtpContext.PROFILE when it is set,
 * else the one on the classpath. Keys are the snake_case names of the flags and getters.
 */
public class SdtpConfig {
	private static final String CONFIG = "sdtp.properties";

	/**
	 * Public and mutable: entries put here later show up in the getters, but not in IS_ flags that
	 * are already set.
	 */
	public static Properties PROPERTIES = new Properties();

	static {
		// PROFILE decides the source: when it is empty the classpath resource is used, otherwise
		// the named file is opened. A named file that cannot be opened raises an IOException,
		// which is printed, and then every setting keeps its default.
		try (InputStream is = SdtpContext.PROFILE.isEmpty()
				? SdtpConfig.class.getClassLoader().getResourceAsStream(CONFIG)
				: new FileInputStream(SdtpContext.PROFILE)) {
			// getResourceAsStream gives null when the resource is not on the classpath, and
			// skipping load keeps every default.
			if (is != null) {
				PROPERTIES.load(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These initialisers come after the static block in the source, so they run after PROPERTIES
	 * is loaded. Moving them above the block would give every flag its default.
	 */
	public static boolean IS_PROCESS_XDR = getBoolean("is_process_xdr", true);
	public static boolean IS_PROCESS_RAW = getBoolean("is_process_raw", true);
	public static boolean IS_BACKFILL = getBoolean("is_backfill", false);
	public static boolean IS_APPLICATION_LAYER = getBoolean("is_application_layer", false);
	public static boolean IS_RESPONESE = getBoolean("is_responese", false);
	public static boolean IS_USE_GROUPING_OUTPUT = getBoolean("is_use_grouping_output", false);
	public static boolean IS_USE_NEW_EXAMINE = getBoolean("is_use_new_examine", false);
	public static boolean IS_OUTPUT_FILLED_XDR_2_FILE = getBoolean("is_output_filled_xdr_2_file", false);
	public static boolean IS_OUTPUT_ORIGINAL_XDR_2_FILE = getBoolean("is_output_original_xdr_2_file", false);
	public static boolean IS_OUTPUT_ORIGINAL_CXDR_2_FILE = getBoolean("is_output_original_cxdr_2_file", false);
	public static boolean IS_OUTPUT_EXAMINE_XDR_2_FILE = getBoolean("is_output_examine_xdr_2_file", false);
	public static boolean IS_OUTPUT_ORIGINAL_RAW_2_FILE = getBoolean("is_output_original_raw_2_file", false);
	public static boolean IS_OUTPUT_ORIGINAL_XDR_2_EMPTY = getBoolean("is_output_original_xdr_2_empty", false);
	public static boolean IS_OUTPUT_FILLED_XDR_2_SDTP = getBoolean("is_output_filled_xdr_2_sdtp", false);
	public static boolean IS_OUTPUT_ORIGINAL_CXDR_2_SDTP = getBoolean("is_output_original_cxdr_2_sdtp", false);
	public static boolean IS_OUTPUT_ORIGINAL_XDR_2_SDTP = getBoolean("is_output_original_xdr_2_sdtp", false);
	public static boolean IS_OUTPUT_ORIGINAL_RAW_2_SDTP = getBoolean("is_output_original_raw_2_sdtp", false);
	public static boolean IS_OUTPUT_FILLED_XDR_2_KAFKA = getBoolean("is_output_filled_xdr_2_kafka", false);
	public static boolean IS_OUTPUT_CUSTOM_XDR_2_KAFKA = getBoolean("is_output_custom_xdr_2_kafka", false);
	public static boolean IS_OUTPUT_ORIGINAL_CXDR_2_KAFKA = getBoolean("is_output_original_cxdr_2_kafka", false);
	public static boolean IS_OUTPUT_XDR_FOR_COMP = getBoolean("is_output_xdr_for_comp", false);
	public static boolean IS_OUTPUT_XDR_FOR_STAT = getBoolean("is_output_xdr_for_stat", false);
	public static boolean IS_VOLTE_COMPOUND = getBoolean("is_volte_compound", false);
	public static boolean IS_VOLTE_SIGNAL_COMPOUND = getBoolean("is_volte_signal_compound", false);
	public static boolean IS_UEMR_COMPOUND = getBoolean("is_uemr_compound", false);

	/**
	 * A key that is present with an empty value gives an empty result, not the default. trim
	 * strips spaces around a value, so "true " still reads as true.
	 */
	private static String get(String key, String def) {
		return PROPERTIES.getProperty(key, def).trim();
	}

	/**
	 * A value that is not a whole number throws NumberFormatException to the caller.
	 */
	private static int getInt(String key, int def) {
		return Integer.parseInt(get(key, String.valueOf(def)));
	}

	/**
	 * Only "true" in any letter case gives true; any other text, such as "yes" or "1", gives
	 * false.
	 */
	private static boolean getBoolean(String key, boolean def) {
		return Boolean.parseBoolean(get(key, String.valueOf(def)));
	}

	/** 0 or less: no SDTP server. */
	public static int getSdtpListeningPort() {
		return getInt("sdtp_listening_port", 9000);
	}

	/** The same setting as IS_APPLICATION_LAYER. */
	public static boolean isApplicationLayer() {
		// Returns the field as it is now, so a later assignment to IS_APPLICATION_LAYER shows
		// here. The key itself is not read again.
		return IS_APPLICATION_LAYER;
	}

	public static boolean isConfigMina() {
		// Read from PROPERTIES on every call, unlike the IS_ flags.
		return getBoolean("is_config_mina", false);
	}

	public static int getReadBufferSize() {
		return getInt("mina_read_buffer_size", 2048);
	}

	public static int getSendBufferSize() {
		return getInt("mina_send_buffer_size", 65536);
	}

	public static int getReceiveBufferSize() {
		return getInt("mina_receive_buffer_size", 65536);
	}

	/** sdtp_server_host_and_port=host:port[,host:port...] */
	public static List<HostAndPortVo> getSdtpServerHostAndPort() {
		List<HostAndPortVo> list = new ArrayList<HostAndPortVo>();
		for (String hp : get("sdtp_server_host_and_port", "127.0.0.1:9000").split(",")) {
			if (!hp.trim().isEmpty()) {
				String[] s = hp.trim().split(":");
				list.add(new HostAndPortVo(s[0], Integer.parseInt(s[1])));
			}
		}
		return list;
	}

	public static int getSdtpClientThread() {
		return getInt("sdtp_client_thread", 1);
	}

	public static int getSdtpVersion() {
		return getInt("sdtp_version", 1);
	}

	public static int getSdtpSubVersion() {
		return getInt("sdtp_sub_version", 0);
	}

	public static String getLoginID() {
		return get("sdtp_login_id", "");
	}

	public static String getSharedSecret() {
		return get("sdtp_shared_secret", "");
	}

	public static int getQueueCapacity() {
		return getInt("queue_capacity", 10000);
	}

	public static int getBackFillThread() {
		return getInt("backfill_thread", 1);
	}

	public static String getRedisHost() {
		return get("redis_host", "127.0.0.1");
	}

	public static int getRedisPort() {
		return getInt("redis_port", 6379);
	}

	/** Seconds a backfill key learned from a session id (S1AP id, M-TMSI, IP, TEID) lives. */
	public static int getRedisSessionExpire() {
		return getInt("redis_session_expire", 3600);
	}

	/** Seconds an imsi-msisdn or imsi-imei link lives. */
	public static int getRedisUserExpire() {
		return getInt("redis_user_expire", 604800);
	}

	public static String getKafkaXdrTopic() {
		return get("kafka_xdr_topic", "xdr");
	}

	public static int getKafkaXdrConsumerThread() {
		return getInt("kafka_xdr_consumer_thread", 0);
	}

	public static String getKafkaFTPVolteTopic() {
		return get("kafka_ftp_volte_topic", "ftp-volte");
	}

	public static int getKafkaFTPVolteConsumerThread() {
		return getInt("kafka_ftp_volte_consumer_thread", 0);
	}

	public static String getKafkaRawTopic() {
		return get("kafka_raw_topic", "raw");
	}

	public static int getKafkaRawConsumerThread() {
		return getInt("kafka_raw_consumer_thread", 0);
	}

	public static String getKafkaConsumerHostAndPort() {
		return get("kafka_consumer_host_and_port", "127.0.0.1:9092");
	}

	public static String getKafkaRawConsumerHostAndPort() {
		// Falls back to the general consumer brokers, so this key only needs setting when raw data
		// comes from different brokers.
		return get("kafka_raw_consumer_host_and_port", getKafkaConsumerHostAndPort());
	}

	public static String getKafkaProducerHostAndPort() {
		return get("kafka_producer_host_and_port", "127.0.0.1:9092");
	}

	public static String getKafkaGroupId() {
		return get("kafka_group_id", "lte");
	}

	public static int getKafkaOutputThread() {
		return getInt("kafka_output_thread", 1);
	}

	public static int getVolteComp() {
		return getInt("volte_comp", 0);
	}

	public static int getVolteSignalComp() {
		return getInt("volte_signal_comp", 0);
	}

	public static int getSignalWithUemrComp() {
		return getInt("signal_with_uemr_comp", 0);
	}

	/** Length of the window that the compounding tasks group by key, ms. */
	public static long getCompoundWindowMills() {
		// Parsed as a long, unlike getInt, so windows above Integer.MAX_VALUE ms are accepted.
		return Long.parseLong(get("compound_window_mills", "10000"));
	}

	/** 3: VoLTE records arrive as FTP text lines on the FTP-VoLTE topic. */
	public static int getVolteSource() {
		return getInt("volte_source", 0);
	}

	/** A separate setting from IS_BACKFILL. */
	public static boolean isSkipBackFill() {
		return getBoolean("is_skip_backfill", false);
	}

	public static boolean isOutputVolteSRDH2File() {
		return getBoolean("is_output_volte_srdh_2_file", false);
	}

	public static String getFilledScaDir() {
		return get("filled_sca_dir", "data/filled/sca");
	}

	public static String getFilledSigDir() {
		return get("filled_sig_dir", "data/filled/sig");
	}

	public static String getFilledVolteDir() {
		return get("filled_volte_dir", "data/filled/volte");
	}

	public static String getFilledS1uDir() {
		return get("filled_s1u_dir", "data/filled/s1u");
	}

	public static String getSourceScaDir() {
		return get("source_sca_dir", "data/source/sca");
	}

	public static String getSourceSigDir() {
		return get("source_sig_dir", "data/source/sig");
	}

	public static String getSourceVolteDir() {
		return get("source_volte_dir", "data/source/volte");
	}

	public static String getSourceS1uDir() {
		return get("source_s1u_dir", "data/source/s1u");
	}

	public static String getExamineDir() {
		return get("examine_dir", "data/examine");
	}

	/** examine_numbers=msisdn or imsi[,...]; empty: every record. */
	public static Set<String> getExamineNumbers() {
		Set<String> set = new HashSet<String>();
		// Entries are trimmed and blank ones dropped, so the default yields an empty set.
		// Duplicate numbers collapse into one entry.
		for (String n : get("examine_numbers", "").split(",")) {
			if (!n.trim().isEmpty()) {
				set.add(n.trim());
			}
		}
		return set;
	}

	public static String getCompXdrDir() {
		return get("comp_xdr_dir", "data/source/cxdr");
	}

	/** Per interface: <iface>_max_memory_size (bytes) and <iface>_expire_time (ms). */
	public static FileOutputConfig getFileOutputConfigs(String iface) {
		FileOutputConfig config = new FileOutputConfig();
		// The per-interface key wins, then the shared key, then the built-in value. For iface
		// "s1u" with only max_memory_size=2048 set, the result is 2048.
		config.max_memory_size = Long.parseLong(get(iface + "_max_memory_size", get("max_memory_size", "10485760")));
		// Same fallback order for expire_time: the per-interface key, then the shared key, then
		// 60000 ms.
		config.expire_time = Long.parseLong(get(iface + "_expire_time", get("expire_time", "60000")));
		return config;
	}

	/** In ms. */
	public static long getPcapSpecTime() {
		// Parsed as a long, so a value that is not a number throws NumberFormatException.
		return Long.parseLong(get("pcap_spec_time", "300000"));
	}

	public static String getPcapDir() {
		return get("pcap_dir", "data/pcap");
	}

	/** The task that writes raw data to files: text, gbiups or pcap. */
	public static String getRawFileType() {
		return get("raw_file_type", "text");
	}

	public static String getRawFileDir() {
		return get("raw_file_dir", "data/raw");
	}

	/**
	 * A plain holder filled by getFileOutputConfigs. Each call builds a new instance, so one
	 * caller's changes do not reach another.
	 */
	public static class FileOutputConfig {
		public long max_memory_size;
		public long expire_time;
	}
}
