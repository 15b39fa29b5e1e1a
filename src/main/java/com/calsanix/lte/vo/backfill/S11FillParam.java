/*
 * Adds two text fields to FillParam, stored as given, null included; they are protected so
 * S1mmeFillParam inherits them.
 */
package com.calsanix.lte.vo.backfill;

/**
 * S10/S11回填参数：另带用户IP(FormatUtils.getIp文本)与第一个承载的SGW TEID(十进制文本，可为null)
 */
public class S11FillParam extends FillParam {

	private static final long serialVersionUID = 1L;

	protected String userIpv4;
	protected String sgwTeid;

	public S11FillParam(String MSISDN, String IMSI, String IMEI, String userIpv4, String sgwTeid) {
		super(MSISDN, IMSI, IMEI);
		this.userIpv4 = userIpv4;
		this.sgwTeid = sgwTeid;
	}

	public String getUserIpv4() {
		return userIpv4;
	}

	public String getSgwTeid() {
		return sgwTeid;
	}
}
