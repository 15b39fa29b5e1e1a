/*
 * Value passed through the output queue from FileBufferCache to a writer. The byte array is stored
 * as given, not copied.
 */
package com.calsanix.lte.sdtp.file;

/**
 * One finished file: its directory, its name without extension, and its content.
 */
public class FileBuffer {
	private final String dir;
	private final String name;
	private final byte[] bytes;

	public FileBuffer(String dir, String name, byte[] bytes) {
		this.dir = dir;
		this.name = name;
		this.bytes = bytes;
	}

	public String getDir() {
		return dir;
	}

	public String getName() {
		return name;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
