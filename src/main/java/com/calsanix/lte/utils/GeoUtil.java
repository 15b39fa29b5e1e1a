package com.calsanix.lte.utils;

import java.io.Serializable;

/**
 * 地理位置工具
 */
public class GeoUtil {

	/**
	 * 经纬度点
	 */
	public static class Point implements Serializable {

		private static final long serialVersionUID = 1L;

		double longitude;
		double latitude;

		public Point(double longitude, double latitude) {
			this.longitude = longitude;
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}

	}

}
