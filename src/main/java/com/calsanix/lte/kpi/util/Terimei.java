/*
 * Holds one terminal row: the string key from the first field and three integer ids parsed from
 * the next three fields. readKpiImeiList and readKpiImeiMap each build one instance per line
 * through the setters.
 */
package com.calsanix.lte.kpi.util;

/**
 * 机型codes信息
 *
 */

public class Terimei {
	private String imei;//imei号
	private int terfac_id;//厂商id
	private int tertype_id;//手机型号id
	private int terclass_id;//手机国别
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public int getTerfac_id() {
		return terfac_id;
	}
	public void setTerfac_id(int terfac_id) {
		this.terfac_id = terfac_id;
	}
	public int getTertype_id() {
		return tertype_id;
	}
	public void setTertype_id(int tertype_id) {
		this.tertype_id = tertype_id;
	}
	public int getTerclass_id() {
		return terclass_id;
	}
	public void setTerclass_id(int terclass_id) {
		this.terclass_id = terclass_id;
	}
}
