/*
 * Tests SdtpFileBufferCache, which adds XDR lines under a header into per-group buffers. It hands
 * a finished FileBuffer to a queue, either when the buffer fills or when reflush finds it old
 * enough. The tests also cover SdtpFileBufferOutput, which writes a FileBuffer to disk under a
 * temporary name and then renames it. The add helper calls group, header, line and then append,
 * which is the order the cache needs.
 */
package com.calsanix.lte.sdtp.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

import org.junit.Test;

public class FileRollTest {

	private static XdrSingleSourceDIA dia(String city) {
		XdrSingleSourceDIA dia = new XdrSingleSourceDIA(new Date(1000), new Date(2000), (short) 1, (short) 0,
				new byte[16], 3868, new byte[16], 3868, 2001, 0, "realm.a", "realm.b", "host.a", "host.b");
		dia.setCommon(new XdrSingleCommon(332, city, (short) 22, new byte[16], (short) 6, "460001234567890", "", "8613800000000"));
		return dia;
	}

	/**
	 * group picks the buffer key and header gives the column line. Both are passed to append along
	 * with the formatted record.
	 */
	private static void add(SdtpFileBufferCache cache, XdrSingleSourceDIA xdr) throws Exception {
		cache.append(cache.group(xdr), cache.header(xdr), cache.line(xdr));
	}

	/** A file is handed on when its buffer reaches max_memory_size, or on reflush once expire_time old. */
	@Test
	public void rollsBySizeAndAge() throws Exception {
		ArrayBlockingQueue<FileBuffer> out = new ArrayBlockingQueue<FileBuffer>(10);
		XdrSingleSourceDIA xdr = dia("571");
		// This cache is used only to measure the header and line lengths of the record. Its size
		// and expiry are never reached.
		SdtpFileBufferCache probe = new SdtpFileBufferCache("d", 0, 0, out, 10, "dia", 0);
		int header = probe.header(xdr).length(), line = probe.line(xdr).length;

		// room for the header and two lines: the second line completes the file
		SdtpFileBufferCache bySize = new SdtpFileBufferCache("d", header + 2 * line, 3600000, out, 10, "dia", 0);
		add(bySize, xdr);
		// With an expiry of 3600000, reflush finds the file too young and hands nothing on.
		bySize.reflush();
		assertTrue(out.isEmpty());
		add(bySize, xdr);
		FileBuffer fb = out.poll();
		String text = new String(fb.getBytes(), "UTF-8");
		String[] lines = text.split("\n");
		// The three lines are the header plus the two records.
		assertEquals(3, lines.length);
		assertTrue(lines[0].startsWith("length|city|Interface|"));
		// Each line is the common part, a pipe, and then the record's own fields.
		assertEquals(xdr.getCommon() + "|" + xdr, lines[1]);
		assertEquals("d", fb.getDir());
		assertTrue(fb.getName().startsWith("dia_"));

		// Expiry 0 makes any buffer old enough on reflush. The 1 MiB size keeps the size rule from
		// firing first.
		SdtpFileBufferCache byAge = new SdtpFileBufferCache("d", 1 << 20, 0, out, 10, "dia", 0);
		// With grouping on, each city gets its own buffer and subdirectory, so cities 571 and 572
		// come out as two files.
		byAge.grouping = true;
		add(byAge, xdr);
		add(byAge, dia("572"));
		byAge.reflush();
		assertEquals(2, out.size());
		assertEquals("d" + File.separator + "571", out.poll().getDir());
		assertEquals("d" + File.separator + "572", out.poll().getDir());
	}

	/** The writer writes <name>.tmp and renames it to <name>.txt. */
	@Test
	public void writesTmpThenRenamesToTxt() throws Exception {
		File dir = Files.createTempDirectory("h8roll").toFile();
		File sub = new File(dir, "sig/s1mme");
		byte[] bytes = "length|x\n1|2\n".getBytes("UTF-8");
		// The path is sig/s1mme under a new temporary directory, which does not exist yet, so the
		// writer must create it.
		new SdtpFileBufferOutput().write(new FileBuffer(sub.getPath(), "s1mme_1", bytes));
		assertArrayEquals(bytes, Files.readAllBytes(new File(sub, "s1mme_1.txt").toPath()));
		assertFalse(new File(sub, "s1mme_1.tmp").exists());
		// Only the .txt file is left, which shows the .tmp file was renamed rather than copied.
		assertEquals(1, sub.list().length);
	}
}
