/*
 * Encodes the measurement-report compound XDR body: 42 bytes of fixed fields, then 6 bytes per
 * neighbor cell when the neighbor count is 1 to 254. getBodyLength and toIobuffer apply the same
 * test, so the buffer allocated is exactly the size written, and toByteArray returns its backing
 * array. The count byte is written as given while the entries come from the list, so the two must
 * agree.
 */
package com.calsanix.lte.model.compound;

import com.calsanix.lte.utils.FormatUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * MR联合XDR (xdrType 3): 42 fixed bytes, then 6 per neighbor cell. A count of 0 or 255 carries
 * no neighbors.
 */
public class XdrCompoundSourceUEMR extends XdrCompoundSource {

	//8 each
	double longitude;
	double latitude;
	//4
	long enbId;
	//4
	long cellId;
	//8
	Date dateTime;
	//1
	short mrType;
	//1
	short phr;
	//2
	int enbReceivedPower;
	//1
	short ulSinr;
	//2
	int servingFreq;
	//1
	short servingRsrp;
	//1
	short servingRsrq;
	//1
	short neighborCellNumber;
	List<XdrNeighborCell> neighbors;

	public XdrCompoundSourceUEMR(double longitude, double latitude, long enbId, long cellId,
			Date dateTime, short mrType, short phr, int enbReceivedPower, short ulSinr,
			int servingFreq, short servingRsrp, short servingRsrq, short neighborCellNumber,
			List<XdrNeighborCell> neighbors) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.enbId = enbId;
		this.cellId = cellId;
		this.dateTime = dateTime;
		this.mrType = mrType;
		this.phr = phr;
		this.enbReceivedPower = enbReceivedPower;
		this.ulSinr = ulSinr;
		this.servingFreq = servingFreq;
		this.servingRsrp = servingRsrp;
		this.servingRsrq = servingRsrq;
		this.neighborCellNumber = neighborCellNumber;
		this.neighbors = neighbors;
	}

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// Fixed part: 8 + 8 + 4 + 4 + 8 + 1 + 1 + 2 + 1 + 2 + 1 + 1 + 1 = 42 bytes, the count byte
		// included.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putDouble(longitude);
		buffer.putDouble(latitude);
		buffer.putUnsignedInt(enbId);
		buffer.putUnsignedInt(cellId);
		// The report time is written as epoch milliseconds; a null dateTime throws
		// NullPointerException.
		buffer.putLong(dateTime.getTime());
		// putUnsigned keeps only the low byte, so the one-byte fields must lie in 0 to 255.
		buffer.putUnsigned(mrType);
		buffer.putUnsigned(phr);
		buffer.putUnsignedShort(enbReceivedPower);
		buffer.putUnsigned(ulSinr);
		buffer.putUnsignedShort(servingFreq);
		buffer.putUnsigned(servingRsrp);
		buffer.putUnsigned(servingRsrq);
		buffer.putUnsigned(neighborCellNumber);
		// Because the test is < 255, a count of 255 or more writes no neighbors, though its count
		// byte is still written.
		if (neighborCellNumber > 0 && neighborCellNumber < 255) {
			for (XdrNeighborCell neighbor : neighbors) {
				// Each neighbor is written as 2 + 2 + 1 + 1 = 6 bytes, in this order.
				buffer.putUnsignedShort(neighbor.cellId);
				buffer.putUnsignedShort(neighbor.freq);
				buffer.putUnsigned(neighbor.rsrp);
				buffer.putUnsigned(neighbor.rsrq);
			}
		}
		// After flip, the readable bytes equal getBodyLength().
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// Example: 3 neighbors give 42 + 3 × 6 = 60 bytes; a count of 0 gives 42, and a count in
		// range with a null list throws NullPointerException.
		return 42 + (neighborCellNumber > 0 && neighborCellNumber < 255 ? 6 * neighbors.size() : 0);
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public Date getDateTime() {
		return dateTime;
	}

	@Override
	public String toString() {
		return longitude + "|" + latitude + "|" + enbId + "|" + cellId + "|" + dateTime.getTime()
				+ "|" + mrType + "|" + phr + "|" + enbReceivedPower + "|" + ulSinr + "|"
				+ servingFreq + "|" + servingRsrp + "|" + servingRsrq + "|" + neighborCellNumber
				+ (neighbors.isEmpty() ? "" : "|" + FormatUtils.listToString(neighbors));
	}

	/**
	 * 邻区, 6 bytes.
	 */
	public static class XdrNeighborCell implements Serializable {

		private static final long serialVersionUID = -6931546153408374203L;

		int cellId;
		int freq;
		short rsrp;
		short rsrq;

		public XdrNeighborCell(int cellId, int freq, short rsrp, short rsrq) {
			this.cellId = cellId;
			this.freq = freq;
			this.rsrp = rsrp;
			this.rsrq = rsrq;
		}

		@Override
		public String toString() {
			return cellId + "|" + freq + "|" + rsrp + "|" + rsrq;
		}
	}
}
