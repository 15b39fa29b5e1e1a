/*
 * Link check request whose wire form is the header alone, with an empty body.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 链路检测请求
 * 		该消息体没有需要的字段，只需要有一个header即可
 */
public class LinkCheckReq extends SdtpRequest {

	@Override
	public int getBodyLength() {
		return 0;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		return SdtpHeader.toByteArray(header);
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		// Wrapping the header bytes gives a buffer at position 0 whose limit is their length.
		return IoBuffer.wrap(toByteArray());
	}

}
