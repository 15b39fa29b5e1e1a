/*
 * Serialises a link data check response as its header followed by the send flag, the result byte,
 * and the sent and received data counts.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

public class LinkDataCheckResp extends SdtpResponse {

	long sendflag; 		// 4 bytes
	byte result; 		// 1 byte
	long sendDataInfo; 	// 4 byte
	long recDataInfo; 	// 4 byte

	public LinkDataCheckResp(long sendflag, byte result, long sendDataInfo, long recDataInfo) {
		this.sendflag = sendflag;
		this.result = result;
		this.sendDataInfo = sendDataInfo;
		this.recDataInfo = recDataInfo;
	}
	
	@Override
	public byte[] toByteArray() throws Exception {
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		// The capacity is 9 header bytes plus a 13-byte body: three 4-byte fields and one result
		// byte, 22 bytes in all.
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		
		// putUnsignedInt keeps only the low 32 bits of each long, so any value above 4294967295
		// loses its high bits on the wire.
		buffer.putUnsignedInt(sendflag);
		buffer.put(result);
		buffer.putUnsignedInt(sendDataInfo);
		buffer.putUnsignedInt(recDataInfo);
		
		// flip sets the limit to the bytes written and the position back to 0, so readers see just
		// the encoded message.
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		return 13;
	}

	public long getSendflag() {
		return sendflag;
	}

	public void setSendflag(long sendflag) {
		this.sendflag = sendflag;
	}

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public long getSendDataInfo() {
		return sendDataInfo;
	}

	public void setSendDataInfo(long sendDataInfo) {
		this.sendDataInfo = sendDataInfo;
	}

	public long getRecDataInfo() {
		return recDataInfo;
	}

	public void setRecDataInfo(long recDataInfo) {
		this.recDataInfo = recDataInfo;
	}
}
