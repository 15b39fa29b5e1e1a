/*
 * Carries one X2 signalling XDR and writes it as a fixed 45-byte body. toIobuffer puts the fields
 * in declaration order into a buffer sized by getBodyLength and flips it, and toString gives them
 * "|"-separated. Getters cover only the MME identity fields.
 */
package com.calsanix.lte.model.single;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR X2信令
 */
public class XdrSingleSourceX2 extends XdrSingleSource {

	//1
	short procedureType;
	//8
	Date startTime;
	//8
	Date endTime;
	//1
	short procedureStatus;
	//4
	long sourceCellId;
	//4
	long targetCellId;
	//4
	long sourceEnbId;
	//4
	long targetEnbId;
	//4
	long mmeUeS1apId;
	//2
	int mmeGroupID;
	//1
	short mmeCode;
	//2
	int requestCause;
	//2
	int failureCause;

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// The buffer is allocated at exactly 45 bytes and does not grow, so the puts below must
		// add up to that.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		// Times are written as 8-byte epoch milliseconds; null times throw.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		// Four 4-byte IDs start at offset 18, in the order source cell, target cell, source eNB,
		// target eNB; they are longs so unsigned 32-bit values fit.
		buffer.putUnsignedInt(sourceCellId);
		buffer.putUnsignedInt(targetCellId);
		buffer.putUnsignedInt(sourceEnbId);
		buffer.putUnsignedInt(targetEnbId);
		buffer.putUnsignedInt(mmeUeS1apId);
		buffer.putUnsignedShort(mmeGroupID);
		// mmeCode keeps only its low byte, and the two causes after it fill offsets 41 to 44.
		buffer.putUnsigned(mmeCode);
		buffer.putUnsignedShort(requestCause);
		buffer.putUnsignedShort(failureCause);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 45 = 1+8+8+1 + 4×4 + 4+2+1 + 2+2
		return 45;
	}

	public XdrSingleSourceX2(short procedureType, Date startTime, Date endTime, short procedureStatus,
			long sourceCellId, long targetCellId, long sourceEnbId, long targetEnbId, long mmeUeS1apId,
			int mmeGroupID, short mmeCode, int requestCause, int failureCause) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.sourceCellId = sourceCellId;
		this.targetCellId = targetCellId;
		this.sourceEnbId = sourceEnbId;
		this.targetEnbId = targetEnbId;
		this.mmeUeS1apId = mmeUeS1apId;
		this.mmeGroupID = mmeGroupID;
		this.mmeCode = mmeCode;
		this.requestCause = requestCause;
		this.failureCause = failureCause;
	}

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
		// Values print as stored, with the times as epoch milliseconds.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + procedureStatus + "|"
				+ sourceCellId + "|" + targetCellId + "|" + sourceEnbId + "|" + targetEnbId + "|" + mmeUeS1apId
				+ "|" + mmeGroupID + "|" + mmeCode + "|" + requestCause + "|" + failureCause;
	}

}
