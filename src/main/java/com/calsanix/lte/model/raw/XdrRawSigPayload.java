/*
 * Holds one captured signalling packet: its header values, its two capture-time parts and its load
 * bytes, exposed for later decoding.
 */
package com.calsanix.lte.model.raw;

/**
 * One signalling packet: its capture time (s and µs, the pcap record time) and its bytes (an
 * Ethernet frame).
 */
public class XdrRawSigPayload extends XdrRawPayload {

	private static final long serialVersionUID = 1L;

	// 2, length of load
	int loadLength;
	// 1
	short packetType;
	// 1, 1 up, 2 down
	short direction;
	// 1
	short protocol;
	// 1
	short reserved;
	// 4, s
	long time;
	// 4, µs
	long time2;
	byte[] load;

	public XdrRawSigPayload(int loadLength, short packetType, short direction, short protocol, short reserved, long time, long time2, byte[] load) {
		this.loadLength = loadLength;
		this.packetType = packetType;
		this.direction = direction;
		this.protocol = protocol;
		this.reserved = reserved;
		this.time = time;
		this.time2 = time2;
		this.load = load;
	}

	@Override
	public long getTime() {
		return time;
	}

	public long getTime2() {
		return time2;
	}

	public byte[] getLoad() {
		return load;
	}
}
