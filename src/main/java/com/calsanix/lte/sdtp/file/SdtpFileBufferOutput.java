/*
 * Runs as a single consumer loop that takes FileBuffers from the bounded queue exposed by
 * getFileBufferQueue. Each one is written into its directory under a temporary name and then
 * atomically renamed to its final name. Files and bytes are counted only after the rename
 * succeeds, and log reports these counts and resets them.
 */
package com.calsanix.lte.sdtp.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the FileBuffers of its caches to disk: first as <name>.tmp, then renamed to <name>.txt, so
 * a reader of *.txt never sees a file that is still being written.
 */
public class SdtpFileBufferOutput implements Runnable {
	private static final Logger logger = LoggerFactory.getLogger(SdtpFileBufferOutput.class);

	private final ArrayBlockingQueue<FileBuffer> fileBufferQueue = new ArrayBlockingQueue<FileBuffer>(1000);
	private final AtomicLong files = new AtomicLong();
	private final AtomicLong bytes = new AtomicLong();

	public ArrayBlockingQueue<FileBuffer> getFileBufferQueue() {
		return fileBufferQueue;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// take blocks until a buffer arrives. An interrupt while waiting ends the thread,
				// while a failed write is only logged and the loop goes on to the next buffer.
				write(fileBufferQueue.take());
			} catch (InterruptedException e) {
				return;
			} catch (IOException e) {
				logger.error("file output", e);
			}
		}
	}

	void write(FileBuffer fb) throws IOException {
		Path dir = Paths.get(fb.getDir());
		Files.createDirectories(dir);
		Path tmp = dir.resolve(fb.getName() + ".tmp");
		Files.write(tmp, fb.getBytes());
		// If the write or the move throws, the counters below are skipped, so a failed buffer is
		// never counted.
		Files.move(tmp, dir.resolve(fb.getName() + ".txt"), StandardCopyOption.ATOMIC_MOVE);
		files.incrementAndGet();
		bytes.addAndGet(fb.getBytes().length);
	}

	/** Logs and resets the counts of the last periodMs. */
	public void log(long periodMs) {
		// getAndSet zeroes both counters for the next period. With periodMs 5000 and 10,000,000
		// bytes, the reported rate is 2,000,000 bytes/s; a periodMs of 0 throws
		// ArithmeticException.
		long b = bytes.getAndSet(0);
		logger.info("file output: files:" + files.getAndSet(0) + ",bytes/s:" + b * 1000L / periodMs + ",queue:"
				+ fileBufferQueue.size());
	}
}
