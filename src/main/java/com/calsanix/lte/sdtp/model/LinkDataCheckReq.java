/*
 * Serializes the link data check request as the 9 header bytes followed by sendflag and
 * sendDataInfo, each written as an unsigned 32-bit big-endian value. The whole message is 17
 * bytes.
 */
package com.calsanix.lte.sdtp.model;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 链路数据发送校验请求 (type 7): sendflag and the number of data messages sent since the last
 * check, u32 each.
 */
public class LinkDataCheckReq extends SdtpRequest {

	long sendflag; 		// 4 bytes
	long sendDataInfo; 	// 4 bytes

	public LinkDataCheckReq(long sendflag, long sendDataInfo) {
		this.sendflag = sendflag;
		this.sendDataInfo = sendDataInfo;
	}

	@Override
	public byte[] toByteArray() throws Exception {
		return toIoBuffer().array();
	}

	@Override
	public IoBuffer toIoBuffer() throws Exception {
		IoBuffer buffer = IoBuffer.allocate(9 + getBodyLength());
		buffer.put(SdtpHeader.toByteArray(header));
		buffer.putUnsignedInt(sendflag);
		buffer.putUnsignedInt(sendDataInfo);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// Two u32 fields of 4 bytes each, 8 in total.
		return 8;
	}

	public long getSendflag() {
		return sendflag;
	}

	public long getSendDataInfo() {
		return sendDataInfo;
	}
}
