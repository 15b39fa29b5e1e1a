/*
 * Adds the MME UE S1AP id and the cell id to FillParam; both are package-private, set once by the
 * constructor and read through getters.
 */
package com.calsanix.lte.vo.backfill;

/**
 * UEMR回填参数：MME UE S1AP ID + 小区
 */
public class UemrFillParam extends FillParam {

	private static final long serialVersionUID = 1L;

	long mmeUeS1apId;
	long cellID;

	public UemrFillParam(String MSISDN, String IMSI, String IMEI, long mmeUeS1apId, long cellID) {
		super(MSISDN, IMSI, IMEI);
		this.mmeUeS1apId = mmeUeS1apId;
		this.cellID = cellID;
	}

	public long getMmeUeS1apId() {
		return mmeUeS1apId;
	}

	public long getCellID() {
		return cellID;
	}
}
