package com.calsanix.lte.kpi.util;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Text forms of the XDR fields used in the KPI keys and rows.
 */
public class FormatUtils {

	/** TBCD digits, low nibble first, up to the first F filler: {0x70,0x55} gives "0755". */
	public static String TBCDFormat(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			int lo = x & 0x0F, hi = (x >> 4) & 0x0F;
			if (lo == 0x0F) {
				break;
			}
			s.append(Character.forDigit(lo, 16));
			if (hi == 0x0F) {
				break;
			}
			s.append(Character.forDigit(hi, 16));
		}
		return s.toString();
	}

	/** Inverse of TBCDFormat; an odd digit count ends with an F high nibble. */
	public static byte[] TBCDParse(String s) {
		byte[] b = new byte[(s.length() + 1) / 2];
		for (int i = 0; i < b.length; i++) {
			int lo = Character.digit(s.charAt(2 * i), 16);
			int hi = 2 * i + 1 < s.length() ? Character.digit(s.charAt(2 * i + 1), 16) : 0x0F;
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}

	/** A zero-padded text field: the bytes before the first 0, trimmed. */
	public static String byte2String(byte[] b) {
		int n = 0;
		while (n < b.length && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, StandardCharsets.UTF_8).trim();
	}

	/** 4 bytes, or 16 bytes whose first 12 are 0, give dotted IPv4; other 16 bytes give IPv6 text. */
	public static String getIp(byte[] b) {
		int v4 = b.length - 4;
		for (int i = 0; i < v4; i++) {
			if (b[i] != 0) {
				try {
					return InetAddress.getByAddress(b).getHostAddress();
				} catch (Exception e) {
					return "";
				}
			}
		}
		return (b[v4] & 0xFF) + "." + (b[v4 + 1] & 0xFF) + "." + (b[v4 + 2] & 0xFF) + "." + (b[v4 + 3] & 0xFF);
	}

	/** Blank text becomes "0", so it can be parsed as a number. */
	public static String txtEmpty(String s) {
		return s == null || s.trim().isEmpty() ? "0" : s.trim();
	}
}
