/*
 * Reuses UuFillParam unchanged and only forwards the constructor arguments, so X2 records carry
 * their own type.
 */
package com.calsanix.lte.vo.backfill;

/**
 * X2回填参数：与Uu相同，MME UE S1AP ID + MME组 + MME编码
 */
public class X2FillParam extends UuFillParam {

	private static final long serialVersionUID = 1L;

	public X2FillParam(String MSISDN, String IMSI, String IMEI, long mmeUeS1apId, int mmeGroupID, short mmeCode) {
		super(MSISDN, IMSI, IMEI, mmeUeS1apId, mmeGroupID, mmeCode);
	}
}
