/*
 * Encodes the signaling compound XDR body: 108 bytes of fixed fields, then the EPS bearers and
 * then the single XDRs, each list written only when its count is 1 to 254. getBodyLength and
 * toIobuffer apply the same count rule, so the buffer they allocate and fill have the same size.
 * The count bytes are written as given, while the entries written come from the lists, so each
 * count must equal its list's size for a reader to parse the entries.
 */
package com.calsanix.lte.model.compound;

import com.calsanix.lte.utils.FormatUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

/**
 * 信令联合XDR (xdrType 1): 108 fixed bytes, then 16 per EPS bearer and 71 per single XDR. A
 * count of 0 or 255 carries no entries.
 */
public class XdrCompoundSourceSignaling extends XdrCompoundSource {

	//1
	short procedureType;
	//8
	Date startTime;
	//8
	Date endTime;
	//8 each
	double startLongitude;
	double startLatitude;
	double endLongitude;
	double endLatitude;
	//1
	short procedureStatus;
	//2
	int requestCause;
	//1
	short failureInterface;
	//1
	short failureProcedureType;
	//2
	int failureCause;
	//1 each
	short keyword1;
	short keyword2;
	short keyword3;
	short keyword4;
	//4
	long enbId;
	//4
	long cellId;
	//2
	int mmeGroupId;
	//1
	short mmeCode;
	//2
	int tac;
	//4
	String userIpv4;
	//16
	String userIpv6;
	//4
	long newEnbId;
	//4
	long newCellId;
	//2
	int newMmeGroupId;
	//1
	short newMmeCode;
	//2
	int newTac;
	//1
	short epsBearerNumber;
	List<EpsBearer> bearers;
	//1
	short xdrNumber;
	List<XdrSingle> singles;

	public XdrCompoundSourceSignaling(short procedureType, Date startTime, Date endTime,
			double startLongitude, double startLatitude, double endLongitude, double endLatitude,
			short procedureStatus, int requestCause, short failureInterface,
			short failureProcedureType, int failureCause, short keyword1, short keyword2,
			short keyword3, short keyword4, long enbId, long cellId, int mmeGroupId, short mmeCode,
			int tac, String userIpv4, String userIpv6, long newEnbId, long newCellId,
			int newMmeGroupId, short newMmeCode, int newTac, short epsBearerNumber,
			List<EpsBearer> bearers, short xdrNumber, List<XdrSingle> singles) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.startLongitude = startLongitude;
		this.startLatitude = startLatitude;
		this.endLongitude = endLongitude;
		this.endLatitude = endLatitude;
		this.procedureStatus = procedureStatus;
		this.requestCause = requestCause;
		this.failureInterface = failureInterface;
		this.failureProcedureType = failureProcedureType;
		this.failureCause = failureCause;
		this.keyword1 = keyword1;
		this.keyword2 = keyword2;
		this.keyword3 = keyword3;
		this.keyword4 = keyword4;
		this.enbId = enbId;
		this.cellId = cellId;
		this.mmeGroupId = mmeGroupId;
		this.mmeCode = mmeCode;
		this.tac = tac;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.newEnbId = newEnbId;
		this.newCellId = newCellId;
		this.newMmeGroupId = newMmeGroupId;
		this.newMmeCode = newMmeCode;
		this.newTac = newTac;
		this.epsBearerNumber = epsBearerNumber;
		this.bearers = bearers;
		this.xdrNumber = xdrNumber;
		this.singles = singles;
	}

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// Fixed part: 1 + 8 + 8 + 32 + 1 + 2 + 1 + 1 + 2 + 4 + 4 + 4 + 2 + 1 + 2 + 4 + 16 + 4 + 4
		// + 2 + 1 + 2 + 1 + 1 = 108 bytes, the two count bytes included.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// putUnsigned keeps only the low byte of each short, so these one-byte fields must lie in
		// 0 to 255.
		buffer.putUnsigned(procedureType);
		// Times are written as epoch milliseconds; a null Date throws NullPointerException.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putDouble(startLongitude);
		buffer.putDouble(startLatitude);
		buffer.putDouble(endLongitude);
		buffer.putDouble(endLatitude);
		buffer.putUnsigned(procedureStatus);
		buffer.putUnsignedShort(requestCause);
		buffer.putUnsigned(failureInterface);
		buffer.putUnsigned(failureProcedureType);
		buffer.putUnsignedShort(failureCause);
		buffer.putUnsigned(keyword1);
		buffer.putUnsigned(keyword2);
		buffer.putUnsigned(keyword3);
		buffer.putUnsigned(keyword4);
		buffer.putUnsignedInt(enbId);
		buffer.putUnsignedInt(cellId);
		buffer.putUnsignedShort(mmeGroupId);
		buffer.putUnsigned(mmeCode);
		buffer.putUnsignedShort(tac);
		// The IP texts take fixed widths of 4 and 16 bytes.
		buffer.put(FormatUtils.ipToBytes(userIpv4, 4));
		buffer.put(FormatUtils.ipToBytes(userIpv6, 16));
		buffer.putUnsignedInt(newEnbId);
		buffer.putUnsignedInt(newCellId);
		buffer.putUnsignedShort(newMmeGroupId);
		buffer.putUnsigned(newMmeCode);
		buffer.putUnsignedShort(newTac);
		// The count byte is written even when it is 0 or 255; only the bearer entries are skipped
		// in those cases.
		buffer.putUnsigned(epsBearerNumber);
		// A count of 255 carries no entries, even if the bearer list is non-empty.
		if (epsBearerNumber > 0 && epsBearerNumber != 255) {
			for (EpsBearer bearer : bearers) {
				bearer.write(buffer);
			}
		}
		// The single-XDR count follows the bearers immediately, so its offset moves by 16 bytes
		// per bearer written: with 2 bearers it sits at 107 + 32 = 139.
		buffer.putUnsigned(xdrNumber);
		if (xdrNumber > 0 && xdrNumber != 255) {
			for (XdrSingle single : singles) {
				// Written inline in the same field order as XdrSingle's fields: 1 + 16 + 1 + 8 + 8
				// + 32 + 1 + 2 + 2 = 71 bytes per entry.
				buffer.putUnsigned(single.Interface);
				// xdrId must be 16 bytes for the entry to take its 71 bytes.
				buffer.put(single.xdrId);
				buffer.putUnsigned(single.procedureType);
				buffer.putLong(single.startTime.getTime());
				buffer.putLong(single.endTime.getTime());
				buffer.putDouble(single.startLongitude);
				buffer.putDouble(single.startLatitude);
				buffer.putDouble(single.endLongitude);
				buffer.putDouble(single.endLatitude);
				buffer.putUnsigned(single.status);
				buffer.putUnsignedShort(single.requestCause);
				buffer.putUnsignedShort(single.failureCause);
			}
		}
		// After flip, the buffer and the array returned by toByteArray both cover exactly the
		// getBodyLength() bytes written.
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// Example: 2 bearers and 3 single XDRs give 108 + 2 × 16 + 3 × 71 = 353; a count of 255
		// adds nothing, whatever its list holds.
		int len = 108;
		if (epsBearerNumber > 0 && epsBearerNumber != 255) {
			// Uses the list size, not the count, so the two must agree; a count in range with a
			// null list throws NullPointerException.
			len += 16 * bearers.size();
		}
		if (xdrNumber > 0 && xdrNumber != 255) {
			len += 71 * singles.size();
		}
		return len;
	}

	public short getProcedureType() {
		return procedureType;
	}

	public short getProcedureStatus() {
		return procedureStatus;
	}

	@Override
	public String toString() {
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|"
				+ startLongitude + "|" + startLatitude + "|" + endLongitude + "|" + endLatitude + "|"
				+ procedureStatus + "|" + requestCause + "|" + failureInterface + "|"
				+ failureProcedureType + "|" + failureCause + "|" + keyword1 + "|" + keyword2 + "|"
				+ keyword3 + "|" + keyword4 + "|" + enbId + "|" + cellId + "|" + mmeGroupId + "|"
				+ mmeCode + "|" + tac + "|" + userIpv4 + "|" + userIpv6 + "|" + newEnbId + "|"
				+ newCellId + "|" + newMmeGroupId + "|" + newMmeCode + "|" + newTac + "|"
				+ epsBearerNumber + (bearers.isEmpty() ? "" : "|" + FormatUtils.listToString(bearers))
				+ "|" + xdrNumber + (singles.isEmpty() ? "" : "|" + FormatUtils.listToString(singles));
	}

	/**
	 * EPS承载, 16 bytes.
	 */
	public static class EpsBearer implements Serializable {

		private static final long serialVersionUID = 5838215432719474112L;

		short bearerId;
		short bearerType;
		short bearerQCI;
		short bearerStatus;
		int requestCause;
		int failureCause;
		long enbGtpTeid;
		long sgwGtpTeid;

		public EpsBearer(short bearerId, short bearerType, short bearerQCI, short bearerStatus,
				int requestCause, int failureCause, long enbGtpTeid, long sgwGtpTeid) {
			this.bearerId = bearerId;
			this.bearerType = bearerType;
			this.bearerQCI = bearerQCI;
			this.bearerStatus = bearerStatus;
			this.requestCause = requestCause;
			this.failureCause = failureCause;
			this.enbGtpTeid = enbGtpTeid;
			this.sgwGtpTeid = sgwGtpTeid;
		}


		/** The 16 bytes of one bearer. */
		void write(IoBuffer buffer) {
			// Field order here sets the wire layout; reordering these lines changes the bytes that
			// readers parse.
			buffer.putUnsigned(bearerId);
			buffer.putUnsigned(bearerType);
			buffer.putUnsigned(bearerQCI);
			buffer.putUnsigned(bearerStatus);
			buffer.putUnsignedShort(requestCause);
			buffer.putUnsignedShort(failureCause);
			// Tunnel IDs are written as unsigned 32-bit values, from 0 to 4294967295.
			buffer.putUnsignedInt(enbGtpTeid);
			buffer.putUnsignedInt(sgwGtpTeid);
		}

		@Override
		public String toString() {
			return bearerId + "|" + bearerType + "|" + bearerQCI + "|" + bearerStatus + "|"
					+ requestCause + "|" + failureCause + "|" + enbGtpTeid + "|" + sgwGtpTeid;
		}
	}

	/**
	 * 单接口XDR, 71 bytes.
	 */
	public static class XdrSingle implements Serializable {

		private static final long serialVersionUID = -1402311868412302716L;

		short Interface;
		byte[] xdrId;
		short procedureType;
		Date startTime;
		Date endTime;
		double startLongitude;
		double startLatitude;
		double endLongitude;
		double endLatitude;
		short status;
		int requestCause;
		int failureCause;

		public XdrSingle(short Interface, byte[] xdrId, short procedureType, Date startTime,
				Date endTime, double startLongitude, double startLatitude, double endLongitude,
				double endLatitude, short status, int requestCause, int failureCause) {
			this.Interface = Interface;
			this.xdrId = xdrId;
			this.procedureType = procedureType;
			this.startTime = startTime;
			this.endTime = endTime;
			this.startLongitude = startLongitude;
			this.startLatitude = startLatitude;
			this.endLongitude = endLongitude;
			this.endLatitude = endLatitude;
			this.status = status;
			this.requestCause = requestCause;
			this.failureCause = failureCause;
		}


		@Override
		public String toString() {
			return Interface + "|" + Hex.encodeHexString(xdrId) + "|" + procedureType + "|"
					+ startTime.getTime() + "|" + endTime.getTime() + "|" + startLongitude + "|"
					+ startLatitude + "|" + endLongitude + "|" + endLatitude + "|" + status + "|"
					+ requestCause + "|" + failureCause;
		}
	}
}
