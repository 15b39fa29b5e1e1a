/*
 * Converts between wire bytes and the text written to "|"-separated records: IP addresses,
 * fixed-width padded strings, TBCD digit strings and 8-byte millisecond dates, all read from or
 * written to MINA IoBuffers. The readers consume exactly the field width, so fields can be read
 * back to back. getIp/ipToBytes and getFixedTBCDBytes/TBCDFormat undo each other by value, though
 * not always by text. Every method is static and keeps no state.
 */
package com.calsanix.lte.utils;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 编解码格式工具
 */
public class FormatUtils {

	private static final String TBCD_CHARS = "0123456789*#abc";

	/**
	 * 4字节为IPv4；16字节低4字节前均为0时按IPv4，否则IPv6；空、全0、全0xFF为""
	 */
	public static String getIp(byte[] ip) {
		if (ip == null || ip.length == 0 || allOf(ip, (byte) 0) || allOf(ip, (byte) 0xFF))
			return "";
		int from = ip.length == 16 && allOf(Arrays.copyOf(ip, 12), (byte) 0) ? 12 : 0;
		if (ip.length - from == 4)
			return (ip[from] & 0xFF) + "." + (ip[from + 1] & 0xFF) + "." + (ip[from + 2] & 0xFF) + "." + (ip[from + 3] & 0xFF);
		StringBuilder sb = new StringBuilder();
		// Other lengths print as 16-bit hex groups with leading zeros dropped and no "::"
		// shortening, e.g. 0x20,0x01,0x0d,0xb8 starts "2001:db8"; an odd last byte is ignored.
		for (int i = 0; i + 1 < ip.length; i += 2)
			sb.append(i == 0 ? "" : ":").append(Integer.toHexString(((ip[i] & 0xFF) << 8) | (ip[i + 1] & 0xFF)));
		return sb.toString();
	}

	/**
	 * getIp的逆：IP文本转为len字节(IPv4放在低4字节)，空为全0
	 */
	public static byte[] ipToBytes(String ip, int len) {
		byte[] ret = new byte[len];
		if (ip == null || ip.isEmpty() || "null".equals(ip))
			return ret;
		byte[] b;
		if (ip.indexOf(':') < 0) {
			// Values above 127 wrap in the byte cast ("255" becomes 0xFF); fewer than four parts
			// throw ArrayIndexOutOfBoundsException and non-numbers NumberFormatException.
			String[] parts = ip.split("\\.");
			b = new byte[4];
			for (int i = 0; i < 4; i++)
				b[i] = (byte) Integer.parseInt(parts[i]);
		} else {
			try {
				// Text with a colon is parsed by InetAddress; any failure surfaces as
				// IllegalArgumentException.
				b = InetAddress.getByName(ip).getAddress();
			} catch (Exception e) {
				throw new IllegalArgumentException("bad ip " + ip, e);
			}
		}
		System.arraycopy(b, Math.max(0, b.length - len), ret, Math.max(0, len - b.length), Math.min(len, b.length));
		return ret;
	}

	public static byte[] getBytes(IoBuffer buffer, int len) {
		byte[] b = new byte[len];
		buffer.get(b);
		return b;
	}

	public static Date getDate(IoBuffer buffer) {
		// Eight bytes in the buffer's byte order, taken as epoch milliseconds.
		return new Date(buffer.getLong());
	}

	/**
	 * 写定长len字节的字符串，超长截断，不足补0x00
	 */
	public static void setString(IoBuffer buffer, String str, int len) {
		buffer.put(fixBytes(str == null ? null : str.getBytes(StandardCharsets.UTF_8), len));
	}

	/**
	 * 读定长len字节的字符串，去掉补位，不返回null
	 */
	public static String getString(IoBuffer buffer, int len) {
		// Always consumes all len bytes, padding included, then keeps only those before the first
		// pad or control byte.
		return new String(getStringSuffixUnkownCharByte(getBytes(buffer, len)), StandardCharsets.UTF_8);
	}

	/**
	 * 截断或补0x00为len字节
	 */
	public static byte[] fixBytes(byte[] b, int len) {
		return b == null ? new byte[len] : Arrays.copyOf(b, len);
	}

	/**
	 * TBCD编码为len字节：偶数位放低半字节，奇数位放高半字节，奇数个时高半字节补F，余下填fill
	 */
	public static byte[] getFixedTBCDBytes(String str, int len, byte fill) {
		byte[] ret = new byte[len];
		Arrays.fill(ret, fill);
		if (str == null)
			return ret;
		// Digits beyond len*2 are dropped; an odd count puts 0xF in the last high nibble.
		int n = Math.min(str.length(), len * 2);
		for (int i = 0; i < n; i += 2) {
			int lo = TBCD_CHARS.indexOf(Character.toLowerCase(str.charAt(i)));
			int hi = i + 1 < n ? TBCD_CHARS.indexOf(Character.toLowerCase(str.charAt(i + 1))) : 0xF;
			// Letters match case-insensitively; anything outside TBCD_CHARS, 'f' included, throws.
			if (lo < 0 || hi < 0)
				throw new IllegalArgumentException("not TBCD: " + str);
			// Example: "12345", len 4, fill 0xFF gives 0x21, 0x43, 0xF5, 0xFF.
			ret[i / 2] = (byte) ((hi << 4) | lo);
		}
		return ret;
	}

	/**
	 * TBCD解码：先低半字节后高半字节，遇F结束
	 */
	public static String TBCDFormat(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			int lo = x & 0xF, hi = (x >> 4) & 0xF;
			// An 0xF nibble in either half ends the digits, so 0x21, 0x43, 0xF5, 0xFF decodes to
			// "12345" and later bytes are not read.
			if (lo == 0xF)
				break;
			sb.append(TBCD_CHARS.charAt(lo));
			if (hi == 0xF)
				break;
			sb.append(TBCD_CHARS.charAt(hi));
		}
		return sb.toString();
	}

	public static String listToString(List<?> list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list)
			sb.append(sb.length() == 0 ? "" : "|").append(o);
		return sb.toString();
	}

	/**
	 * 255表示无效，输出""
	 */
	public static String Short255toNull(short s) {
		// Only 255 maps to ""; every other value, negatives included, prints in decimal.
		return s == 255 ? "" : String.valueOf(s);
	}

	/**
	 * 去掉会破坏"|"分隔行的字符
	 */
	public static String getEncodeStr(String str) {
		// Each '|', CR or LF becomes one space, e.g. "a|b\n" gives "a b ".
		return str == null ? "" : str.replaceAll("[|\r\n]", " ");
	}

	/**
	 * 去掉定长IP字符串里的0x00补位
	 */
	public static String getStringRepZeroWithDot(String str) {
		// NULs are removed wherever they occur, not only at the end, before trimming.
		return str == null ? "" : str.replace("\0", "").trim();
	}

	/**
	 * 取第一个补位(0x00/0xFF)或不可打印字符之前的字节，null为空数组
	 */
	public static byte[] getStringSuffixUnkownCharByte(byte[] b) {
		if (b == null)
			return new byte[0];
		int n = 0;
		// Stops at 0x00, 0xFF or a control byte 0x01–0x1F; bytes 0x80–0xFE are negative as Java
		// bytes and pass, so UTF-8 text survives; 'a','b',0,'c' gives "ab".
		while (n < b.length && b[n] != 0 && b[n] != (byte) 0xFF && (b[n] < 0 || b[n] >= 0x20))
			n++;
		return Arrays.copyOf(b, n);
	}

	private static boolean allOf(byte[] b, byte v) {
		for (byte x : b)
			if (x != v)
				return false;
		return true;
	}

}
