/*
 * Serializes version negotiation as the header plus two bytes. The getters widen the stored signed
 * bytes to their unsigned values.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 版本协商请求 (type 1): version and sub version, 1 byte each.
 */
public class VerNegoReq extends SdtpRequest {

	byte version; 		// 1 byte
	byte subVersion; 	// 1 byte

	public VerNegoReq(byte version, byte subVersion) {
		this.version = version;
		this.subVersion = subVersion;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		buffer.put(version);
		buffer.put(subVersion);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		return 2;
	}

	/** Unsigned, as on the wire. */
	public int getVersion() {
		// Masking undoes sign extension: the byte 0xFF reads as 255, not -1.
		return version & 0xFF;
	}

	public int getSubVersion() {
		return subVersion & 0xFF;
	}
}
