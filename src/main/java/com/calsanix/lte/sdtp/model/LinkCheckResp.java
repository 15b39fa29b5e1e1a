/*
 * Link check response with an empty body; both serialized forms are only the nine header bytes.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 链路检测应答: no body, only the header.
 */
public class LinkCheckResp extends SdtpResponse {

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
		return IoBuffer.wrap(toByteArray());
	}
}
