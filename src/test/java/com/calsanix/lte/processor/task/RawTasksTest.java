/*
 * The raw-data tasks are exercised, each on its own queue. record() builds raw records, and
 * start() queues loads and runs a task on a daemon thread. The tests then poll the text or pcap
 * output until the expected content appears. RawDataFileOutputTask and RawGbiupsDataFileOutputTask
 * write text lines under raw_file_dir, while RawPcapFileTask and PcapUtil write pcap files under
 * pcap_dir. RawBytesDecoder is called directly. dir and the properties set in setUp and textDir
 * are static, so all tests share them.
 */
package com.calsanix.lte.processor.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.output.OriginalRawFileOutput;
import com.calsanix.lte.processor.decoder.RawBytesDecoder;
import com.calsanix.lte.processor.statistics.RawStat;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;
import com.calsanix.lte.sdtp.pcap.PcapUtil;
import com.google.common.primitives.Bytes;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.commons.codec.binary.Hex;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each raw task on its own queue: SDTP raw load, decoder, output, file.
 */
public class RawTasksTest {

	static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("raw").toFile();
		SdtpConfig.PROPERTIES.setProperty("pcap_dir", new File(dir, "pcap").getPath());
	}

	/** A raw record with id bytes all `id`, one 4-byte packet per time (s). */
	static byte[] record(int iface, int id, int... secs) {
		// The size is 24 header bytes plus 18 per packet. The header is interface, a byte 6, 16 id
		// bytes, a two-byte total length and an int; each packet is length 4, four fixed bytes,
		// seconds, an int 500 and four payload bytes. Two packets give a length of 24 + 36 = 60.
		ByteBuffer b = ByteBuffer.allocate(24 + secs.length * 18);
		byte[] xdrId = new byte[16];
		Arrays.fill(xdrId, (byte) id);
		b.put((byte) iface).put((byte) 6).put(xdrId).putShort((short) b.capacity()).putInt(1700000000);
		for (int s : secs) {
			b.putShort((short) 4).put(new byte[] { 1, 1, 17, 0 }).putInt(s).putInt(500).put(new byte[] { 1, 2, 3, 4 });
		}
		return b.array();
	}

	static ArrayBlockingQueue<XDRRawDataSendReq> start(AbstractOutputTask<XDRRawDataSendReq> task, byte[]... loads) {
		// All loads are queued before the thread starts, so the task finds them all waiting.
		for (byte[] load : loads) {
			task.queue.add(new XDRRawDataSendReq(load));
		}
		Thread t = new Thread(task);
		t.setDaemon(true);
		t.start();
		return task.queue;
	}

	/** Rolls the text file until the lines have come (5 s at most). */
	static List<String> lines(File textDir, int n) throws Exception {
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < 100 && lines.size() < n; i++) {
			Thread.sleep(50);
			// Closing rolls the current file so its lines can be read; the list is rebuilt from
			// every .txt file in name order on each round.
			OriginalRawFileOutput.close();
			lines.clear();
			File[] files = textDir.listFiles((d, name) -> name.endsWith(".txt"));
			Arrays.sort(files);
			for (File f : files) {
				lines.addAll(Files.readAllLines(f.toPath()));
			}
		}
		return lines;
	}

	static File textDir(String name) {
		// The current output is closed before raw_file_dir changes, so the next lines go to the
		// new folder.
		OriginalRawFileOutput.close();
		File d = new File(dir, name);
		SdtpConfig.PROPERTIES.setProperty("raw_file_dir", d.getPath());
		return d;
	}

	@Test
	public void textLinePerRecordAndCountPerId() throws Exception {
		File d = textDir("text");
		// The first load holds two records back to back and the second load one, so three lines
		// are expected in that order.
		start(new RawDataFileOutputTask(new ArrayBlockingQueue<>(10)), Bytes.concat(record(5, 0xa1, 100, 101), record(9, 0xb2, 200, 201)),
				record(5, 0xa1, 300, 301));
		List<String> lines = lines(d, 3);
		String a = "a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1a1";
		assertEquals(Arrays.asList("5," + a + ",100,101", "9,b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2,200,201", "5," + a + ",300,301"), lines);
		// RawStat counts records per id: id a1 arrived twice, b2 once.
		assertEquals(2, RawStat.CACHE.asMap().get(a).getData().get());
	}

	@Test
	public void gbiupsRecordText() throws Exception {
		File d = textDir("gbiups");
		// The 31 bytes are 8 id bytes, length 21, four single bytes, three ints, a short and a
		// three-byte payload. The expected text shows each field, and the payload only by its
		// length 3.
		ByteBuffer b = ByteBuffer.allocate(31);
		b.put(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }).putShort((short) 21).put(new byte[] { 1, 10, 1, 7 }).putInt(0).putInt(123).putInt(1700000000).putShort((short) 1).put(new byte[] { 9, 9, 9 });
		start(new RawGbiupsDataFileOutputTask(new ArrayBlockingQueue<>(10)), b.array());
		assertEquals(Arrays.asList("XdrRawPayDataGbiups [cdrid=0102030405060708, len=21, ver=1, linkType=10, cardType=1, cardID=7, timeOffset=0, time=123, time2=1700000000, sequenceNum=1, load1=(3)]"), lines(d, 1));
	}

	@Test
	public void pcapHeaderAndPacketsWithoutS1U() throws Exception {
		// The interface 11 record at second 150 must not reach the pcap files; only 100, 101, 200
		// and 201 may appear.
		start(new RawPcapFileTask(new ArrayBlockingQueue<>(10)), Bytes.concat(record(5, 1, 100, 101), record(11, 2, 150), record(9, 3, 200, 201)));
		File pcapDir = new File(dir, "pcap");
		List<Integer> secs = new ArrayList<>();
		for (int i = 0; i < 100 && secs.size() < 4; i++) {
			Thread.sleep(50);
			secs.clear();
			File[] files = pcapDir.listFiles();
			// listFiles() is null until the folder exists.
			for (File f : files == null ? new File[0] : files) {
				secs.addAll(packetSecs(f));
			}
		}
		assertEquals(Arrays.asList(100, 101, 200, 201), secs);
	}

	/** The seconds of a pcap file's packets, after its one global header. */
	static List<Integer> packetSecs(File f) throws Exception {
		// Little-endian pcap layout: a 24-byte global header, then per packet the seconds,
		// microseconds, captured length and original length, followed by the captured bytes.
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		byte[] head = new byte[24];
		b.get(head);
		assertArrayEquals(PcapUtil.PACP_HEADER, head);
		List<Integer> secs = new ArrayList<>();
		// Stops once fewer than 16 bytes remain, so a partial trailing header is not read.
		while (b.remaining() >= 16) {
			secs.add(b.getInt());
			b.getInt();
			int len = b.getInt();
			b.getInt();
			b.position(b.position() + len);
		}
		return secs;
	}

	/** A window file closed after 60 s without a packet is appended to when its window goes on. */
	@Test
	public void pcapReopenedAfterIdleCloseKeepsEarlierPackets() throws Exception {
		// Both writes use the same time an hour back, so they fall into the same window file.
		long idle = System.currentTimeMillis() - 3600000;
		// Nine zero bytes go in front because RawBytesDecoder skips a load header of that size.
		PcapUtil.writeRawToPcap(new RawBytesDecoder().decode(Bytes.concat(new byte[9], record(5, 1, 100, 101))).get(0), idle);
		// The flush between the writes comes before the second write, which must add packet 102 to
		// the file rather than replace 100 and 101.
		PcapUtil.tryFlush();
		PcapUtil.writeRawToPcap(new RawBytesDecoder().decode(Bytes.concat(new byte[9], record(5, 1, 102))).get(0), idle);
		PcapUtil.tryFlush();
		long spec = SdtpConfig.getPcapSpecTime();
		// The file name is raw plus the window start: the time rounded down to a multiple of the
		// spec time, formatted yyyyMMddHHmm. With a spec of 300000 ms, 1700000123456 would give
		// 1700000100000.
		File file = new File(dir, "pcap/raw" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(idle / spec * spec)) + ".pcap");
		assertEquals(Arrays.asList(100, 101, 102), packetSecs(file));
		file.delete();
	}

	/** A window file that could not be opened is opened by the next write of its window. */
	@Test
	public void pcapOpenedAgainAfterAFailedOpen() throws Exception {
		long idle = System.currentTimeMillis() - 7200000, spec = SdtpConfig.getPcapSpecTime();
		File file = new File(dir, "pcap/raw" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(idle / spec * spec)) + ".pcap");
		file.mkdirs(); // a directory of the file's name: the open fails
		PcapUtil.writeRawToPcap(new RawBytesDecoder().decode(Bytes.concat(new byte[9], record(5, 1, 100))).get(0), idle);
		// The directory is removed, so the next write of the same window can open the file; only
		// packet 101 is in it.
		file.delete();
		PcapUtil.writeRawToPcap(new RawBytesDecoder().decode(Bytes.concat(new byte[9], record(5, 1, 101))).get(0), idle);
		PcapUtil.tryFlush();
		assertEquals(Arrays.asList(101), packetSecs(file));
		file.delete();
	}

	@Test
	public void decoderSkipsHeaderAndStopsAtBadLength() {
		byte[] bad = record(5, 4, 100);
		bad[19] = 100; // length past the end
		// A two-packet record with interface 7 is followed by a record whose length runs past the
		// buffer; decoding stops there and returns only the first.
		List<XdrRawPayData> raws = new RawBytesDecoder().decode(Bytes.concat(new byte[9], record(7, 3, 100, 101), bad));
		assertEquals(1, raws.size());
		assertEquals(7, raws.get(0).getInterface());
		assertEquals("03030303030303030303030303030303", Hex.encodeHexString(raws.get(0).getXdrID()));
		assertEquals(2, raws.get(0).getPayloads().size());
	}
}
