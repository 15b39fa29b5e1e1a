/*
 * Holds a host and port fixed at construction, which toString joins with a colon, e.g. "db:5432".
 */
package com.calsanix.lte.vo;

public class HostAndPortVo {
	private String host;
	private int port;

	public HostAndPortVo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		// A null host prints as "null", e.g. "null:80".
		return host + ":" + port;
	}
}
