/*
 * Extends S11FillParam with S1AP, MME, M-TMSI and cell keys. In the constructor userIpv4 and
 * sgwTeid come after mTmsi, not after IMEI, and are handed up to S11FillParam; they are adjacent
 * Strings, so the compiler cannot catch them swapped. Fields are package-private and set once.
 */
package com.calsanix.lte.vo.backfill;

/**
 * S1-MME回填参数：S1AP ID + MME组 + MME编码、M-TMSI、用户IP、SGW TEID、小区
 */
public class S1mmeFillParam extends S11FillParam {

	private static final long serialVersionUID = 1L;

	long mmeUeS1apID;
	int mmeGroupID;
	short mmeCode;
	long mTmsi;
	long cellID;

	public S1mmeFillParam(String MSISDN, String IMSI, String IMEI, long mmeUeS1apID, int mmeGroupID, short mmeCode,
			long mTmsi, String userIpv4, String sgwTeid, long cellID) {
		super(MSISDN, IMSI, IMEI, userIpv4, sgwTeid);
		this.mmeUeS1apID = mmeUeS1apID;
		this.mmeGroupID = mmeGroupID;
		this.mmeCode = mmeCode;
		this.mTmsi = mTmsi;
		this.cellID = cellID;
	}

	public long getMmeUeS1apID() {
		return mmeUeS1apID;
	}

	public int getMmeGroupID() {
		return mmeGroupID;
	}

	public short getMmeCode() {
		return mmeCode;
	}

	public long getmTmsi() {
		return mTmsi;
	}

	public long getCellID() {
		return cellID;
	}
}
