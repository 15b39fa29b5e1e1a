/*
 * Mutable holder pairing a digest string with a one-byte result, read and written through plain
 * accessors.
 */
package com.calsanix.lte.vo;

public class LinkAuthRespVo {
	private String digest;
	private byte result;

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
