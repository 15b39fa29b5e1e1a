/*
 * Makes the 16-byte xdrId of a compound record from a random UUID, high then low 64 bits in
 * big-endian order.
 */
package com.calsanix.lte.processor.compound;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * 联合XDR的xdrId生成
 */
public class XdrIDGenerater {

	/**
	 * @return 新的16字节唯一ID(随机UUID)，线程安全
	 */
	public static byte[] getXdrID() {
		UUID uuid = UUID.randomUUID();
		return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
				.putLong(uuid.getLeastSignificantBits()).array();
	}
}
