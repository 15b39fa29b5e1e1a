/*
 * Accumulates lines per group in memory and hands full or old buffers, as FileBuffer objects, to a
 * shared output queue. append and reflush are synchronized on the cache, so the size cut and the
 * age cut never act on one buffer at once. Subclasses call append for each record and reflush from
 * their own loop.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.model.XdrData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Buffers the text lines of one file kind, one buffer per group (the group is a subfolder; "" is
 * the folder itself). A buffer becomes a file (a FileBuffer for the writer) once it holds
 * maxMemorySize bytes, or, on reflush(), once it is expireTime ms old. Every file starts with the
 * header line of its first record.
 */
public abstract class FileBufferCache implements Runnable {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

	protected final String dir;
	protected final long maxMemorySize;
	protected final long expireTime;
	protected final ArrayBlockingQueue<FileBuffer> out;
	/** File name prefix. */
	protected final String name;
	/** Set by the grouping tools: one subfolder per city. */
	protected volatile boolean grouping;

	/**
	 * Insertion order means reflush checks, and emits, buffers in the order their groups were
	 * created.
	 */
	private final Map<String, Part> parts = new LinkedHashMap<String, Part>();
	/**
	 * Appended to every file name, so two files made in the same millisecond still differ. It is
	 * only touched under the instance lock.
	 */
	private long seq;

	protected FileBufferCache(String dir, long maxMemorySize, long expireTime, ArrayBlockingQueue<FileBuffer> out, String name) {
		this.dir = dir;
		this.maxMemorySize = maxMemorySize;
		this.expireTime = expireTime;
		this.out = out;
		this.name = name;
	}

	/** Queues one record; blocks while the cache's queue is full. */
	public abstract void put(XdrData xdr) throws InterruptedException;

	protected synchronized void append(String group, String header, byte[] line) throws InterruptedException {
		Part part = parts.get(group);
		if (part == null) {
			part = new Part();
			parts.put(group, part);
			part.writeBytes(header.getBytes(StandardCharsets.UTF_8));
		}
		part.writeBytes(line);
		// The size is checked after the write, so a file can exceed maxMemorySize by up to one
		// line. E.g. with a limit of 1000 and 990 bytes held, a 50-byte line emits a 1040-byte
		// file.
		if (part.size() >= maxMemorySize) {
			// Removed before emitting, so the group's next line starts a fresh buffer with its own
			// header.
			parts.remove(group);
			emit(group, part);
		}
	}

	/** Hands on every buffer that is at least expireTime ms old. */
	public synchronized void reflush() {
		long now = System.currentTimeMillis();
		try {
			for (Iterator<Map.Entry<String, Part>> it = parts.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Part> e = it.next();
				// created is set when the buffer is made, i.e. at its first line, so age counts
				// from the first record, not the last.
				if (now - e.getValue().created >= expireTime) {
					it.remove();
					emit(e.getKey(), e.getValue());
				}
			}
		} catch (InterruptedException e) {
			// An interrupt during out.put ends this pass early. The flag is restored so the
			// caller's loop sees it.
			Thread.currentThread().interrupt();
		}
	}

	private void emit(String group, Part part) throws InterruptedException {
		// The empty group maps to dir itself, and any other group to a subfolder, e.g. dir "out"
		// and group "0571" give out/0571 on Unix.
		String d = group.isEmpty() ? dir : dir + File.separator + group;
		// out.put blocks while the writer queue is full. It holds this cache's lock, so appends
		// and reflushes wait as well.
		out.put(new FileBuffer(d, name + "_" + LocalDateTime.now().format(TIME) + "_" + (++seq), part.toByteArray()));
	}

	private static class Part extends ByteArrayOutputStream {
		final long created = System.currentTimeMillis();
	}
}
