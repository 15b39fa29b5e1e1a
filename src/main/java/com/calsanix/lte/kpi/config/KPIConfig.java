/*
 * Loads kpi.properties from the classpath once, when the class is first used, into a public
 * Properties map. Each getter reads that map again on every call and falls back to a hard-coded
 * default when the key is absent. Because the map is public and mutable, changes made to it are
 * seen by later calls. Integer getters throw NumberFormatException on text that is not a number.
 * Boolean getters return true only for "true" in any letter case.
 */
package com.calsanix.lte.kpi.config;

import com.calsanix.lte.config.SdtpConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class KPIConfig {
	private static final String CONFIG = "kpi.properties";

	public static Properties PROPERTIES = new Properties();

	static {
		// The file is found through the class loader of SdtpConfig, and the name is resolved from
		// the classpath root.
		ClassLoader classLoader = SdtpConfig.class.getClassLoader();
		InputStream is = classLoader.getResourceAsStream(CONFIG);
		// A missing file or an IOException leaves the map empty, and every getter returns its
		// default.
		try {
			if (is != null) {
				PROPERTIES.load(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value is not trimmed, so "100000 " with a trailing space throws here; only getThreadNum
	 * trims before parsing.
	 */
	public static int getMiddleCacheSize() {
		return Integer.parseInt(PROPERTIES.getProperty("middle_cache_size", "100000"));
	}

	public static int getTimeFlashInterval() {
		return Integer.parseInt(PROPERTIES.getProperty("time_flash_interval", "1000"));
	}

	public static int getTimeCacheSize() {
		return Integer.parseInt(PROPERTIES.getProperty("time_cache_size", "500000"));
	}

	public static int getBlockNum() {
		return Integer.parseInt(PROPERTIES.getProperty("block_num", "2"));
	}

	/**
	 * The generic and volte block times default to 5, while the s1u, term and tag block times
	 * default to 60.
	 */
	public static int getBlockTime() {
		return Integer.parseInt(PROPERTIES.getProperty("block_time", "5"));
	}

	public static int getBlockTimeS1u() {
		return Integer.parseInt(PROPERTIES.getProperty("block_time_s1u", "60"));
	}

	public static int getBlockTimeTerm() {
		return Integer.parseInt(PROPERTIES.getProperty("block_time_term", "60"));
	}
	
	
	public static int getBlockTimeTag() {
		return Integer.parseInt(PROPERTIES.getProperty("block_time_tag", "60"));
	}
	
	
	public static int getBlockTimeVolte() {
		return Integer.parseInt(PROPERTIES.getProperty("block_time_volte", "5"));
	}

	/**
	 * The key ends in the type number, so type 2 looks up s1mme_out_file_2. A type with no entry
	 * gets the same fixed default path as every other type.
	 */
	public static String getS1mmeOutFile(int type) {
		return PROPERTIES.getProperty("s1mme_out_file_" + type, "/home/name_s1mme_null");
	}

	public static String getAreaOutFile(int type) {
		return PROPERTIES.getProperty("area_out_file_" + type, "/home/name_area_null");
	}

	public static String getS6aOutFile(int type) {
		return PROPERTIES.getProperty("s6a_out_file_" + type, "/home/name_null");
	}

	public static String getSgsOutFile(int type) {
		return PROPERTIES.getProperty("sgs_out_file_" + type, "/home/name_null");
	}

	public static String getS11OutFile(int type) {
		return PROPERTIES.getProperty("s11_out_file_" + type, "/home/name_null");
	}

	public static String getS1uOutFile(int type) {
		return PROPERTIES.getProperty("s1u_out_file_" + type, "/home/name_null");
	}

	public static String getVolteOutFile(int type) {
		return PROPERTIES.getProperty("volte_out_file_" + type, "/home/volte_null");
	}
	
	
	public static boolean getCountWork() {
		return Boolean.parseBoolean(PROPERTIES.getProperty("count_work", "false"));
	}
	
	public static String getKpiImeiFile() {
		return PROPERTIES.getProperty("kpi_imei_file", "/home/kpi/kpi_imei.txt");
	}
	
	public static String getKpiCityFile() {
		return PROPERTIES.getProperty("kpi_city_file", "/home/kpi/kpi_city.txt");
	}
	
	/**
	 * Unlike the two getters above, this key has no _file suffix.
	 */
	public static String getKpiCityGuangDongFile() {
		return PROPERTIES.getProperty("kpi_city_guangdong", "/home/kpi/kpi_city_guangdong.txt");
	}
	
	
	/**
	 * The key prefix is s1u_tag_file_, not a tag_out_file_ form.
	 */
	public static String getTAGOutFile(int type){
		return PROPERTIES.getProperty("s1u_tag_file_" + type, "/home/name_tag");
	}

	/**
	 * The only output-file getter whose default includes the type; type 3 gives
	 * /home/term_file_null_3_.
	 */
	public static String getTermUserOutFile(int type) {
		return PROPERTIES.getProperty("term_out_file_" + type, "/home/term_file_null_" + type + "_");
	}

	/**
	 * Trims before parsing and returns a boxed Integer; a value such as "x" still throws.
	 */
	public static Integer getThreadNum() {
		return Integer.valueOf(PROPERTIES.getProperty("thread_num", "1").trim());
	}
	
	/**
	 * No trim here, so "TRUE" enables the flag but "true " or "yes" leaves it false.
	 */
	public static boolean getKpiS1u(){
		return Boolean.parseBoolean(PROPERTIES.getProperty("kpi_s1u", "false"));
	}
	
	public static boolean getKpiSig(){
		return Boolean.parseBoolean(PROPERTIES.getProperty("kpi_sig", "false"));
	}
	
	public static boolean getKpiTerm(){
		return Boolean.parseBoolean(PROPERTIES.getProperty("kpi_term", "false"));
	}
	
	public static boolean getKpiVolte(){
		return Boolean.parseBoolean(PROPERTIES.getProperty("kpi_volte", "false"));
	}

	public static boolean getKpiCopy(){
		return Boolean.parseBoolean(PROPERTIES.getProperty("kpi_copy", "false"));
	}

	/**
	 * Topic names are trimmed, so spaces around the value in the file do not reach the topic name.
	 */
	public static String getKpiS1uTopic(){
		return PROPERTIES.getProperty("kpi_s1u_topic", "xdr").trim();
	}

	public static String getKpiVolteTopic(){
		return PROPERTIES.getProperty("kpi_volte_topic", "ftp-volte").trim();
	}

	public static String getKpiCopyTopic(){
		return PROPERTIES.getProperty("kpi_copy_topic", "xdr").trim();
	}

	/**
	 * Folder whose *.txt hex files are replayed; empty means no replay.
	 */
	public static String getKpiReplayDir(){
		// After trimming, a value of only spaces also counts as empty.
		return PROPERTIES.getProperty("kpi_replay_dir", "").trim();
	}

	public static String getKpiReplayTopic(){
		return PROPERTIES.getProperty("kpi_replay_topic", "xdr-replay").trim();
	}

	/**
	 * Unlike the topic getters, this path is returned without trimming.
	 */
	public static String getCopyXdrOutFile(){
		return PROPERTIES.getProperty("copy_xdr", "/home/copy_xdr");
	}

}
