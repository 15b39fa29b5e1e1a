/*
 * Builds SDTP-framed messages holding one 400-byte S1-U record with values at fixed offsets and
 * feeds them to KafkaConsumerXdrSignalling_S1U_City. The first test checks the per-hour, per-city
 * HTTP line written to a file once later hours push the first out. The gd tests subclass the
 * handler, override putGDHttpData and capture its key or counts instead of writing.
 * KPIConfig.PROPERTIES is static and is set before the handler is built.
 */
package com.calsanix.lte.kpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calsanix.lte.kpi.config.KPIConfig;
import com.calsanix.lte.kpi.util.ConvertUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class KafkaConsumerXdrSignalling_S1U_CityTest {

	static final long HOUR = 3600000L;
	static final long T0 = 1704103200000L; // an hour start

	/** One SDTP-framed XDR message holding one S1-U HTTP record (400 bytes) as the handler reads it. */
	static byte[] message(long start) {
		// Unset bytes stay zero; absolute puts leave the position at 0, so r.array() below is the
		// whole record.
		ByteBuffer r = ByteBuffer.allocate(400);
		r.putShort(0, (short) 400).put(2, (byte) 0x70).put(3, (byte) 0x55).put(4, (byte) 11).put(21, (byte) 6);
		r.put(67, (byte) 10).put(70, (byte) 1).put(83, (byte) 10).put(86, (byte) 2);
		r.putShort(99, (short) 16654).putInt(101, 67392269).put(137, (byte) 103);
		r.putLong(138, start).putLong(146, start + 500).putShort(156, (short) 15).putShort(158, (short) 9);
		r.putInt(207, 1000).putInt(211, 60000).putInt(215, 10).putInt(219, 50);
		r.putInt(239, 20).putInt(243, 30).put(271, (byte) 1).putShort(277, (short) 200).putInt(279, 40).putInt(283, 50);
		// 409 is the 9-byte header plus the 400-byte record; type 5, sequence 1 and one content
		// follow the length.
		return ByteBuffer.allocate(409).putShort((short) 409).putShort((short) 5).putInt(1).put((byte) 1).put(r.array()).array();
	}

	@Test
	public void writesHttpKpiPerCityWhenLaterBucketsArrive() throws Exception {
		File dir = Files.createTempDirectory("kpi-s1u").toFile();
		// a cache this small has one segment, so each new key expires all older ones
		KPIConfig.PROPERTIES.setProperty("time_cache_size", "10");
		KPIConfig.PROPERTIES.setProperty("time_flash_interval", "1");
		// Output prefix in a temp folder; the name then gets the hour and "_0755.txt", as the file
		// checked below shows.
		KPIConfig.PROPERTIES.setProperty("s1u_out_file_3", dir + "/http_");
		KafkaConsumerXdrSignalling_S1U_City handler = new KafkaConsumerXdrSignalling_S1U_City("test");
		// Two records in hour T0, a minute apart, are summed: the expected line holds 2000 and
		// 120000, twice the 1000 and 60000 put at offsets 207 and 211.
		handler.messageReceived(message(T0 + 60000));
		handler.messageReceived(message(T0 + 120000));
		// the totals of a bucket are written once block_num + 1 buckets are held
		for (int i = 1; i <= 3; i++) {
			Thread.sleep(20);
			handler.messageReceived(message(T0 + i * HOUR));
		}
		// Polls up to 100 × 50 ms = 5 s, since the file may be written after messageReceived
		// returns.
		File out = new File(dir, "http_" + ConvertUtils.long2timeMillis(T0) + "_0755.txt");
		for (int i = 0; i < 100 && !out.exists(); i++) {
			Thread.sleep(50);
		}
		// 16654 and 67392269 come from record offsets 99 and 101, 15 and 9 from 156 and 158, and
		// 200 from 277.
		assertEquals(T0 + "|6|0755||10.0.0.1|10.0.0.2|16654|67392269|15|9|200|2000|120000|20|100|80|2000|120000|1000|2|2\n",
				new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void gdHttpKeyHoldsTheStatusCodeAfterTheAppSubtype() throws Exception {
		// A one-element array lets the anonymous subclass hand the key out, since captured locals
		// must be effectively final.
		final byte[][] key = new byte[1][];
		new KafkaConsumerXdrSignalling_S1U_City("gd") {
			@Override
			public void putGDHttpData(byte[] k, long ul, long dl, long ulp, long dlp, long resp, long ul2, long dl2, long delay, int rate,
					long delay2, int req1, int req2, int req3, int rate1, int rate2) {
				key[0] = k;
			}
		}.messageReceived(message(T0));
		// Key bytes 50–57 hold 15, 9 and 200 as big-endian 16-bit values, then two zero bytes.
		assertArrayEquals(new byte[] { 0, 15, 0, 9, 0, (byte) 200, 0, 0 }, Arrays.copyOfRange(key[0], 50, 58));
		// Key bytes 9–10 copy record bytes 2–3.
		assertArrayEquals(new byte[] { 0x70, 0x55 }, Arrays.copyOfRange(key[0], 9, 11));
	}

	@Test
	public void gdHttpCountsARateBetweenOneAndTwoMbitAsAboveOneM() throws Exception {
		final int[] rate1 = new int[1];
		byte[] m = message(T0);
		// 9 + 211 is record offset 211 shifted past the 9-byte header.
		ByteBuffer.wrap(m).putInt(9 + 211, 100000); // 100000 bytes down in 500 ms: 1.5 Mbit/s
		new KafkaConsumerXdrSignalling_S1U_City("gd") {
			@Override
			public void putGDHttpData(byte[] k, long ul, long dl, long ulp, long dlp, long resp, long ul2, long dl2, long delay, int rate,
					long delay2, int req1, int req2, int req3, int rate_num1, int rate2) {
				rate1[0] = rate_num1;
			}
		}.messageReceived(m);
		// The one record counts once in rate_num1, the fifteenth argument.
		assertEquals(1, rate1[0]);
	}
}
