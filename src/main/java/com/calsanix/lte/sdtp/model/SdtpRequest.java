/*
 * Base type for client messages. It holds the header, which the decoder sets after construction,
 * and each subclass gives its body length and its two serialized forms.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A message sent by the client (types 1 to 7).
 */
public abstract class SdtpRequest {

	protected SdtpHeader header;

	public SdtpHeader getHeader() {
		return header;
	}

	public void setHeader(SdtpHeader header) {
		this.header = header;
	}

	public abstract int getBodyLength();

	public abstract byte[] toByteArray() throws Exception;

	public abstract IoBuffer toIoBuffer() throws Exception;
}
