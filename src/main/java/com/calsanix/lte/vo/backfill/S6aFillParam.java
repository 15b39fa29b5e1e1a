/*
 * Adds nothing to FillParam; the three identifier strings go unchanged to its constructor.
 */
package com.calsanix.lte.vo.backfill;

public class S6aFillParam extends FillParam {

	public S6aFillParam(String MSISDN, String IMSI, String IMEI) {
		super(MSISDN, IMSI, IMEI);
	}

}
