/*
 * Holds one simplified UE location sample and encodes it into a fixed 32-byte record. toByteArray
 * fills the buffer in declared order and returns its backing array without flipping. That works
 * because array() ignores the position, and the four writes fill the capacity exactly.
 */
package com.calsanix.lte.model.compound;

import com.calsanix.lte.utils.FormatUtils;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 简化的MR位置, 32 bytes: imsi TBCD 8, longitude 8, latitude 8, time (ms) 8. In Kafka it follows
 * the type byte 100.
 */
public class XdrUEMRSimple implements Serializable {

	private static final long serialVersionUID = -4526738213398051412L;

	String imsi;
	double longitude;
	double latitude;
	long time;

	public XdrUEMRSimple(String imsi, double longitude, double latitude, long time) {
		this.imsi = imsi;
		this.longitude = longitude;
		this.latitude = latitude;
		this.time = time;
	}

	public byte[] toByteArray() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// The IMSI gets an 8-byte TBCD slot padded with 0xFF. The two doubles follow as IEEE 754
		// values, big-endian unless the buffer order is changed.
		buffer.put(FormatUtils.getFixedTBCDBytes(imsi, 8, (byte)0xFF));
		buffer.putDouble(longitude);
		buffer.putDouble(latitude);
		buffer.putLong(time);
		return buffer.array();
	}

	public int getBodyLength() {
		return 32;
	}

	public long getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
