/*
 * Holds one S1-MME signalling record and encodes it as a 149-byte fixed part followed by 16 bytes
 * per bearer. It also offers a key that links records of one UE session. toIobuffer writes every
 * field in declaration order into a buffer sized by getBodyLength and flips it, and toByteArray
 * returns the backing array. bearerNum controls both the size and how many list entries are
 * written and printed, so the list must hold at least that many. The nested Bearer type owns the
 * 16-byte bearer encoding that the S10/S11 record also uses.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR S1-MME信令
 */
public class XdrSingleSourceS1MME extends XdrSingleSource {

	//1
	short procedureType;
	//8
	Date startTime;
	//8
	Date endTime;
	//1
	short procedureStatus;
	//2
	int requestCause;
	//2
	int failureCause;
	//1 ×4
	short keyword1;
	short keyword2;
	short keyword3;
	short keyword4;
	//4
	long mmeUeS1apID;
	//2
	int oldMmeGroupID;
	//1
	short oldMmeCode;
	//4
	long oldMTmsi;
	//2
	int mmeGroupID;
	//1
	short mmeCode;
	//4
	long mTmsi;
	//4
	long tmsi;
	//4
	byte[] userIpv4;
	//16
	byte[] userIpv6;
	//16
	byte[] mmeIpAdd;
	//16
	byte[] enbIpAdd;
	//2
	int mmePort;
	//2
	int enbPort;
	//2
	int tac;
	//4
	long cellID;
	//2
	int otherTac;
	//4
	long otherEci;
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
		// The capacity equals 149 + 16 × bearerNum, and the writes below fill it exactly only when
		// the address arrays have their stated widths.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		buffer.putUnsignedShort(requestCause);
		buffer.putUnsignedShort(failureCause);
		// The four keyword bytes are written in order 1 to 4, one byte each.
		buffer.putUnsigned(keyword1);
		buffer.putUnsigned(keyword2);
		buffer.putUnsigned(keyword3);
		buffer.putUnsigned(keyword4);
		// mmeUeS1apID, mmeGroupID and mmeCode also make up the getLowID key.
		buffer.putUnsignedInt(mmeUeS1apID);
		buffer.putUnsignedShort(oldMmeGroupID);
		buffer.putUnsigned(oldMmeCode);
		buffer.putUnsignedInt(oldMTmsi);
		buffer.putUnsignedShort(mmeGroupID);
		buffer.putUnsigned(mmeCode);
		buffer.putUnsignedInt(mTmsi);
		buffer.putUnsignedInt(tmsi);
		// The address arrays are copied as given: 4 bytes for userIpv4 and 16 for each of the
		// other three.
		buffer.put(userIpv4);
		buffer.put(userIpv6);
		buffer.put(mmeIpAdd);
		buffer.put(enbIpAdd);
		buffer.putUnsignedShort(mmePort);
		buffer.putUnsignedShort(enbPort);
		// tac and otherTac take 2 bytes, and cellID and otherEci take 4.
		buffer.putUnsignedShort(tac);
		buffer.putUnsignedInt(cellID);
		buffer.putUnsignedShort(otherTac);
		buffer.putUnsignedInt(otherEci);
		// The APN fills the 32-byte slot counted in getBodyLength.
		FormatUtils.setString(buffer, apn, 32);
		buffer.putUnsigned(bearerNum);
		// Only the first bearerNum list entries are written, each as 16 bytes by Bearer.put. A
		// list shorter than bearerNum throws IndexOutOfBoundsException.
		for (int i = 0; i < bearerNum; i++) {
			bearers.get(i).put(buffer);
		}
		buffer.flip();
		return buffer;
	}

	/**
	 * Example: bearerNum 3 gives 149 + 3 × 16 = 197 bytes, and bearerNum 0 gives 149.
	 */
	@Override
	public int getBodyLength() {
		// 149 fixed: 48 bytes of scalars up to tmsi, 52 for the four IPs, 16 for ports, tac,
		// cellID, otherTac and otherEci, 32 for apn, 1 for bearerNum. Each bearer adds 16.
		return 149 + 16 * bearerNum;
	}

	/**
	 * The constructor checks nothing and keeps the bearer list by reference, so later changes to
	 * the list change what gets encoded.
	 */
	public XdrSingleSourceS1MME(short procedureType, Date startTime, Date endTime, short procedureStatus,
			int requestCause, int failureCause, short keyword1, short keyword2, short keyword3, short keyword4,
			long mmeUeS1apID, int oldMmeGroupID, short oldMmeCode, long oldMTmsi, int mmeGroupID, short mmeCode,
			long mTmsi, long tmsi, byte[] userIpv4, byte[] userIpv6, byte[] mmeIpAdd, byte[] enbIpAdd, int mmePort,
			int enbPort, int tac, long cellID, int otherTac, long otherEci, String apn, short bearerNum,
			List<Bearer> bearers) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.requestCause = requestCause;
		this.failureCause = failureCause;
		this.keyword1 = keyword1;
		this.keyword2 = keyword2;
		this.keyword3 = keyword3;
		this.keyword4 = keyword4;
		this.mmeUeS1apID = mmeUeS1apID;
		this.oldMmeGroupID = oldMmeGroupID;
		this.oldMmeCode = oldMmeCode;
		this.oldMTmsi = oldMTmsi;
		this.mmeGroupID = mmeGroupID;
		this.mmeCode = mmeCode;
		this.mTmsi = mTmsi;
		this.tmsi = tmsi;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.mmeIpAdd = mmeIpAdd;
		this.enbIpAdd = enbIpAdd;
		this.mmePort = mmePort;
		this.enbPort = enbPort;
		this.tac = tac;
		this.cellID = cellID;
		this.otherTac = otherTac;
		this.otherEci = otherEci;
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

	public int getRequestCause() {
		return requestCause;
	}

	public int getFailureCause() {
		return failureCause;
	}

	public long getMmeUeS1apID() {
		return mmeUeS1apID;
	}

	public int getMmeGroupID() {
		return mmeGroupID;
	}

	public short getMmeCode() {
		return mmeCode;
	}

	public long getmTmsi() {
		return mTmsi;
	}

	public byte[] getUserIpv4() {
		return userIpv4;
	}

	public long getCellID() {
		return cellID;
	}

	public int getOtherTac() {
		return otherTac;
	}

	public long getOtherEci() {
		return otherEci;
	}

	public List<Bearer> getBearers() {
		return bearers;
	}

	/**
	 * 同一UE会话的S1MME记录的关联键：mmeUeS1apID_mmeGroupID_mmeCode
	 */
	public String getLowID() {
		// The key joins the three values as decimal text with underscores, e.g. mmeUeS1apID 1234,
		// mmeGroupID 32769 and mmeCode 5 give "1234_32769_5". The separators keep values such as
		// 1_23 and 12_3 apart.
		return mmeUeS1apID + "_" + mmeGroupID + "_" + mmeCode;
	}

	@Override
	public String toString() {
		// The bearer part uses subList(0, bearerNum), matching exactly what toIobuffer writes.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + procedureStatus + "|"
				+ requestCause + "|" + failureCause + "|" + keyword1 + "|" + keyword2 + "|" + keyword3 + "|"
				+ keyword4 + "|" + mmeUeS1apID + "|" + oldMmeGroupID + "|" + oldMmeCode + "|" + oldMTmsi + "|"
				+ mmeGroupID + "|" + mmeCode + "|" + mTmsi + "|" + tmsi + "|" + FormatUtils.getIp(userIpv4) + "|"
				+ FormatUtils.getIp(userIpv6) + "|" + FormatUtils.getIp(mmeIpAdd) + "|"
				+ FormatUtils.getIp(enbIpAdd) + "|" + mmePort + "|" + enbPort + "|" + tac + "|" + cellID + "|"
				+ otherTac + "|" + otherEci + "|" + apn + "|" + bearerNum
				+ (bearerNum == 0 ? "" : "|" + FormatUtils.listToString(bearers.subList(0, bearerNum)));
	}

	/**
	 * 承载，16字节：id 1, type 1, qci 1, status 1, requestCause 2, failureCause 2, eNB TEID 4, SGW TEID 4
	 */
	public static class Bearer implements Serializable {

		short bearerID;
		short bearerType;
		short bearerQCI;
		short bearerStatus;
		int requestCause;
		int failureCause;
		long bearerEnbGtpTeid;
		long bearerSGWGtpTeid;

		public Bearer(short bearerID, short bearerType, short bearerQCI, short bearerStatus, int requestCause,
				int failureCause, long bearerEnbGtpTeid, long bearerSGWGtpTeid) {
			this.bearerID = bearerID;
			this.bearerType = bearerType;
			this.bearerQCI = bearerQCI;
			this.bearerStatus = bearerStatus;
			this.requestCause = requestCause;
			this.failureCause = failureCause;
			this.bearerEnbGtpTeid = bearerEnbGtpTeid;
			this.bearerSGWGtpTeid = bearerSGWGtpTeid;
		}

		/**
		 * Package-private and called by the S1-MME and S10/S11 encoders in this package. It
		 * appends 16 bytes at the buffer's current position and leaves the position after them, so
		 * callers invoke it in list order.
		 */
		void put(IoBuffer buffer) {
			buffer.putUnsigned(bearerID);
			buffer.putUnsigned(bearerType);
			buffer.putUnsigned(bearerQCI);
			buffer.putUnsigned(bearerStatus);
			buffer.putUnsignedShort(requestCause);
			buffer.putUnsignedShort(failureCause);
			buffer.putUnsignedInt(bearerEnbGtpTeid);
			buffer.putUnsignedInt(bearerSGWGtpTeid);
		}

		public short getBearerID() {
			return bearerID;
		}

		public short getBearerType() {
			return bearerType;
		}

		public short getBearerQCI() {
			return bearerQCI;
		}

		public short getBearerStatus() {
			return bearerStatus;
		}

		public int getRequestCause() {
			return requestCause;
		}

		public int getFailureCause() {
			return failureCause;
		}

		public long getBearerEnbGtpTeid() {
			return bearerEnbGtpTeid;
		}

		public long getBearerSGWGtpTeid() {
			return bearerSGWGtpTeid;
		}

		@Override
		public String toString() {
			// _DELIMITER_ comes from XdrSingleSource and is in scope through the enclosing class;
			// the fields print in wire order.
			return bearerID + _DELIMITER_ + bearerType + _DELIMITER_ + bearerQCI + _DELIMITER_ + bearerStatus
					+ _DELIMITER_ + requestCause + _DELIMITER_ + failureCause + _DELIMITER_ + bearerEnbGtpTeid
					+ _DELIMITER_ + bearerSGWGtpTeid;
		}
	}

}
