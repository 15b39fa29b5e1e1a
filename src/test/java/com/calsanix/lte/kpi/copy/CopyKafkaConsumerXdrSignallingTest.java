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
		ByteBuffer m = ByteBuffer.allocate(9 + 80).putShort((short) 89).putShort((short) 5).putInt(seq).put((byte) 1);
		return m.putShort(9, (short) 80).put(13, (byte) 5).putLong(9 + 55, start).array();
	}

	@Test
	public void copiesTheMessagesOfAMinuteAsHexLines() throws Exception {
		File dir = Files.createTempDirectory("kpi-copy").toFile();
		KPIConfig.PROPERTIES.setProperty("copy_xdr", dir + "/copy_xdr_");
		long t0 = 1704103200000L;
		byte[] a = message(t0 + 1000, 1), b = message(t0 + 2000, 2);
		CopyKafkaConsumerXdrSignalling handler = new CopyKafkaConsumerXdrSignalling("test");
		handler.messageReceived(a);
		handler.messageReceived(b);
		// a minute is written once two later minutes have arrived
		handler.messageReceived(message(t0 + 60000, 3));
		handler.messageReceived(message(t0 + 120000, 4));
		File out = new File(dir, "copy_xdr_" + new SimpleDateFormat("yyyyMMddHHmmss").format(t0) + ".txt");
		for (int i = 0; i < 100 && !out.exists(); i++) {
			Thread.sleep(50);
		}
		List<String> lines = Files.readAllLines(out.toPath());
		lines.sort(null);
		assertEquals(Arrays.asList(Hex.encodeHexString(a), Hex.encodeHexString(b)), lines);
	}
}
