/*
 * Appends comma-joined text lines to a rolling raw file, keeping the open file, its open time, its
 * character count and a name sequence in static fields. All three methods synchronize on the
 * class, so writes, age checks and closes never interleave. output opens a file lazily and close
 * ends it, so the next output starts a new one.
 */
package com.calsanix.lte.output;

import com.calsanix.lte.config.SdtpConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes raw records as text lines into raw_file_dir. A file is written as
 * raw_&lt;time&gt;_&lt;n&gt;.txt.tmp and renamed to .txt once it holds raw_max_memory_size bytes or is
 * raw_expire_time old (getFileOutputConfigs("raw")); roll() checks the age and is scheduled by
 * LteMain.
 */
public class OriginalRawFileOutput {
	private static final Logger LOGGER = LoggerFactory.getLogger(OriginalRawFileOutput.class);
	private static final SdtpConfig.FileOutputConfig CONFIG = SdtpConfig.getFileOutputConfigs("raw");
	private static final String TMP = ".tmp";

	private static File file;
	private static Writer writer;
	private static long openTime;
	private static long size;
	private static int seq;

	/**
	 * Writes the fields joined by "," as one line.
	 */
	public static synchronized void output(String... fields) {
		try {
			if (writer == null) {
				File dir = new File(SdtpConfig.getRawFileDir());
				dir.mkdirs();
				openTime = System.currentTimeMillis();
				// seq grows for the life of the process, so two files opened in the same second
				// differ only in the trailing number, _1 then _2.
				file = new File(dir, "raw_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(openTime)) + "_" + (++seq) + ".txt" + TMP);
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
				size = 0;
			}
			String line = String.join(",", fields) + "\n";
			writer.write(line);
			// This counts characters, not encoded bytes, so lines with non-ASCII text make the
			// file larger than size says.
			size += line.length();
			// The check runs after the write, so a file can pass the limit by up to one line.
			if (size >= CONFIG.max_memory_size) {
				close();
			}
		} catch (IOException e) {
			LOGGER.error("raw file output", e);
		}
	}

	/**
	 * Closes the current file when it is raw_expire_time old.
	 */
	public static synchronized void roll() {
		if (writer != null && System.currentTimeMillis() - openTime >= CONFIG.expire_time) {
			close();
		}
	}

	/**
	 * Closes the current file and renames it without ".tmp".
	 */
	public static synchronized void close() {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			LOGGER.error("raw file close", e);
		}
		// The writer is cleared even when close failed, so the next output opens a fresh file.
		writer = null;
		String name = file.getName();
		if (!file.renameTo(new File(file.getParentFile(), name.substring(0, name.length() - TMP.length())))) {
			LOGGER.error("raw file not renamed: " + file);
		}
	}
}
