/*
 * Encodes the application compound XDR body: 73 bytes of fixed fields, then one 88-byte block per
 * cell when the count is above 0. getBodyLength sizes the buffer, toIobuffer fills it in field
 * order, and toByteArray returns the backing array. The count written is xdrNumber, but the cells
 * written are the whole list, so the two must agree for a reader of the count.
 */
package com.calsanix.lte.model.compound;

import com.calsanix.lte.utils.FormatUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

/**
 * 业务联合XDR (xdrType 2): 73 fixed bytes, then 88 per cell. Every count above 0 carries its
 * cells, 255 included.
 */
public class XdrCompoundSourceApp extends XdrCompoundSource {

	//2
	int appType;
	//2
	int appSubType;
	//8
	Date startTime;
	//8
	Date endTime;
	//8 each
	double startLongitude;
	double startLatitude;
	double endLongitude;
	double endLatitude;
	//4
	String userIpv4;
	//16
	String userIpv6;
	//1
	short xdrNumber;
	List<XdrApplicationCell> cells;

	public XdrCompoundSourceApp(int appType, int appSubType, Date startTime, Date endTime,
			double startLongitude, double startLatitude, double endLongitude, double endLatitude,
			String userIpv4, String userIpv6, short xdrNumber, List<XdrApplicationCell> cells) {
		this.appType = appType;
		this.appSubType = appSubType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.startLongitude = startLongitude;
		this.startLatitude = startLatitude;
		this.endLongitude = endLongitude;
		this.endLatitude = endLatitude;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.xdrNumber = xdrNumber;
		this.cells = cells;
	}

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// Fixed part: 2 + 2 + 8 + 8 + 4 × 8 + 4 + 16 + 1 = 73 bytes.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsignedShort(appType);
		buffer.putUnsignedShort(appSubType);
		// Times are written as epoch milliseconds; a null startTime or endTime throws
		// NullPointerException.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putDouble(startLongitude);
		buffer.putDouble(startLatitude);
		buffer.putDouble(endLongitude);
		buffer.putDouble(endLatitude);
		// The IPv4 and IPv6 texts are converted to fixed widths of 4 and 16 bytes.
		buffer.put(FormatUtils.ipToBytes(userIpv4, 4));
		buffer.put(FormatUtils.ipToBytes(userIpv6, 16));
		// Only the low byte is written, so a count of 300 would appear as 44.
		buffer.putUnsigned(xdrNumber);
		// Every count above 0, 255 included, writes the full list; a count of 0 writes no cells
		// even if the list holds some.
		if (xdrNumber > 0) {
			for (XdrApplicationCell cell : cells) {
				cell.put(buffer);
			}
		}
		// After flip, the readable part and the backing array returned by toByteArray both span
		// exactly getBodyLength() bytes, since every byte was filled.
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// Must match what toIobuffer writes: count 2 with 2 cells gives 73 + 2 × 88 = 249 bytes. A
		// count above 0 with a null list throws NullPointerException.
		return 73 + (xdrNumber > 0 ? 88 * cells.size() : 0);
	}

	@Override
	public String toString() {
		return appType + "|" + appSubType + "|" + startTime.getTime() + "|" + endTime.getTime()
				+ "|" + startLongitude + "|" + startLatitude + "|" + endLongitude + "|"
				+ endLatitude + "|" + userIpv4 + "|" + userIpv6 + "|" + xdrNumber
				+ (cells.isEmpty() ? "" : "|" + FormatUtils.listToString(cells));
	}

	/**
	 * 小区, 88 bytes; the six counters are 4 bytes each.
	 */
	public static class XdrApplicationCell implements Serializable {

		private static final long serialVersionUID = 2316207346391150187L;

		byte[] xdrId;
		Date startTime;
		Date endTime;
		double startLongitude;
		double startLatitude;
		double endLongitude;
		double endLatitude;
		long enbId;
		long cellId;
		long enbGtpTeid;
		long sgwGtpTeid;
		long ulData;
		long dlData;

		public XdrApplicationCell(byte[] xdrId, Date startTime, Date endTime,
				double startLongitude, double startLatitude, double endLongitude,
				double endLatitude, long enbId, long cellId, long enbGtpTeid, long sgwGtpTeid,
				long ulData, long dlData) {
			this.xdrId = xdrId;
			this.startTime = startTime;
			this.endTime = endTime;
			this.startLongitude = startLongitude;
			this.startLatitude = startLatitude;
			this.endLongitude = endLongitude;
			this.endLatitude = endLatitude;
			this.enbId = enbId;
			this.cellId = cellId;
			this.enbGtpTeid = enbGtpTeid;
			this.sgwGtpTeid = sgwGtpTeid;
			this.ulData = ulData;
			this.dlData = dlData;
		}

		void put(IoBuffer buffer) {
			// xdrId is written as is; it must be 16 bytes for the cell to take 88.
			buffer.put(xdrId);
			buffer.putLong(startTime.getTime());
			buffer.putLong(endTime.getTime());
			buffer.putDouble(startLongitude);
			buffer.putDouble(startLatitude);
			buffer.putDouble(endLongitude);
			buffer.putDouble(endLatitude);
			// Each counter is written as an unsigned 32-bit value, so values from 0 to 4294967295
			// fit.
			buffer.putUnsignedInt(enbId);
			buffer.putUnsignedInt(cellId);
			buffer.putUnsignedInt(enbGtpTeid);
			buffer.putUnsignedInt(sgwGtpTeid);
			buffer.putUnsignedInt(ulData);
			buffer.putUnsignedInt(dlData);
		}

		@Override
		public String toString() {
			return Hex.encodeHexString(xdrId) + "|" + startTime.getTime() + "|" + endTime.getTime()
					+ "|" + startLongitude + "|" + startLatitude + "|" + endLongitude + "|"
					+ endLatitude + "|" + enbId + "|" + cellId + "|" + enbGtpTeid + "|"
					+ sgwGtpTeid + "|" + ulData + "|" + dlData;
		}
	}
}
