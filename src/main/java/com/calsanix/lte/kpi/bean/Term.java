/*
 * Decodes a packed binary key taken from a Term_Value into public fields, copies that value's
 * summed counters, and renders the result as one pipe-separated text line. The first unsigned byte
 * of the key is the record type. That type decides which optional fields getPub reads, which
 * counters getValue copies and which columns toString writes. The three methods must therefore
 * stay in step for every type: adding a field for one type means changing all three in the same
 * order. The constructor runs getValue at once, so a new Term is fully filled.
 */
package com.calsanix.lte.kpi.bean;

import com.calsanix.lte.kpi.util.ConvertUtils;
import com.calsanix.lte.kpi.util.FormatUtils;

import org.apache.mina.core.buffer.IoBuffer;

public class Term {

	public long startdate;

	/** 厂家编号 */
	public int terfac_id;
	/** 终端型号 */
	public int tertype_id;
	public int rat;

	public String city;
	public String area;
	public String sgw_or_ggsn_ip;
	public String eNB_or_sgsn_ip;
	public long tac;
	public long cellid;

	public int apptype;
	public int appsubtype;
	public int code;

	/** 5 6 7 8 */
	public int failure_cause;
	public int status;
	public int dnscode;

	public int protocoltype;

	public long ulthroughput;
	public long dlthroughput;
	public long responsetime;
	public long ulthroughput2;
	public long dlthroughput2;
	public long delay_sum;
	public long req_num;

	/**
	 * Record type read from the first key byte; it decides both the byte layout of the key and the
	 * columns of the output line.
	 */
	public int type;

	public Term(Term_Value value) {
		getValue(value);
	}

	/**
	 * getPub must run first because it sets the type that the checks below depend on. Counters
	 * that a type does not copy stay 0: type 4 never gets delay_sum, and only type 1 gets
	 * responsetime and the second throughput pair. req_num is copied for every type.
	 */
	public void getValue(Term_Value v) {
		getPub(v.getData());

		if (this.type == 1) {
			this.ulthroughput = v.getUlthroughput();
			this.dlthroughput = v.getDlthroughput();
			this.responsetime = v.getResponsetime();
			this.ulthroughput2 = v.getUlthroughput2();
			this.dlthroughput2 = v.getDlthroughput2();
		}

		if (this.type == 4) {
			this.ulthroughput = v.getUlthroughput();
			this.dlthroughput = v.getDlthroughput();
		}

		if (this.type == 1 || this.type == 2 || this.type == 3 || this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			this.delay_sum = v.getDelay_sum();
		}

		this.req_num = v.getReq_num();
	}

	public void getPub(byte[] data) {
		// Reads go forward from position 0, so the order of the calls below is the byte layout,
		// and a key that is too short makes a read throw. For example, type 4 takes
		// 1+8+1+2+16+16+2+4 = 50 bytes before its three 2-byte fields, 56 in all. Type 1 also has
		// the two 4-byte ids, which gives 58 + 6 = 64.
		IoBuffer dis = IoBuffer.wrap(data);
		type = dis.getUnsigned();

		this.startdate = ConvertUtils.min2millis_term(dis.getLong());

		if (this.type == 1 || this.type == 2 || this.type == 3 || this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			// One 4-byte array is reused for both ids; each get overwrites it before it is
			// converted.
			byte[] terid = new byte[4];
			/** 厂家编号 */
			dis.get(terid);
			terfac_id = ConvertUtils.bytesToInt(terid, 0);
			/** 终端型号 */
			dis.get(terid);
			tertype_id = ConvertUtils.bytesToInt(terid, 0);
		}

		rat = dis.getUnsigned();

		byte[] city = new byte[2];
		dis.get(city);
		this.city = FormatUtils.TBCDFormat(city);
		area = "";

		// The same 16-byte array holds each address in turn, so each must be formatted before the
		// next read.
		byte[] ip = new byte[16];
		dis.get(ip);
		sgw_or_ggsn_ip = FormatUtils.getIp(ip);

		dis.get(ip);
		eNB_or_sgsn_ip = FormatUtils.getIp(ip);

		// tac and cellid are read as unsigned values into longs, so a cell id above
		// Integer.MAX_VALUE stays positive.
		tac = dis.getUnsignedShort();
		cellid = dis.getUnsignedInt();

		// Types 1 and 4 both read three shorts here, but the third one goes to code for type 1 and
		// to protocoltype for type 4.
		if (this.type == 1) {
			apptype = dis.getUnsignedShort();
			appsubtype = dis.getUnsignedShort();
			code = dis.getUnsignedShort();
		}

		// For types 5 to 8, failure_cause comes before status in the bytes; swapping these two
		// blocks would mix them up.
		if (this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			failure_cause = dis.getUnsignedShort();
		}

		if (this.type == 2 || this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			status = dis.getUnsigned();
		}

		if (this.type == 3) {
			dnscode = dis.getUnsigned();
		}

		if (this.type == 4) {
			apptype = dis.getUnsignedShort();
			appsubtype = dis.getUnsignedShort();
			protocoltype = dis.getUnsignedShort();
		}
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();

		str.append(startdate);
		str.append("|");

		if (this.type == 1 || this.type == 2 || this.type == 3 || this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			str.append(terfac_id);
			str.append("|");
			str.append(tertype_id);
			str.append("|");
		}

		str.append(rat);
		str.append("|");
		str.append(city);
		str.append("|");
		str.append(area);
		str.append("|");
		str.append(sgw_or_ggsn_ip);
		str.append("|");
		str.append(eNB_or_sgsn_ip);
		str.append("|");
		str.append(tac);
		str.append("|");
		str.append(cellid);
		str.append("|");

		if (this.type == 1) {
			str.append(apptype);
			str.append("|");
			str.append(appsubtype);
			str.append("|");
			str.append(code);

			str.append("|");
			str.append(ulthroughput);
			str.append("|");
			str.append(dlthroughput);
			str.append("|");
			str.append(responsetime);
			str.append("|");
			str.append(ulthroughput2);
			str.append("|");
			str.append(dlthroughput2);

			str.append("|");
		}

		if (this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			str.append(failure_cause);
			str.append("|");
		}

		if (this.type == 2 || this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			str.append(status);
			str.append("|");
		}

		if (this.type == 3) {
			str.append(dnscode);
			str.append("|");
		}

		if (this.type == 4) {
			str.append(apptype);
			str.append("|");
			str.append(appsubtype);
			str.append("|");
			str.append(protocoltype);

			str.append("|");
			str.append(ulthroughput);
			str.append("|");
			str.append(dlthroughput);

			str.append("|");
		}

		if (this.type == 1 || this.type == 2 || this.type == 3 || this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			str.append(delay_sum);
			str.append("|");
		}

		str.append(req_num);
		str.append("\n");

		return str.toString();
	}

	public String getStartDate() {
		return ConvertUtils.long2timeMillis(startdate);
	}

	public int getType() {
		return type;
	}

	/**
	 * Pads the decoded city code to four characters: "" becomes "0000" and "755" becomes "0755".
	 * Any other length is returned unchanged.
	 */
	public String getCity() {
		String _city = city;
		if (_city.length() == 0) {
			_city = "0000";
		}

		if (_city.length() == 3) {
			_city = "0" + _city;
		}

		return _city;
	}

}
