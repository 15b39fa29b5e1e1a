/*
 * One input to compounding: single XDRs, or MR positions by key. mrInfos is a TreeMap, so
 * iteration visits keys in ascending order whatever order they were put in. MrInfo's coordinates
 * are package-private without getters, so only this package reads them.
 */
package com.calsanix.lte.vo.compound;

import com.calsanix.lte.model.single.XdrSingleSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一条合成输入消息：单XDR，或按时间索引的MR位置
 */
public class CompMessage implements Serializable {

	private static final long serialVersionUID = 3894718834425380173L;

	private List<XdrSingleSource> xdrs = new ArrayList<XdrSingleSource>();
	private Map<Long, MrInfo> mrInfos = new TreeMap<Long, MrInfo>();

	public List<XdrSingleSource> getXdrs() {
		return xdrs;
	}

	public Map<Long, MrInfo> getMrInfos() {
		return mrInfos;
	}

	public static class MrInfo implements Serializable {

		private static final long serialVersionUID = -1893416231794260985L;

		double latitude;
		double longitude;

		public MrInfo(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}
}
