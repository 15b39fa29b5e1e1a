/*
 * Feeds framed 80-byte records to CopyKafkaConsumerXdrSignalling and checks that one minute's
 * messages are written as hex lines, each a whole message with its header, to a file named by the
 * minute's start. The interface byte sits at record offset 4 and the start time at an offset given
 * per message, so UEMR and cell MR records must still land in their own minute.
 */
package com.calsanix.lte.kpi.copy;

import static org.junit.Assert.assertEquals;

import com.calsanix.lte.kpi.config.KPIConfig;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

public class CopyKafkaConsumerXdrSignallingTest {

	/** An SDTP-framed message with one S1-MME record whose start time is at record offset 55. */
	static byte[] message(long start, int seq) {
		return message(5, 55, start, seq);
	}

	/** One record of interface iface with its start time at record offset at, ids before it. */
	static byte[] message(int iface, int at, long start, int seq) {
		ByteBuffer m = ByteBuffer.allocate(9 + 80).putShort((short) 89).putShort((short) 5).putInt(seq).put((byte) 1);
		// 89 is the 9-byte header plus 80; the record's first two bytes repeat its length 80, and
		// put(13) is record offset 4.
		return m.putShort(9, (short) 80).put(13, (byte) iface).put(9 + 55, (byte) 0x12).putLong(9 + at, start).array();
	}

	@Test
	public void copiesTheMessagesOfAMinuteAsHexLines() throws Exception {
		File dir = Files.createTempDirectory("kpi-copy").toFile();
		KPIConfig.PROPERTIES.setProperty("copy_xdr", dir + "/copy_xdr_");
		long t0 = 1704103200000L;
		// a and b fall one and two seconds into the minute starting at t0.
		byte[] a = message(t0 + 1000, 1), b = message(t0 + 2000, 2);
		// UEMR and cell MR hold their times after their ids: they stay in their own minute
		byte[] uemr = message(3, 69, t0 + 1500, 5), cellMr = message(4, 62, t0 + 1600, 6);
		CopyKafkaConsumerXdrSignalling handler = new CopyKafkaConsumerXdrSignalling("test");
		handler.messageReceived(a);
		handler.messageReceived(uemr);
		handler.messageReceived(cellMr);
		handler.messageReceived(b);
		// a minute is written once two later minutes have arrived
		handler.messageReceived(message(t0 + 60000, 3));
		handler.messageReceived(message(t0 + 120000, 4));
		// The name is the prefix plus t0 as yyyyMMddHHmmss in the JVM's default time zone.
		File out = new File(dir, "copy_xdr_" + new SimpleDateFormat("yyyyMMddHHmmss").format(t0) + ".txt");
		// Waits up to 5 s, since the file may appear after messageReceived returns.
		for (int i = 0; i < 100 && !out.exists(); i++) {
			Thread.sleep(50);
		}
		List<String> lines = Files.readAllLines(out.toPath());
		// Both lists are sorted, so only the set of lines is checked, not their write order;
		// Arrays.asList allows sort because it supports set.
		lines.sort(null);
		List<String> expected = Arrays.asList(Hex.encodeHexString(a), Hex.encodeHexString(b), Hex.encodeHexString(uemr),
				Hex.encodeHexString(cellMr));
		expected.sort(null);
		assertEquals(expected, lines);
	}
}
