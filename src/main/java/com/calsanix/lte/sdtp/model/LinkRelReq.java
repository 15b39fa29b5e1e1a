/*
 * Serializes the link release request as a 10-byte message: the header plus the one reason byte.
 * The header must be set first.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 链路释放请求 (type 4): 1-byte reason.
 */
public class LinkRelReq extends SdtpRequest {

	byte reason; 		// 1 byte

	public LinkRelReq(byte reason) {
		this.reason = reason;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		buffer.put(reason);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		return 1;
	}
}
