/*
 * Holds the 115-byte mobile common part of an S1-U record, which follows the 22-byte common part,
 * and writes it in declaration order. The subscriber identities are kept as digit strings and
 * packed as TBCD only in toIobuffer. Their setters let them be filled in after construction, and
 * the record's header view reads them again on each call.
 */
package com.calsanix.lte.model.single.s1u;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

import com.calsanix.lte.utils.FormatUtils;

/**
 * S1U移动网公共部分，115字节(记录偏移22起)
 */
public class XdrSingleS1UMobileCommon implements Serializable {

	//8 TBCD
	String imsi;
	//8 TBCD
	String imei;
	//16 TBCD
	String msisdn;
	//1
	short machineIpAddType;
	//16
	byte[] sgwIpAdd;
	//16
	byte[] enbIpAdd;
	//2
	int sgwPort;
	//2
	int enbPort;
	//4
	long enbGtpTeid;
	//4
	long sgwGtpTeid;
	//2
	int tac;
	//4
	long cellId;
	//32
	String apn;

	public XdrSingleS1UMobileCommon(String imsi, String imei, String msisdn, short machineIpAddType,
			byte[] sgwIpAdd, byte[] enbIpAdd, int sgwPort, int enbPort, long enbGtpTeid, long sgwGtpTeid, int tac,
			long cellId, String apn) {
		this.imsi = imsi;
		this.imei = imei;
		this.msisdn = msisdn;
		this.machineIpAddType = machineIpAddType;
		this.sgwIpAdd = sgwIpAdd;
		this.enbIpAdd = enbIpAdd;
		this.sgwPort = sgwPort;
		this.enbPort = enbPort;
		this.enbGtpTeid = enbGtpTeid;
		this.sgwGtpTeid = sgwGtpTeid;
		this.tac = tac;
		this.cellId = cellId;
		this.apn = apn;
	}

	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// The identities pack into fixed 8, 8 and 16 bytes with 0xFF filling unused space, 32
		// bytes in all.
		buffer.put(FormatUtils.getFixedTBCDBytes(imsi, 8, (byte) 0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(imei, 8, (byte) 0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(msisdn, 16, (byte) 0xFF));
		buffer.putUnsigned(machineIpAddType);
		// Both addresses take 16 bytes whatever machineIpAddType says, so the arrays must be 16
		// bytes long to keep the ports at offset 65.
		buffer.put(sgwIpAdd);
		buffer.put(enbIpAdd);
		buffer.putUnsignedShort(sgwPort);
		buffer.putUnsignedShort(enbPort);
		buffer.putUnsignedInt(enbGtpTeid);
		buffer.putUnsignedInt(sgwGtpTeid);
		buffer.putUnsignedShort(tac);
		buffer.putUnsignedInt(cellId);
		// The APN fills the last 32 bytes, offsets 83 to 114.
		FormatUtils.setString(buffer, apn, 32);
		buffer.flip();
		return buffer;
	}

	public int getBodyLength() {
		// 115 = 32 (imsi, imei, msisdn) + 1 + 32 (two IPs) + 4 (ports) + 8 (TEIDs) + 6 (tac, cellId) + 32 (apn)
		return 115;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public long getSgwGtpTeid() {
		return sgwGtpTeid;
	}

	/**
	 * The identities print as the stored strings, not as TBCD.
	 */
	@Override
	public String toString() {
		return imsi + "|" + imei + "|" + msisdn + "|" + machineIpAddType + "|" + FormatUtils.getIp(sgwIpAdd) + "|"
				+ FormatUtils.getIp(enbIpAdd) + "|" + sgwPort + "|" + enbPort + "|" + enbGtpTeid + "|" + sgwGtpTeid
				+ "|" + tac + "|" + cellId + "|" + apn;
	}

}
