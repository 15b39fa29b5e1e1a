/*
 * Adds MME UE S1AP id, MME group and MME code to FillParam; X2FillParam extends it without new
 * fields, so a change here reaches X2 too. Fields are set once.
 */
package com.calsanix.lte.vo.backfill;

/**
 * Uu回填参数：MME UE S1AP ID + MME组 + MME编码
 */
public class UuFillParam extends FillParam {

	private static final long serialVersionUID = 1L;

	long mmeUeS1apId;
	int mmeGroupID;
	short mmeCode;

	public UuFillParam(String MSISDN, String IMSI, String IMEI, long mmeUeS1apId, int mmeGroupID, short mmeCode) {
		super(MSISDN, IMSI, IMEI);
		this.mmeUeS1apId = mmeUeS1apId;
		this.mmeGroupID = mmeGroupID;
		this.mmeCode = mmeCode;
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
}
