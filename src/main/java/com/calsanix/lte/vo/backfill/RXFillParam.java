/*
 * Adds nothing to FillParam; the three identifier strings go unchanged to its constructor.
 */
package com.calsanix.lte.vo.backfill;

public class RXFillParam extends FillParam {

	public RXFillParam(String MSISDN, String iMSI, String iMEI) {
		super(MSISDN, iMSI, iMEI);
	}

}
