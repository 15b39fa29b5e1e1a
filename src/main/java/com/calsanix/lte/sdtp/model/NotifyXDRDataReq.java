/*
 * Wraps a data notification load without copying it. Serializing writes the header and then the
 * load unchanged, so the message is 9 + load.length bytes.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * XDR数据通知请求 (type 5): the body is the load, one or more XDR records.
 */
public class NotifyXDRDataReq extends SdtpRequest {

	byte[] load;

	public NotifyXDRDataReq(byte[] load) {
		this.load = load;
	}

	/**
	 * Header and load, as a whole SDTP message.
	 */
	@Override
	public byte[] toByteArray() throws Exception {
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		buffer.put(load);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// The length of the load is the body length, so the header's total length must be 9 +
		// load.length.
		return load.length;
	}

	public byte[] getLoad() {
		return load;
	}
}
