/*
 * Holds one open buffered output stream together with the file path it writes to, so the two can
 * be kept and passed around as a pair.
 */
package com.calsanix.lte.kpi.bean;

import java.io.BufferedOutputStream;

/**
 * An open KPI output file and its path.
 */
public class StreamBean {
	private BufferedOutputStream out;
	private String path;

	public BufferedOutputStream getOut() {
		return out;
	}

	public void setOut(BufferedOutputStream out) {
		this.out = out;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
