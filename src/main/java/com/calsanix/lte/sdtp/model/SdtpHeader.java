/*
 * Holds the four header fields in wider Java types so that unsigned values fit, and packs them
 * into 9 bytes with toByteArray. Requests and responses call it first when they serialize, and the
 * server reuses the request's header object for the response.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * SDTP message header, 9 bytes big-endian: u16 total length (header included), u16 message type,
 * u32 sequence id, u8 total contents (number of records in the body).
 */
public class SdtpHeader {

	int totalLength; 	// 2 bytes
	int messageType; 	// 2 bytes
	long sequenceId; 	// 4 bytes
	short totalContents; // 1 byte

	/**
	 * Leaves every field at 0.
	 */
	public SdtpHeader() {
	}

	public SdtpHeader(int totalLength, int messageType, long sequenceId, short totalContents) {
		this.totalLength = totalLength;
		this.messageType = messageType;
		this.sequenceId = sequenceId;
		this.totalContents = totalContents;
	}

	/**
	 * The 9 header bytes; each field keeps only its low 16/16/32/8 bits.
	 */
	public static byte[] toByteArray(SdtpHeader header) {
		// IoBuffer is big-endian by default. Example: length 10, type 0x8005, sequence 7 and
		// contents 1 give 00 0A 80 05 00 00 00 07 01.
		IoBuffer buffer = IoBuffer.allocate(9);
		buffer.putUnsignedShort(header.totalLength);
		buffer.putUnsignedShort(header.messageType);
		buffer.putUnsignedInt(header.sequenceId);
		buffer.putUnsigned(header.totalContents);
		// array() returns the whole backing array whatever the position, so no flip is needed
		// here.
		return buffer.array();
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public long getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public short getTotalContents() {
		return totalContents;
	}

	public void setTotalContents(short totalContents) {
		this.totalContents = totalContents;
	}
}
