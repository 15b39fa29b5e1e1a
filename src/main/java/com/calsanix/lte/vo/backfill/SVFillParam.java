/*
 * Adds nothing to FillParam; the three identifier strings go unchanged to its constructor.
 */
package com.calsanix.lte.vo.backfill;

public class SVFillParam extends FillParam {

	public SVFillParam(String MSISDN, String IMSI, String IMEI) {
		super(MSISDN, IMSI, IMEI);
	}

}
