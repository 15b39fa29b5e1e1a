/*
 * Receives records on a bounded queue and, on its own thread, turns each into a header and a text
 * line for FileBufferCache's buffering. put blocks the producer while the queue is full. Every
 * pass of run polls, appends any record, then checks for expired buffers, so an idle interface
 * still flushes. Headers are built once per record class by reflection and cached.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.model.XdrData;
import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceRX;
import com.calsanix.lte.model.single.XdrSingleSourceS1U;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UBusinessCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UMobileCommon;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The file cache of one interface (or S1-U app type, or compound type), run on its own thread. A
 * line is the record's text: common "|" body for single XDRs (RX by its toByte() chunks), the
 * toStringArr() parts joined by "|" for compound XDRs, toString() for S1-U (its commons included).
 * The header line names the fields of the common(s), then the body class's, so its first column is
 * "length".
 */
public class SdtpFileBufferCache extends FileBufferCache {
	private static final Logger logger = LoggerFactory.getLogger(SdtpFileBufferCache.class);

	final String Interface;
	final ArrayBlockingQueue<XdrData> queue;
	private final Map<Class<?>, String> headers = new ConcurrentHashMap<Class<?>, String>();

	public SdtpFileBufferCache(String dir, long max_memory_size, long expire_time, ArrayBlockingQueue<FileBuffer> out,
			int queueSize, String Interface, int appTypeCode) {
		// The file name prefix is the interface name, with the app code added unless it is 0, e.g.
		// "s1mme" with code 0 stays "s1mme", while code 3 gives "s1mme_3".
		super(dir, max_memory_size, expire_time, out, appTypeCode == 0 ? Interface : Interface + "_" + appTypeCode);
		this.Interface = Interface;
		this.queue = new ArrayBlockingQueue<XdrData>(queueSize);
	}

	@Override
	public void put(XdrData xdr) throws InterruptedException {
		queue.put(xdr);
	}

	@Override
	public void run() {
		// The poll timeout bounds how late an expired buffer is written.
		long poll = Math.max(1, Math.min(expireTime, 1000));
		// The poll wait is expireTime capped at 1000 and at least 1, e.g. expireTime 300000 polls
		// every 1000 ms, 200 every 200 ms, and 0 or less every 1 ms.
		while (true) {
			try {
				XdrData xdr = queue.poll(poll, TimeUnit.MILLISECONDS);
				if (xdr != null) {
					// group, header and line are built outside the lock; only append is
					// synchronized.
					append(group(xdr), header(xdr), line(xdr));
				}
				// This runs even when the poll timed out, so buffers age out without new records.
				reflush();
			} catch (InterruptedException e) {
				// An interrupt, whether during the poll or during a blocked emit, ends the thread.
				return;
			} catch (Exception e) {
				// Any other failure, e.g. a ClassCastException in line(), drops that record and
				// the loop continues.
				logger.error(Interface + " file cache", e);
			}
		}
	}

	String group(XdrData xdr) {
		if (!grouping || !(xdr instanceof XdrSingleSource)) {
			return "";
		}
		String city = ((XdrSingleSource) xdr).getCommon().getCity();
		// With grouping on, a record without a city goes to the "none" subfolder, never to the
		// main folder. Compound records always use the main folder.
		return city == null || city.isEmpty() ? "none" : city;
	}

	String header(XdrData xdr) {
		// The S1-U header lists the fields of the three commons and then one "app" column; the
		// replace puts "|app" before the only line end that columns() adds.
		if (xdr instanceof XdrSingleSourceS1U) {
			// the app part is one column, its fields joined by XdrSingleS1UApp._S1U_DELIMITER_
			return headers.computeIfAbsent(XdrSingleSourceS1U.class, c -> columns(XdrSingleS1UCommon.class,
					XdrSingleS1UMobileCommon.class, XdrSingleS1UBusinessCommon.class).replace("\n", "|app\n"));
		}
		// Cached per concrete class, so the reflection runs once per class. A single body class
		// gets the XdrSingleCommon fields first, then its own.
		return headers.computeIfAbsent(xdr.getClass(), c -> columns(xdr instanceof XdrCompoundSource
				? XdrCompoundCommon.class : XdrSingleCommon.class, c));
	}

	byte[] line(XdrData xdr) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (xdr instanceof XdrCompoundSource) {
			b.writeBytes(String.join("|", ((XdrCompoundSource) xdr).toStringArr()).getBytes(StandardCharsets.UTF_8));
		} else {
			XdrSingleSource single = (XdrSingleSource) xdr;
			// an S1-U record's text holds its commons
			if (!(xdr instanceof XdrSingleSourceS1U)) {
				// The common's text is followed by "|" so the body text starts a new column.
				b.writeBytes((single.getCommon() + "|").getBytes(StandardCharsets.UTF_8));
			}
			if (xdr instanceof XdrSingleSourceRX) {
				// RX's toString() is empty: its text form is toByte()
				for (byte[] chunk : ((XdrSingleSourceRX) xdr).toByte()) {
					// Chunks are copied as they are, with no separator added between them.
					b.writeBytes(chunk);
				}
			} else {
				b.writeBytes(single.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// Every line ends with exactly one newline byte, which keeps records apart inside the
		// buffer.
		b.write('\n');
		return b.toByteArray();
	}

	/** The instance field names of the classes, joined by "|", and a line end. */
	private static String columns(Class<?>... classes) {
		StringBuilder sb = new StringBuilder();
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					// The separator is skipped only before the very first name, so the columns of
					// several classes run on, e.g. fields a and b followed by c give "a|b|c".
					sb.append(sb.length() == 0 ? "" : "|").append(f.getName());
				}
			}
		}
		return sb.append('\n').toString();
	}
}
