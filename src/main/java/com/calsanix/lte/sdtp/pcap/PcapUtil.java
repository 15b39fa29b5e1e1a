/*
 * Writes raw signalling payloads into pcap files, one file per time window. Each writeRawToPcap
 * call rounds its time down to a multiple of specTime and formats it into the file name.
 * initOutputFile keeps one open stream in static state and swaps it when that name changes, and
 * writeHeadToFile writes the 24-byte header only into an empty file. tryFlush closes the stream
 * after a minute without writes, and the next write reopens the file and appends to it.
 */
package com.calsanix.lte.sdtp.pcap;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.model.raw.XdrRawPayload;
import com.calsanix.lte.model.raw.XdrRawSigPayload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PcapUtil {
	private static Logger LOGGER = LoggerFactory.getLogger(PcapUtil.class);
	public final static byte[] PACP_HEADER = new byte[] { -44, -61, -78, -95, 2, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, 0, 0, 1, 0, 0, 0 };
	private final static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMddHHmm");
	/**
	 * Window length in milliseconds, since it divides epoch millis.
	 */
	private final static long specTime = SdtpConfig.getPcapSpecTime();
	private static File outputFile = null;
	private static FileOutputStream outputStream = null;
	private static String FILE_DIR = SdtpConfig.getPcapDir();
	/**
	 * Set by every writeRawToPcap call, even with null data, and read by tryFlush to measure idle
	 * time.
	 */
	private static long LAST_REC_TIME = 0;
	static {
		// Created at class load so FileOutputStream can open files inside it.
		File dir = new File(FILE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void writeRawToPcap(XdrRawPayData raw, long millis) {
		LAST_REC_TIME = millis;
		// Rounds down to the window start, e.g. specTime 60000 and millis 125000 give 120000.
		Date date = new Date((millis / specTime) * specTime);
		String dateStr = FORMAT.format(date);
		// Runs before the data checks, so a null or skipped call still rotates or reopens the file
		// for its window.
		initOutputFile(dateStr);
		// Payloads whose interface is 11 are not written.
		if (raw != null && raw.getInterface() != 11) {
			try {
				// Records are gathered in memory and then written and flushed in one call.
				ByteArrayOutputStream array = new ByteArrayOutputStream();

				List<XdrRawPayload> payloads = raw.getPayloads();
				for (XdrRawPayload payload : payloads) {
					if (payload instanceof XdrRawSigPayload) {
						XdrRawSigPayload sig = (XdrRawSigPayload) payload;

						// Each record header is four ints, least significant byte first: the time
						// value cast to int (truncated), the second time value, then the stored
						// and captured lengths.
						array.write(intToBytes((int) sig.getTime()));// UTC时间
						array.write(intToBytes((int) sig.getTime2()));
						// Both lengths are the full load length, because the whole load is always
						// written.
						int loadLength = sig.getLoad().length;
						// 数据总长度
						array.write(intToBytes(loadLength));// 数据总长度
						// 实际捕获长度
						array.write(intToBytes(loadLength));// 实际捕获长度
						// 数据
						array.write(sig.getLoad());
					}
				}
				outputStream.write(array.toByteArray());
				outputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Opens the file for dateStr when none is open, or when the open file has a different name.
	 */
	private static void initOutputFile(String dateStr) {
		try {
			File tmp = new File(FILE_DIR, "raw" + dateStr + ".pcap");
			// outputFile is null on the first call, after tryFlush has closed the file and after a
			// failed open.
			if (outputFile == null) {
				outputFile = tmp;
				outputStream = new FileOutputStream(outputFile, true);
				// A file of this window that exists already (closed by tryFlush, or written before a
				// restart) is appended to. Each new file gets the header exactly once, before any record.
				writeHeadToFile();
				LOGGER.info("create new pcap file:" + outputFile.getName());
			} else if (!outputFile.getName().equals(tmp.getName())) {
				// The old stream is flushed and closed before outputFile is replaced, so its
				// reference is not lost while still open.
				outputStream.flush();
				outputStream.close();
				LOGGER.info("last pcap file:" + outputFile.getName() + " to close !");
				outputFile = tmp;
				outputStream = new FileOutputStream(outputFile, true);
				writeHeadToFile();
				LOGGER.info("create new pcap file:" + outputFile.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The file is not open: the next write opens it again.
			outputFile = null;
		}
	}

	private static void writeHeadToFile() {
		try {
			// In append mode a file that already holds data keeps its header and is not given
			// another one.
			if (outputFile.length() == 0) {
				outputStream.write(PACP_HEADER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Little-endian encoding, e.g. 0x01020304 gives the bytes 04 03 02 01.
	 */
	@Deprecated
	public static byte[] intToBytes(int value) {
		byte[] src = new byte[4];
		src[3] = (byte) ((value >> 24) & 0xFF);
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[0] = (byte) (value & 0xFF);
		return src;
	}

	/**
	 * The first two writes normally share one file. The write at +2 windows opens a new file. The
	 * null write at +4 windows creates a file that holds only the header.
	 */
	public static void main(String[] args) {
		List<XdrRawPayload> payloads = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 10; i++) {
			// pcap record time: s and µs
			payloads.add(new XdrRawSigPayload(0, (short) 0, (short) 0, (short) 0, (short) 0, now / 1000, now % 1000 * 1000, new byte[10]));
		}
		XdrRawPayData raw = new XdrRawPayData((short) 0, (short) 0, null, 0, 0, payloads);
		writeRawToPcap(raw, System.currentTimeMillis());
		writeRawToPcap(raw, System.currentTimeMillis());
		writeRawToPcap(raw, System.currentTimeMillis() + specTime * 2);
		writeRawToPcap(null, System.currentTimeMillis() + specTime * 4);
	}

	/**
	 * Closes the file only after more than 60000 ms since the last writeRawToPcap call. Clearing
	 * outputFile makes the next write reopen the file and append to it.
	 */
	public static void tryFlush() {
		try {
			if (outputFile != null && (System.currentTimeMillis() - LAST_REC_TIME) > 60 * 1000) {
				outputStream.flush();
				outputStream.close();
				outputFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
