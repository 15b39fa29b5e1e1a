/*
 * Carries one S6a signalling XDR and writes it as a fixed 298-byte body. toIobuffer puts the
 * fields in declaration order into a buffer sized by getBodyLength and flips it, and toString
 * emits them "|"-separated in that same order. Only the procedure type, times, status and cause
 * have getters.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR S6a信令
 */
public class XdrSingleSourceS6a extends XdrSingleSource {

	//1
	short procedureType;
	//8
	Date startTime;
	//8
	Date endTime;
	//1
	short procedureStatus;
	//2
	int cause;
	//4
	byte[] userIpv4;
	//16
	byte[] userIpv6;
	//16
	byte[] mmeIpAdd;
	//16
	byte[] hssIpAdd;
	//2
	int mmePort;
	//2
	int hssPort;
	//44
	String originRealm;
	//44
	String destRealm;
	//64
	String originHost;
	//64
	String destHost;
	//4
	long applicationId;
	//1
	short subscriberStatus;
	//1
	short accessRestrictionData;

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		// Epoch milliseconds, 8 bytes each; null times throw here and in toString.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		buffer.putUnsignedShort(cause);
		// Raw address arrays must be exactly 4, 16, 16 and 16 bytes long so the later fields,
		// starting with mmePort at offset 72, land where getBodyLength expects them.
		buffer.put(userIpv4);
		buffer.put(userIpv6);
		buffer.put(mmeIpAdd);
		buffer.put(hssIpAdd);
		buffer.putUnsignedShort(mmePort);
		buffer.putUnsignedShort(hssPort);
		// Realms and hosts take fixed widths of 44, 44, 64 and 64 through FormatUtils.setString,
		// which is 216 bytes from offset 76 to 291.
		FormatUtils.setString(buffer, originRealm, 44);
		FormatUtils.setString(buffer, destRealm, 44);
		FormatUtils.setString(buffer, originHost, 64);
		FormatUtils.setString(buffer, destHost, 64);
		// applicationId is a long so the full unsigned 32-bit range fits; the two flags after it
		// fill the last bytes, 296 and 297.
		buffer.putUnsignedInt(applicationId);
		// putUnsigned writes one byte, so only the low 8 bits of each short reach the record.
		buffer.putUnsigned(subscriberStatus);
		buffer.putUnsigned(accessRestrictionData);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 298 = 20 (type, times, status, cause) + 52 (four IPs) + 4 (ports) + 216 (realms, hosts)
		// + 6 (applicationId, two flags)
		return 298;
	}

	public XdrSingleSourceS6a(short procedureType, Date startTime, Date endTime, short procedureStatus, int cause,
			byte[] userIpv4, byte[] userIpv6, byte[] mmeIpAdd, byte[] hssIpAdd, int mmePort, int hssPort,
			String originRealm, String destRealm, String originHost, String destHost, long applicationId,
			short subscriberStatus, short accessRestrictionData) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.cause = cause;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.mmeIpAdd = mmeIpAdd;
		this.hssIpAdd = hssIpAdd;
		this.mmePort = mmePort;
		this.hssPort = hssPort;
		this.originRealm = originRealm;
		this.destRealm = destRealm;
		this.originHost = originHost;
		this.destHost = destHost;
		this.applicationId = applicationId;
		this.subscriberStatus = subscriberStatus;
		this.accessRestrictionData = accessRestrictionData;
	}

	public short getProcedureType() {
		return procedureType;
	}

	/**
	 * The getters return the stored Date objects themselves, so callers share them with this
	 * record.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public short getProcedureStatus() {
		return procedureStatus;
	}

	public int getCause() {
		return cause;
	}

	@Override
	public String toString() {
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + procedureStatus + "|"
				+ cause + "|" + FormatUtils.getIp(userIpv4) + "|" + FormatUtils.getIp(userIpv6) + "|"
				+ FormatUtils.getIp(mmeIpAdd) + "|" + FormatUtils.getIp(hssIpAdd) + "|" + mmePort + "|" + hssPort
				+ "|" + originRealm + "|" + destRealm + "|" + originHost + "|" + destHost + "|" + applicationId
				+ "|" + subscriberStatus + "|" + accessRestrictionData;
	}

}
