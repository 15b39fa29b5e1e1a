/*
 * Carries the subscriber ids a record already has; fields are set only by the constructor, have no
 * setters and may be null, and subclasses add interface-specific keys.
 */
package com.calsanix.lte.vo.backfill;

import java.io.Serializable;

/**
 * 回填参数：记录中已有的用户标识
 */
public class FillParam implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String MSISDN;
	protected String IMSI;
	protected String IMEI;

	public FillParam(String MSISDN, String IMSI, String IMEI) {
		this.MSISDN = MSISDN;
		this.IMSI = IMSI;
		this.IMEI = IMEI;
	}

	public String getMSISDN() {
		return MSISDN;
	}

	public String getIMSI() {
		return IMSI;
	}

	public String getIMEI() {
		return IMEI;
	}

}
