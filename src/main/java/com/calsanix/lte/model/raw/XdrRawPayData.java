/*
 * Holds one raw record as its header values plus the ordered list of packets it carried. It is a
 * plain Serializable value with no encoding of its own.
 */
package com.calsanix.lte.model.raw;

import java.io.Serializable;
import java.util.List;

/**
 * One raw record: the packets of one XDR (see RawBytesDecoder for the wire layout).
 */
public class XdrRawPayData implements Serializable {

	private static final long serialVersionUID = 1L;

	// 接口类型, e.g. 5 S1-MME, 11 S1-U
	short Interface;
	// 网络类型
	short rat;
	// 16
	byte[] xdrID;
	// record length, its head included
	int length;
	// record time, s
	long time;
	/**
	 * This is the list given to the constructor, and getPayloads returns that same list, so a
	 * caller's changes to it show up here.
	 */
	List<XdrRawPayload> payloads;

	public XdrRawPayData(short Interface, short rat, byte[] xdrID, int length, long time, List<XdrRawPayload> payloads) {
		this.Interface = Interface;
		this.rat = rat;
		this.xdrID = xdrID;
		this.length = length;
		this.time = time;
		this.payloads = payloads;
	}

	public short getInterface() {
		return Interface;
	}

	public byte[] getXdrID() {
		return xdrID;
	}

	public List<XdrRawPayload> getPayloads() {
		return payloads;
	}
}
