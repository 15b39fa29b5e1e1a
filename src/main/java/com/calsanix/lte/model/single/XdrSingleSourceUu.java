/*
 * Carries one Uu signalling XDR and serializes it as a fixed 52-byte body. toIobuffer writes the
 * fields in declaration order into a buffer sized by getBodyLength and flips it, and toString
 * lists the same values "|"-separated. Only the MME identity fields have getters.
 */
package com.calsanix.lte.model.single;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR Uu信令
 */
public class XdrSingleSourceUu extends XdrSingleSource {

	//1
	short procedureType;
	//8
	Date startTime;
	//8
	Date endTime;
	//1
	short procedureStatus;
	//1
	short keyword;
	//4
	long enbId;
	//4
	long cellId;
	//2
	int cRnti;
	//4
	long targetEnbId;
	//4
	long targetCellId;
	//2
	int targetCRnti;
	//4
	long mmeUeS1apId;
	//2
	int mmeGroupID;
	//1
	short mmeCode;
	//4
	long mTmsi;
	//1
	short csfbIndication;
	//1
	short redirectedNetwork;

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		// Start and end go out as 8-byte epoch milliseconds; either one being null throws.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		// Every short field here goes through putUnsigned and keeps only its low byte, so it
		// carries 0 to 255; int fields keep 16 bits and long fields keep 32.
		buffer.putUnsigned(keyword);
		// The serving eNB, cell and C-RNTI come first, then the same three for the target; enbId
		// starts at offset 19 and targetEnbId at 29.
		buffer.putUnsignedInt(enbId);
		buffer.putUnsignedInt(cellId);
		buffer.putUnsignedShort(cRnti);
		buffer.putUnsignedInt(targetEnbId);
		buffer.putUnsignedInt(targetCellId);
		buffer.putUnsignedShort(targetCRnti);
		// mmeUeS1apId sits at offset 39 and is followed by mmeGroupID, mmeCode and mTmsi; the last
		// two flags end at byte 51.
		buffer.putUnsignedInt(mmeUeS1apId);
		buffer.putUnsignedShort(mmeGroupID);
		buffer.putUnsigned(mmeCode);
		buffer.putUnsignedInt(mTmsi);
		buffer.putUnsigned(csfbIndication);
		buffer.putUnsigned(redirectedNetwork);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 52 = 1+8+8+1+1 + 4+4+2 + 4+4+2 + 4+2+1+4 + 1+1
		return 52;
	}

	public XdrSingleSourceUu(short procedureType, Date startTime, Date endTime, short procedureStatus,
			short keyword, long enbId, long cellId, int cRnti, long targetEnbId, long targetCellId, int targetCRnti,
			long mmeUeS1apId, int mmeGroupID, short mmeCode, long mTmsi, short csfbIndication,
			short redirectedNetwork) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.keyword = keyword;
		this.enbId = enbId;
		this.cellId = cellId;
		this.cRnti = cRnti;
		this.targetEnbId = targetEnbId;
		this.targetCellId = targetCellId;
		this.targetCRnti = targetCRnti;
		this.mmeUeS1apId = mmeUeS1apId;
		this.mmeGroupID = mmeGroupID;
		this.mmeCode = mmeCode;
		this.mTmsi = mTmsi;
		this.csfbIndication = csfbIndication;
		this.redirectedNetwork = redirectedNetwork;
	}

	/**
	 * These getters return the stored values, not the truncated forms written to the buffer.
	 */
	public long getMmeUeS1apId() {
		return mmeUeS1apId;
	}

	public int getMmeGroupID() {
		return mmeGroupID;
	}

	public short getMmeCode() {
		return mmeCode;
	}

	@Override
	public String toString() {
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + procedureStatus + "|"
				+ keyword + "|" + enbId + "|" + cellId + "|" + cRnti + "|" + targetEnbId + "|" + targetCellId + "|"
				+ targetCRnti + "|" + mmeUeS1apId + "|" + mmeGroupID + "|" + mmeCode + "|" + mTmsi + "|"
				+ csfbIndication + "|" + redirectedNetwork;
	}

}
