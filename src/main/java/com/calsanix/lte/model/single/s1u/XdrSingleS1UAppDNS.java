/*
 * Holds one DNS query record and renders it in two forms: toString joins the fields with
 * _S1U_DELIMITER_, and toIobuffer packs them into a fixed 84-byte binary body. Both forms use the
 * same order: dns, ip, then the five counters. getBodyLength sizes the buffer that toIobuffer
 * fills, so the two must change together.
 */
package com.calsanix.lte.model.single.s1u;

import com.calsanix.lte.utils.FormatUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * dns查询
 */
public class XdrSingleS1UAppDNS extends XdrSingleS1UApp {

	private static final long serialVersionUID = 2421583669229767143L;
	String dns;// dns地址
	String ip;// ip地址
	short dnsResult;// dns查询结果
	short dnsTimes;// dns请求次数
	short dnsRespTimes;// dns响应次数
	short grantContentNum;// 授权域名个数
	short additionContentNum;// 附加域名个数

	public XdrSingleS1UAppDNS(String dns, String ip, short dnsResult, short dnsTimes, short dnsRespTimes,
			short grantContentNum, short additionContentNum) {
		this.dns = dns;
		this.ip = ip;
		this.dnsResult = dnsResult;
		this.dnsTimes = dnsTimes;
		this.dnsRespTimes = dnsRespTimes;
		this.grantContentNum = grantContentNum;
		this.additionContentNum = additionContentNum;
	}

	public String getDns() {
		return dns;
	}

	public void setDns(String dns) {
		this.dns = dns;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public short getDnsResult() {
		return dnsResult;
	}

	public void setDnsResult(short dnsResult) {
		this.dnsResult = dnsResult;
	}

	public short getDnsTimes() {
		return dnsTimes;
	}

	public void setDnsTimes(short dnsTimes) {
		this.dnsTimes = dnsTimes;
	}

	public short getDnsRespTimes() {
		return dnsRespTimes;
	}

	public void setDnsRespTimes(short dnsRespTimes) {
		this.dnsRespTimes = dnsRespTimes;
	}

	public short getGrantContentNum() {
		return grantContentNum;
	}

	public void setGrantContentNum(short grantContentNum) {
		this.grantContentNum = grantContentNum;
	}

	public short getAdditionContentNum() {
		return additionContentNum;
	}

	public void setAdditionContentNum(short additionContentNum) {
		this.additionContentNum = additionContentNum;
	}

	@Override
	public String toString() {
		// In the text form only dns and ip pass through FormatUtils helpers; the counters print as
		// plain decimal numbers.
		String dns = FormatUtils.getEncodeStr(this.dns);
		String ip = FormatUtils.getStringRepZeroWithDot(this.ip);
		return dns + _S1U_DELIMITER_ + ip + _S1U_DELIMITER_ + dnsResult + _S1U_DELIMITER_ + dnsTimes
				+ _S1U_DELIMITER_ + dnsRespTimes + _S1U_DELIMITER_ + grantContentNum + _S1U_DELIMITER_
				+ additionContentNum;

	}

	public int getMemoryBytes() {
		return 0;
	}

	@Override
	public IoBuffer toIobuffer() {
		// The buffer is exactly getBodyLength bytes long, so writing any further field without
		// raising that length overflows it.
		IoBuffer outmsg = IoBuffer.allocate(this.getBodyLength());
		FormatUtils.setString(outmsg, dns, 64);
		FormatUtils.setString(outmsg, ip, 15);
		// Each counter is written as one byte holding only the low 8 bits of the short, so a value
		// of 300 would go out as 44.
		outmsg.putUnsigned(dnsResult);
		outmsg.putUnsigned(dnsTimes);
		outmsg.putUnsigned(dnsRespTimes);
		outmsg.putUnsigned(grantContentNum);
		outmsg.putUnsigned(additionContentNum);
		// flip sets the limit to the bytes written and rewinds the position to zero, so the caller
		// reads the body from its start.
		outmsg.flip();
		return outmsg;
	}

	@Override
	public int getBodyLength() {
		// 64 bytes for dns, 15 for ip and one byte for each of the five counters give 84.
		return 84;
	}

}
