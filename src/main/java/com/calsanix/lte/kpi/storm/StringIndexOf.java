/*
 * Demonstrates cutting a bar-separated line after its fifth field with StringUtils.indexOf.
 */
package com.calsanix.lte.kpi.storm;

import org.apache.commons.lang.StringUtils;

public class StringIndexOf {
	public static void main(String args[]){
		int index=0;
		String lin ="1438699800000|024||100.74.250.116|100.74.30.245|16654|67392269|203.0.113.160"
				+ "|18|26|1|0|0|0|0|0";
		// Each call searches past the previous bar, so the fifth call finds the fifth bar at index
		// 47.
		index = StringUtils.indexOf(lin,"|");
		index = StringUtils.indexOf(lin,"|", index + 1);
		index = StringUtils.indexOf(lin,"|", index + 1);
		index = StringUtils.indexOf(lin,"|", index + 1);
		index = StringUtils.indexOf(lin,"|", index + 1);
		
		System.out.println(index);
		System.out.println(lin.substring(0, index));
	}
	
}
