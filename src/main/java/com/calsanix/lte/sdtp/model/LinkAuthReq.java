/*
 * Serializes the link authentication request as one 91-byte message: the header, then login ID and
 * digest as fixed-width ASCII, then the timestamp as unsigned 32 bits and the rand as unsigned 16
 * bits.
 */
package com.calsanix.lte.sdtp.model;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 链路认证请求 (type 2): LoginID 12 bytes (ASCII, NUL-padded), Digest 64 bytes (the 64 hex
 * characters of the SHA-256, as ASCII), Timestamp u32 in seconds, RAND u16.
 */
public class LinkAuthReq extends SdtpRequest {

	String loginId; 	// 12 bytes
	String digest; 		// 64 bytes
	long timestamp; 	// 4 bytes
	short rand; 		// 2 bytes

	public LinkAuthReq(String loginId, String digest, long timestamp, short rand) {
		this.loginId = loginId;
		this.digest = digest;
		this.timestamp = timestamp;
		this.rand = rand;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		// The buffer is allocated at the exact message size, so its backing array is the whole
		// message.
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		// The header must be set with setHeader before this call.
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		// copyOf pads with NUL or cuts to the field length
		buffer.put(Arrays.copyOf(loginId.getBytes(StandardCharsets.US_ASCII), 12));
		buffer.put(Arrays.copyOf(digest.getBytes(StandardCharsets.US_ASCII), 64));
		buffer.putUnsignedInt(timestamp);
		buffer.putUnsignedShort(rand);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 12 + 64 + 4 + 2 = 82.
		return 82;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getDigest() {
		return digest;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public short getRand() {
		return rand;
	}
}
