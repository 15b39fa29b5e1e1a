/*
 * Base type for server answers. It holds the header, which reply sets from the request's header,
 * and each subclass supplies its body length and its two serialized forms.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A message sent by the server in answer (types 0x8001 to 0x8007).
 */
public abstract class SdtpResponse {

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
