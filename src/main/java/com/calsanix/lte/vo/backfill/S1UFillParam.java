/*
 * Adds nothing to FillParam, passing MSISDN, IMSI and IMEI straight to its constructor.
 */
package com.calsanix.lte.vo.backfill;

public class S1UFillParam extends FillParam {

	public S1UFillParam(String MSISDN, String IMSI, String IMEI) {
		super(MSISDN, IMSI, IMEI);
	}
}
