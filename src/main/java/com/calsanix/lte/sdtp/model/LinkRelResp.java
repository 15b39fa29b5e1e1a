/*
 * Serializes the link release response as a 10-byte message: the header plus the one result byte.
 * The header must be set first.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 链路释放应答: result 1 = released.
 */
public class LinkRelResp extends SdtpResponse {

	byte result; 		// 1 byte

	public LinkRelResp(byte result) {
		this.result = result;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		buffer.put(result);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		return 1;
	}
}
