/*
 * Holds one TAC code and its city, filled by readTacCityMap from each line of the city file.
 */
package com.calsanix.lte.kpi.util;

/**
 *
 * Tac码对应的城市
 *
 */

public class TacCity {
	private int tac;//TAC码
	private String city;//对应的城市信息

	public int getTac() {
		return tac;
	}
	public void setTac(int tac) {
		this.tac = tac;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
