/*
 * Feeds the VoLTE city KPI handler SIP register lines and checks the per-city file it writes for
 * the first 5-minute bucket. Configuration goes into the shared KPIConfig properties before the
 * handler is built. The first bucket is written only after lines from later buckets have arrived.
 */
package com.calsanix.lte.kpi.volte;

import static org.junit.Assert.assertEquals;

import com.calsanix.lte.kpi.config.KPIConfig;
import com.calsanix.lte.kpi.util.ConvertUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class KafkaConsumerXdrSignalling_Volte_CityTest {

	/**
	 * Start of the first bucket; every line's times are offsets from it.
	 */
	static final long T0 = 1704103200000L;

	/** A Mw SIP register line (interface 14, procedure 1) lasting delay ms. */
	static String register(long start, long delay) {
		// Sixty empty fields, so once joined by pipes only the fields set below carry values.
		String[] c = new String[60];
		Arrays.fill(c, "");
		c[0] = "758";
		c[1] = "0755";
		c[2] = "14";
		c[8] = "1";
		c[9] = "" + start;
		c[10] = "" + (start + delay);
		c[12] = "0";
		c[20] = "10.0.0.1";
		c[22] = "10.0.0.2";
		c[26] = "123";
		c[31] = "456";
		c[49] = "200";
		return String.join("|", c);
	}

	@Test
	public void writesRegisterKpiPerCityWhenLaterBucketsArrive() throws Exception {
		File dir = Files.createTempDirectory("kpi-volte").toFile();
		// a cache this small has one segment, so each new key expires all older ones
		KPIConfig.PROPERTIES.setProperty("time_cache_size", "10");
		KPIConfig.PROPERTIES.setProperty("time_flash_interval", "1");
		KPIConfig.PROPERTIES.setProperty("volte_out_file_2", dir + "/mw_register_");
		KafkaConsumerXdrSignalling_Volte_City handler = new KafkaConsumerXdrSignalling_Volte_City("test");
		handler.messageReceived("length|city|interface");
		handler.messageReceived(register(T0 + 1000, 300));
		handler.messageReceived(register(T0 + 2000, 400));
		// 5-minute buckets; one is written once block_num + 1 buckets are held
		for (int i = 1; i <= 3; i++) {
			Thread.sleep(20);
			handler.messageReceived(register(T0 + i * 300000, 100));
		}
		// The name is built from the bucket start and the city field 0755 that register() sets.
		File out = new File(dir, "mw_register_" + ConvertUtils.long2timeMillis(T0) + "_0755.txt");
		// The file can appear after messageReceived returns, so this polls up to 100 times, 50 ms
		// apart, before reading it.
		for (int i = 0; i < 100 && !out.exists(); i++) {
			Thread.sleep(50);
		}
		// The two registers of the first bucket give a total delay of 300 + 400 = 700 and a count
		// of 2. The lines at T0 + 300000 and later fall into other buckets.
		assertEquals(T0 + "|0755|123|10.0.0.1|10.0.0.2|0|200|700|2\n", new String(Files.readAllBytes(out.toPath())));
	}
}
