/*
 * Holds one cell-level measurement report without a user identity and encodes it as a fixed
 * 22-byte body. The fields are the eNB id, cell id, time, report type, serving frequency, PRB
 * count and noise interference. toIobuffer writes them in that order into a buffer sized by
 * getBodyLength and flips it for reading. The common header is not part of this body.
 */
package com.calsanix.lte.model.single;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR 小区级MR，无用户标识
 */
public class XdrSingleSourceCellMR extends XdrSingleSource {

	//4
	long enbID;
	//4
	long cellID;
	//8
	Date time;
	//1
	short MRType;
	//2
	int servingFreq;
	//2
	int prbNum;
	//1
	short noiseInterference;

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsignedInt(enbID);
		buffer.putUnsignedInt(cellID);
		// The time goes out as epoch milliseconds in 8 bytes, and a null time throws here.
		buffer.putLong(time.getTime());
		buffer.putUnsigned(MRType);
		buffer.putUnsignedShort(servingFreq);
		buffer.putUnsignedShort(prbNum);
		buffer.putUnsigned(noiseInterference);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 22 = 4+4+8+1+2+2+1
		return 22;
	}

	/**
	 * The mRType argument is stored in MRType; the constructor checks nothing, so values must fit
	 * their widths.
	 */
	public XdrSingleSourceCellMR(long enbID, long cellID, Date time, short mRType, int servingFreq, int prbNum,
			short noiseInterference) {
		this.enbID = enbID;
		this.cellID = cellID;
		this.time = time;
		this.MRType = mRType;
		this.servingFreq = servingFreq;
		this.prbNum = prbNum;
		this.noiseInterference = noiseInterference;
	}

	@Override
	public String toString() {
		return enbID + "|" + cellID + "|" + time.getTime() + "|" + MRType + "|" + servingFreq + "|" + prbNum + "|"
				+ noiseInterference;
	}

}
