/*
 * Serializes the version negotiation response as a 10-byte message: the header plus one result
 * byte. getResult returns that byte as set.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 版本协商应答: result 1 = accepted, 2 = version too high, 3 = version too low.
 */
public class VerNegoResp extends SdtpResponse {

	byte result; 		// 1 byte

	public VerNegoResp(byte result) {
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

	public byte getResult() {
		return result;
	}
}
