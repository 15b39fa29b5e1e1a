/*
 * Holds one Gn-C signalling record and encodes it as a fixed 118-byte body in declaration order.
 * toIobuffer writes into a buffer sized by getBodyLength and flips it, toByteArray returns the
 * backing array, and toString gives the same fields pipe-joined with addresses in text form. The
 * constructor checks no widths, so every value must fit its slot for the output to total 118
 * bytes.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR Gn-C信令
 */
public class XdrSingleSourceGnC extends XdrSingleSource {

	//1
	short procedureType;
	//8
	Date startTime;
	//8
	Date endTime;
	//1
	short procedureStatus;
	//2
	int failureCause;
	//2
	int requestCause;
	//4
	byte[] userIpv4;
	//16
	byte[] userIpv6;
	//16
	byte[] sgsnIpAdd;
	//16
	byte[] ggsnIpAdd;
	//2
	int sgsnPort;
	//2
	int ggsnPort;
	//4
	long sgsnCtrlTeid;
	//4
	long ggsnCtrlTeid;
	//32
	String apn;

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// One-byte fields go through putUnsigned, two-byte ones through putUnsignedShort and
		// four-byte ones through putUnsignedInt. Each writes only the low bytes of its argument.
		buffer.putUnsigned(procedureType);
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		buffer.putUnsignedShort(failureCause);
		buffer.putUnsignedShort(requestCause);
		// The address arrays are copied as given, so they must be exactly 4, 16, 16 and 16 bytes
		// long. A longer array does not fit the fixed capacity, and a shorter one shifts every
		// later field.
		buffer.put(userIpv4);
		buffer.put(userIpv6);
		buffer.put(sgsnIpAdd);
		buffer.put(ggsnIpAdd);
		buffer.putUnsignedShort(sgsnPort);
		buffer.putUnsignedShort(ggsnPort);
		buffer.putUnsignedInt(sgsnCtrlTeid);
		buffer.putUnsignedInt(ggsnCtrlTeid);
		// The APN takes the 32-byte slot counted in getBodyLength, written by
		// FormatUtils.setString.
		FormatUtils.setString(buffer, apn, 32);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 118 = 22 (type, times, status, causes) + 52 (four IPs) + 12 (ports, TEIDs) + 32 (apn)
		return 118;
	}

	public XdrSingleSourceGnC(short procedureType, Date startTime, Date endTime, short procedureStatus,
			int failureCause, int requestCause, byte[] userIpv4, byte[] userIpv6, byte[] sgsnIpAdd, byte[] ggsnIpAdd,
			int sgsnPort, int ggsnPort, long sgsnCtrlTeid, long ggsnCtrlTeid, String apn) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.failureCause = failureCause;
		this.requestCause = requestCause;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.sgsnIpAdd = sgsnIpAdd;
		this.ggsnIpAdd = ggsnIpAdd;
		this.sgsnPort = sgsnPort;
		this.ggsnPort = ggsnPort;
		this.sgsnCtrlTeid = sgsnCtrlTeid;
		this.ggsnCtrlTeid = ggsnCtrlTeid;
		this.apn = apn;
	}

	@Override
	public String toString() {
		// Timestamps print as epoch milliseconds and the four addresses through FormatUtils.getIp.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + procedureStatus + "|"
				+ failureCause + "|" + requestCause + "|" + FormatUtils.getIp(userIpv4) + "|"
				+ FormatUtils.getIp(userIpv6) + "|" + FormatUtils.getIp(sgsnIpAdd) + "|"
				+ FormatUtils.getIp(ggsnIpAdd) + "|" + sgsnPort + "|" + ggsnPort + "|" + sgsnCtrlTeid + "|"
				+ ggsnCtrlTeid + "|" + apn;
	}

}
