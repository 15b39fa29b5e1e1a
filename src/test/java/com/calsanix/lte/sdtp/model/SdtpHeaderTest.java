/*
 * Encodes an SDTP header at the largest unsigned values for each field, then reads it back with
 * SdtpUtils.getHeader.
 */
package com.calsanix.lte.sdtp.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calsanix.lte.utils.SdtpUtils;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

public class SdtpHeaderTest {

	@Test
	public void headerRoundTripKeepsUnsignedMaxima() {
		byte[] bytes = SdtpHeader.toByteArray(new SdtpHeader(65535, 0x8007, 0xFFFFFFFFL, (short) 255));
		// The header is big-endian: 2 bytes of length, 2 bytes of type, 4 bytes of sequence id,
		// and 1 byte of content count. All nine bytes are 0xFF except the type, which is 0x80
		// 0x07.
		assertArrayEquals(new byte[] { -1, -1, (byte) 0x80, 7, -1, -1, -1, -1, -1 }, bytes);

		IoBuffer in = IoBuffer.wrap(bytes);
		SdtpHeader header = SdtpUtils.getHeader(in);
		assertEquals(65535, header.getTotalLength());
		assertEquals(0x8007, header.getMessageType());
		assertEquals(0xFFFFFFFFL, header.getSequenceId());
		assertEquals(255, header.getTotalContents());
		// Reading the header uses up exactly its 9 bytes and leaves the position at the body.
		assertEquals(9, in.position());
	}
}
