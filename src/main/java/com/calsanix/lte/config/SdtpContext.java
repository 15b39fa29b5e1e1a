/*
 * Holds a mutable process-wide profile string, empty until assigned.
 */
package com.calsanix.lte.config;

public class SdtpContext {
	public static String PROFILE = "";
}
