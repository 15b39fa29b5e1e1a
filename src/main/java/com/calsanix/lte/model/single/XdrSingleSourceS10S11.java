/*
 * Holds one S10/S11 signalling record and encodes it as a 119-byte fixed part followed by 16 bytes
 * per bearer. bearerNum drives both the size in getBodyLength and how many list entries toIobuffer
 * writes, so the list must hold at least bearerNum bearers. Any extra entries are left out of both
 * the bytes and toString. Bearers reuse the S1-MME bearer layout and its put method.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR S10/S11信令
 */
public class XdrSingleSourceS10S11 extends XdrSingleSource {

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
	byte[] mmeIpAdd;
	//16
	byte[] sgwIpAdd;
	//2
	int mmePort;
	//2
	int sgwPort;
	//4
	long mmeCtrlTeid;
	//4
	long sgwCtrlTeid;
	//32
	String apn;
	//1
	short bearerNum;
	//16 × bearerNum
	List<Bearer> bearers = new ArrayList<Bearer>();

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// The capacity is 119 + 16 × bearerNum, and the writes below fill it exactly when the
		// address arrays have their stated widths.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		buffer.putUnsignedShort(failureCause);
		buffer.putUnsignedShort(requestCause);
		// The arrays are copied as given: userIpv4 must be 4 bytes and the other three addresses
		// 16.
		buffer.put(userIpv4);
		buffer.put(userIpv6);
		buffer.put(mmeIpAdd);
		buffer.put(sgwIpAdd);
		buffer.putUnsignedShort(mmePort);
		buffer.putUnsignedShort(sgwPort);
		buffer.putUnsignedInt(mmeCtrlTeid);
		buffer.putUnsignedInt(sgwCtrlTeid);
		// The APN fills the 32-byte slot counted in the fixed part.
		FormatUtils.setString(buffer, apn, 32);
		buffer.putUnsigned(bearerNum);
		// Only the first bearerNum list entries are written, each as 16 bytes in list order. For
		// example, bearerNum 2 with three entries in the list writes the first two.
		for (int i = 0; i < bearerNum; i++) {
			bearers.get(i).put(buffer);
		}
		buffer.flip();
		return buffer;
	}

	/**
	 * Example: bearerNum 2 gives 119 + 2 × 16 = 151 bytes, and bearerNum 0 gives 119.
	 */
	@Override
	public int getBodyLength() {
		// 119 fixed: 22 bytes of scalars, 52 for the four IPs, 12 for ports and TEIDs, 32 for apn,
		// 1 for bearerNum. Each bearer adds 16.
		return 119 + 16 * bearerNum;
	}

	/**
	 * The bearer list is kept by reference, so later changes to it change what gets encoded.
	 */
	public XdrSingleSourceS10S11(short procedureType, Date startTime, Date endTime, short procedureStatus,
			int failureCause, int requestCause, byte[] userIpv4, byte[] userIpv6, byte[] mmeIpAdd, byte[] sgwIpAdd,
			int mmePort, int sgwPort, long mmeCtrlTeid, long sgwCtrlTeid, String apn, short bearerNum,
			List<Bearer> bearers) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.failureCause = failureCause;
		this.requestCause = requestCause;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.mmeIpAdd = mmeIpAdd;
		this.sgwIpAdd = sgwIpAdd;
		this.mmePort = mmePort;
		this.sgwPort = sgwPort;
		this.mmeCtrlTeid = mmeCtrlTeid;
		this.sgwCtrlTeid = sgwCtrlTeid;
		this.apn = apn;
		this.bearerNum = bearerNum;
		this.bearers = bearers;
	}

	public short getProcedureType() {
		return procedureType;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public short getProcedureStatus() {
		return procedureStatus;
	}

	public int getFailureCause() {
		return failureCause;
	}

	public byte[] getUserIpv4() {
		return userIpv4;
	}

	public List<Bearer> getBearers() {
		return bearers;
	}

	@Override
	public String toString() {
		// The bearer part uses subList(0, bearerNum), so it prints exactly the bearers that were
		// encoded and throws if the list is shorter.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + procedureStatus + "|"
				+ failureCause + "|" + requestCause + "|" + FormatUtils.getIp(userIpv4) + "|"
				+ FormatUtils.getIp(userIpv6) + "|" + FormatUtils.getIp(mmeIpAdd) + "|"
				+ FormatUtils.getIp(sgwIpAdd) + "|" + mmePort + "|" + sgwPort + "|" + mmeCtrlTeid + "|"
				+ sgwCtrlTeid + "|" + apn + "|" + bearerNum
				+ (bearerNum == 0 ? "" : "|" + FormatUtils.listToString(bearers.subList(0, bearerNum)));
	}

	/**
	 * 承载，与S1MME承载同为16字节
	 */
	public static class Bearer extends XdrSingleSourceS1MME.Bearer {

		public Bearer(short bearerID, short bearerType, short bearerQCI, short bearerStatus, int requestCause,
				int failureCause, long bearerEnbGtpTeid, long bearerSGWGtpTeid) {
			// Forwards every argument to the S1-MME bearer, so the 16-byte layout and put method
			// are shared and a change there alters both record types.
			super(bearerID, bearerType, bearerQCI, bearerStatus, requestCause, failureCause, bearerEnbGtpTeid,
					bearerSGWGtpTeid);
		}
	}

}
