/*
 * Decodes the binary key of one S1U_Value and builds its pipe-separated output row in the
 * constructor. Fields are read in a fixed order that depends on the type, and then that type's
 * counters are appended. toString returns the finished row with a newline; getStartDate and
 * getCity expose two of the decoded key fields.
 */
package com.calsanix.lte.kpi.bean;

import com.calsanix.lte.kpi.util.ConvertUtils;
import com.calsanix.lte.kpi.util.FormatUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One S1-U KPI row: the key of an S1U_Value decoded by its type, then the type's counters.
 * Row: startdate(ms)|rat|city|area|sgw_ip|enb_ip|tac|cellid|tail|counters, where tail is
 * 1: apptype|appsubtype|status, 2: dns_ipv4|dns_ipv6|dns_code, 4: apptype|appsubtype,
 * 3, 6, 8, 9, 10, 12: apptype|appsubtype|code, 11: code|apptype|appsubtype.
 * Type 7 (IM) has no IPs, tac or cell: startdate|rat|city|area|apptype|appsubtype|appcontent|counters.
 */
public class S1U {

	private long startdate;
	private int rat;
	private String city;
	private int type;

	private final StringBuilder row = new StringBuilder();

	public S1U(S1U_Value v) {
		type = v.getType();
		IoBuffer key = IoBuffer.wrap(v.getData());
		// The first 8 bytes of the key are the bucket, which ConvertUtils turns into milliseconds.
		startdate = ConvertUtils.min2millis_s1u(key.getLong());
		rat = key.getUnsigned();
		byte[] c = new byte[2];
		key.get(c);
		city = FormatUtils.TBCDFormat(c);
		// The empty column fills the area slot, which the key does not carry.
		add(startdate).add(rat).add(city).add("");

		if (type == 7) {
			// Type 7 keys end after apptype, appsubtype and appcontent, so the method returns
			// before reaching the IP section.
			add(key.getUnsignedShort()).add(key.getUnsignedShort()).add(key.getUnsigned());
			add(v.ulthroughput).add(v.dlthroughput).add(v.delay_sum).add(v.req_num);
			return;
		}
		// The IP type byte is skipped, and both addresses are always read as 16 bytes. Reading
		// order must match the key layout exactly, or every later field shifts.
		key.getUnsigned();// ip type
		add(ip(key, 16)).add(ip(key, 16)).add(key.getUnsignedShort()).add(key.getUnsignedInt());

		if (type == 1) {
			add(key.getUnsignedShort()).add(key.getUnsignedShort()).add(key.getUnsigned());
			add(v.delay_sum).add(v.req_num);
		} else if (type == 2) {
			// DNS keys carry a 4-byte IPv4 address followed by a 16-byte IPv6 address.
			add(ip(key, 4)).add(ip(key, 16)).add(key.getUnsigned());
			add(v.delay_sum).add(v.req_num);
		} else if (type == 4) {
			add(key.getUnsignedShort()).add(key.getUnsignedShort());
			add(v.ulpackets).add(v.dlpackets).add(v.ulthroughput).add(v.dlthroughput).add(v.ulthroughput2).add(v.dlthroughput2);
		} else if (type == 11) {
			add(key.getUnsigned()).add(key.getUnsignedShort()).add(key.getUnsignedShort());
			add(v.ulthroughput).add(v.dlthroughput).add(v.delay_sum).add(v.req_num).add(v.rate_num);
		} else {
			add(key.getUnsignedShort()).add(key.getUnsignedShort()).add(key.getUnsignedShort());
			add(v.ulthroughput).add(v.dlthroughput).add(v.ulpackets).add(v.dlpackets).add(v.responsetime);
			add(v.ulthroughput2).add(v.dlthroughput2).add(v.delay_sum).add(v.req_num);
			// Types 3 and 10 add rate_num; type 10 also adds six extra counters, which makes its
			// row the longest.
			if (type == 3 || type == 10) {
				add(v.rate_num);
			}
			if (type == 10) {
				add(v.delay_sum2).add(v.req_num1).add(v.req_num2).add(v.req_num3).add(v.rate_num1).add(v.rate_num2);
			}
		}
	}

	private S1U add(Object col) {
		// A separator goes before every column except the first, so the row has no leading bar.
		if (row.length() > 0) {
			row.append('|');
		}
		row.append(col);
		return this;
	}

	private static String ip(IoBuffer key, int len) {
		byte[] ip = new byte[len];
		key.get(ip);
		return FormatUtils.getIp(ip);
	}

	@Override
	public String toString() {
		return row + "\n";
	}

	public String getStartDate() {
		// Formats the bucket start held in milliseconds.
		return ConvertUtils.long2timeMillis(startdate);
	}

	/**
	 * Pads the city to four digits like Term: empty gives "0000" and "755" gives "0755".
	 */
	public String getCity() {
		if (city.length() == 0) {
			return "0000";
		}
		return city.length() == 3 ? "0" + city : city;
	}
}
