/*
 * Keeps an application part it does not decode as raw bytes, writing them back unchanged and
 * printing them as lowercase hex.
 */
package com.calsanix.lte.model.single.s1u;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

/**
 * 未解析的应用类型：原样保存应用层字节
 */
public class XdrSingleS1UAppRaw extends XdrSingleS1UApp {

	private static final long serialVersionUID = 1L;
	byte[] load;

	public XdrSingleS1UAppRaw(byte[] load) {
		this.load = load;
	}

	@Override
	public String toString() {
		return Hex.encodeHexString(load);
	}

	@Override
	public IoBuffer toIobuffer() {
		// wrap shares the array without copying it.
		return IoBuffer.wrap(load);
	}

	@Override
	public int getBodyLength() {
		return load.length;
	}

}
