package com.calsanix.lte.utils;

/**
 * 地理位置工具
 */
public class GeoUtil {

	/**
	 * 经纬度点
	 */
	public static class Point {
	}

}
