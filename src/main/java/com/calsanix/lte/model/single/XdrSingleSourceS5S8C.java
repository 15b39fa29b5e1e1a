/*
 * Carries one S5/S8 control-plane XDR and writes it as a fixed 118-byte body. toIobuffer writes
 * the fields in declaration order into a buffer sized by getBodyLength and flips it, and toString
 * gives the same fields as "|"-separated text.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR S5/S8-C信令
 */
public class XdrSingleSourceS5S8C extends XdrSingleSource {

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
	byte[] sgwIpAdd;
	//16
	byte[] pgwIpAdd;
	//2
	int sgwPort;
	//2
	int pgwPort;
	//4
	long sgwCtrlTeid;
	//4
	long pgwCtrlTeid;
	//32
	String apn;

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		// Times go out as 8-byte epoch milliseconds from Date.getTime(), and a null start or end
		// time makes both serialization and toString throw.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		buffer.putUnsignedShort(failureCause);
		buffer.putUnsignedShort(requestCause);
		// Address arrays are copied as they are, so userIpv4 must hold exactly 4 bytes and the
		// other three 16; a shorter array shifts every later field and leaves the tail unfilled,
		// and a longer one overflows the fixed buffer.
		buffer.put(userIpv4);
		buffer.put(userIpv6);
		buffer.put(sgwIpAdd);
		buffer.put(pgwIpAdd);
		buffer.putUnsignedShort(sgwPort);
		buffer.putUnsignedShort(pgwPort);
		// The TEIDs are longs so values up to 2^32 - 1 fit, and putUnsignedInt writes their low 4
		// bytes.
		buffer.putUnsignedInt(sgwCtrlTeid);
		buffer.putUnsignedInt(pgwCtrlTeid);
		// The APN occupies the last 32 bytes, offsets 86 to 117.
		FormatUtils.setString(buffer, apn, 32);
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 118 = 22 (type, times, status, causes) + 52 (four IPs) + 12 (ports, TEIDs) + 32 (apn)
		return 118;
	}

	public XdrSingleSourceS5S8C(short procedureType, Date startTime, Date endTime, short procedureStatus,
			int failureCause, int requestCause, byte[] userIpv4, byte[] userIpv6, byte[] sgwIpAdd, byte[] pgwIpAdd,
			int sgwPort, int pgwPort, long sgwCtrlTeid, long pgwCtrlTeid, String apn) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.failureCause = failureCause;
		this.requestCause = requestCause;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.sgwIpAdd = sgwIpAdd;
		this.pgwIpAdd = pgwIpAdd;
		this.sgwPort = sgwPort;
		this.pgwPort = pgwPort;
		this.sgwCtrlTeid = sgwCtrlTeid;
		this.pgwCtrlTeid = pgwCtrlTeid;
		this.apn = apn;
	}

	@Override
	public String toString() {
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + procedureStatus + "|"
				+ failureCause + "|" + requestCause + "|" + FormatUtils.getIp(userIpv4) + "|"
				+ FormatUtils.getIp(userIpv6) + "|" + FormatUtils.getIp(sgwIpAdd) + "|"
				+ FormatUtils.getIp(pgwIpAdd) + "|" + sgwPort + "|" + pgwPort + "|" + sgwCtrlTeid + "|"
				+ pgwCtrlTeid + "|" + apn;
	}

}
