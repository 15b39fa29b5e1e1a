/*
 * Thin static wrappers over com.calsanix.lte.utils.FormatUtils that fix the padding byte, the byte
 * count and the charset used for KPI keys and rows, and turn blank text into a parseable zero.
 */
package com.calsanix.lte.kpi.util;

import java.nio.charset.StandardCharsets;

/**
 * Text forms of the XDR fields used in the KPI keys and rows, as the XDR models write them
 * (com.calsanix.lte.utils.FormatUtils).
 */
public class FormatUtils {

	/** TBCD digits, low nibble first, up to the first F filler: {0x70,0x55} gives "0755". */
	public static String TBCDFormat(byte[] b) {
		return com.calsanix.lte.utils.FormatUtils.TBCDFormat(b);
	}

	/** Inverse of TBCDFormat; an odd digit count ends with an F high nibble. */
	public static byte[] TBCDParse(String s) {
		// Byte count is (length + 1) / 2: "0755" gives 2 bytes and "075" also gives 2, the spare
		// nibble filled with 0xFF. A null string throws NullPointerException here.
		return com.calsanix.lte.utils.FormatUtils.getFixedTBCDBytes(s, (s.length() + 1) / 2, (byte) 0xFF);
	}

	/** A zero-padded text field: the bytes before the first filler, trimmed. */
	public static String byte2String(byte[] b) {
		// Decoded as UTF-8, then trimmed of surrounding whitespace.
		return new String(com.calsanix.lte.utils.FormatUtils.getStringSuffixUnkownCharByte(b), StandardCharsets.UTF_8).trim();
	}

	public static String getIp(byte[] b) {
		return com.calsanix.lte.utils.FormatUtils.getIp(b);
	}

	/** Blank text becomes "0", so it can be parsed as a number. */
	public static String txtEmpty(String s) {
		// Null, "" and "   " all become "0"; other text is returned trimmed, so " 12 " gives "12".
		return s == null || s.trim().isEmpty() ? "0" : s.trim();
	}
}
