/*
 * Serialises a link authentication response as its header, one result byte and the digest hex
 * string decoded to raw bytes.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

public class LinkAuthResp extends SdtpResponse {

	byte result;
	String digest;

	public LinkAuthResp(byte result, String digest) {
		this.result = result;
		this.digest = digest;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		// The capacity is 9 header bytes plus a 65-byte body: 1 result byte and 64 digest bytes,
		// which is room for a 128-character hex digest.
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		buffer.put(result);
		buffer.put(Hex.decodeHex(digest.toCharArray()));
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		return 65;
	}

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

}
