/*
 * Holds one VoLTE signalling compound record and encodes it as a 64-byte head, a bearer block and
 * a block of single-interface entries, each block led by its own count byte. getBodyLength adds 16
 * per bearer and 121 per single to the fixed 64, and toIobuffer fills a buffer of that size in
 * wire order. The bearer block sits between the bearer count and the single count. Bearers encode
 * themselves through the inherited EpsBearer write method, while the singles are written field by
 * field here. Each count byte is written as stored, and the number of entries written comes from
 * the list size.
 */
package com.calsanix.lte.model.compound;

import com.calsanix.lte.utils.FormatUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

/**
 * VoLTE信令联合XDR (xdrType 5): 64 fixed bytes, then 16 per EPS bearer and 121 per single. A
 * count of 0 or 255 carries no entries. The lists are kept as given, so callers may sort them
 * afterwards.
 */
public class XdrCompoundSourceVolteSignaling extends XdrCompoundSource {

	/** Earliest start first. */
	public static final Comparator<volteSignalingSingle> XDR_VOLTESIGNALING_COMPARATOR = new Comparator<volteSignalingSingle>() {
		@Override
		public int compare(volteSignalingSingle o1, volteSignalingSingle o2) {
			// A null start time throws NullPointerException, and ties return 0.
			return o1.startTime.compareTo(o2.startTime);
		}
	};

	//1
	short procedureType;
	//8
	Date startTime;
	//8
	Date endTime;
	//1
	short procedureStatus;
	//4
	long sourceEci;
	//2
	int sourceTac;
	//4
	long destEci;
	//2
	int destTac;
	//16
	String callingNum;
	//16
	String calledNum;
	//1
	short epsBearerNumber;
	List<VolteEpsBearer> bearers;
	//1
	short xdrNumber;
	List<volteSignalingSingle> singles;

	public XdrCompoundSourceVolteSignaling(short procedureType, Date startTime, Date endTime,
			short procedureStatus, long sourceEci, int sourceTac, long destEci, int destTac,
			String callingNum, String calledNum, short epsBearerNumber,
			List<VolteEpsBearer> bearers, short xdrNumber, List<volteSignalingSingle> singles) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.sourceEci = sourceEci;
		this.sourceTac = sourceTac;
		this.destEci = destEci;
		this.destTac = destTac;
		this.callingNum = callingNum;
		this.calledNum = calledNum;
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
		// The capacity comes from getBodyLength, which reads the same counts and list sizes as the
		// loops below, so the lists must not change between the two calls.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		// putUnsignedInt writes 4 bytes and putUnsignedShort 2, matching the 4-byte ECI and 2-byte
		// TAC slots.
		buffer.putUnsignedInt(sourceEci);
		buffer.putUnsignedShort(sourceTac);
		buffer.putUnsignedInt(destEci);
		buffer.putUnsignedShort(destTac);
		// The calling and called numbers each fill a 16-byte TBCD slot padded with 0xFF.
		buffer.put(FormatUtils.getFixedTBCDBytes(callingNum, 16, (byte)0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(calledNum, 16, (byte)0xFF));
		buffer.putUnsigned(epsBearerNumber);
		// A bearer count of 0 or 255 skips the block entirely. The test must match the one in
		// getBodyLength or the buffer size and the bytes written will differ.
		if (epsBearerNumber > 0 && epsBearerNumber != 255) {
			for (VolteEpsBearer bearer : bearers) {
				bearer.write(buffer);
			}
		}
		// The single count comes after the bearer block, so a reader reaches it only after 16
		// bytes for each bearer written.
		buffer.putUnsigned(xdrNumber);
		// The same 0 and 255 rule applies as for bearers.
		if (xdrNumber > 0 && xdrNumber != 255) {
			for (volteSignalingSingle single : singles) {
				buffer.putUnsigned(single.Interface);
				// xdrId, sourceNeIp and destNeIp are copied as given and must be 16 bytes each,
				// and msisdn gets a fixed 16-byte TBCD slot padded with 0xFF.
				buffer.put(single.xdrId);
				buffer.put(FormatUtils.getFixedTBCDBytes(single.msisdn, 16, (byte)0xFF));
				buffer.putUnsigned(single.procedureType);
				buffer.putLong(single.startTime.getTime());
				buffer.putLong(single.endTime.getTime());
				buffer.putUnsigned(single.status);
				buffer.putUnsignedShort(single.requestCause);
				buffer.putUnsignedShort(single.failureCause);
				buffer.putUnsignedShort(single.responseCode);
				// resultCode is the only 4-byte code in the entry; the request, failure and
				// response codes take 2 bytes each.
				buffer.putUnsignedInt(single.resultCode);
				buffer.putUnsignedShort(single.mmeGroupId);
				buffer.putUnsigned(single.mmeCode);
				buffer.putUnsignedInt(single.callingOtherEci);
				buffer.putUnsignedShort(single.callingOtherTac);
				buffer.putUnsignedInt(single.calledOtherEci);
				buffer.putUnsignedShort(single.calledOtherTac);
				buffer.put(single.sourceNeIp);
				buffer.putUnsignedShort(single.sourceNePort);
				buffer.put(single.destNeIp);
				buffer.putUnsignedShort(single.destNePort);
				// The seven fields after the event cause are one byte each, closing the 121-byte
				// entry.
				buffer.putUnsignedShort(single.eventCause);
				buffer.putUnsigned(single.eventResult);
				buffer.putUnsigned(single.eventId);
				buffer.putUnsigned(single.spcKind);
				buffer.putUnsigned(single.opc);
				buffer.putUnsigned(single.dpc);
				buffer.putUnsigned(single.callTrans);
				buffer.putUnsigned(single.callTransType);
			}
		}
		// flip sets the limit to the bytes written and rewinds, so callers read from offset 0.
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 64 is 1+8+8+1+4+2+4+2+16+16 plus the two count bytes. Example: counts 2 and 3 with lists
		// of those sizes give 64 + 2 × 16 + 3 × 121 = 459.
		int len = 64;
		if (epsBearerNumber > 0 && epsBearerNumber != 255) {
			len += 16 * bearers.size();
		}
		if (xdrNumber > 0 && xdrNumber != 255) {
			// 121 is 1+16+16+1+8+8+1+2+2+2+4+2+1+4+2+4+2+16+2+16+2+2 plus seven one-byte fields.
			len += 121 * singles.size();
		}
		return len;
	}

	@Override
	public String toString() {
		// Each list part is appended only when that list is non-empty, so with an empty list its
		// count is the last value of its group.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|"
				+ procedureStatus + "|" + sourceEci + "|" + sourceTac + "|" + destEci + "|"
				+ destTac + "|" + callingNum + "|" + calledNum + "|" + epsBearerNumber
				+ (bearers.isEmpty() ? "" : "|" + FormatUtils.listToString(bearers))
				+ "|" + xdrNumber + (singles.isEmpty() ? "" : "|" + FormatUtils.listToString(singles));
	}

	/**
	 * EPS承载, 16 bytes.
	 */
	public static class VolteEpsBearer extends XdrCompoundSourceSignaling.EpsBearer {

		private static final long serialVersionUID = -2243914516384219562L;

		public VolteEpsBearer(short bearerId, short bearerType, short bearerQCI,
				short bearerStatus, int requestCause, int failureCause, long enbGtpTeid,
				long sgwGtpTeid) {
			// Forwards every argument to EpsBearer unchanged, so the fields and the 16-byte
			// encoding are the parent's.
			super(bearerId, bearerType, bearerQCI, bearerStatus, requestCause, failureCause, enbGtpTeid, sgwGtpTeid);
		}
	}

	/**
	 * 单接口XDR, 121 bytes; the NE addresses are 16 bytes.
	 */
	public static class volteSignalingSingle implements Serializable {

		private static final long serialVersionUID = 8803712860297471046L;

		short Interface;
		byte[] xdrId;
		String msisdn;
		short procedureType;
		Date startTime;
		Date endTime;
		short status;
		int requestCause;
		int failureCause;
		int responseCode;
		long resultCode;
		int mmeGroupId;
		short mmeCode;
		long callingOtherEci;
		int callingOtherTac;
		long calledOtherEci;
		int calledOtherTac;
		byte[] sourceNeIp;
		int sourceNePort;
		byte[] destNeIp;
		int destNePort;
		int eventCause;
		short eventResult;
		short eventId;
		short spcKind;
		short opc;
		short dpc;
		short callTrans;
		short callTransType;

		public volteSignalingSingle(short Interface, byte[] xdrId, String msisdn,
				short procedureType, Date startTime, Date endTime, short status, int requestCause,
				int failureCause, int responseCode, long resultCode, int mmeGroupId,
				short mmeCode, long callingOtherEci, int callingOtherTac, long calledOtherEci,
				int calledOtherTac, byte[] sourceNeIp, int sourceNePort, byte[] destNeIp,
				int destNePort, int eventCause, short eventResult, short eventId, short spcKind,
				short opc, short dpc, short callTrans, short callTransType) {
			// The constructor checks nothing, so each value must fit the width toIobuffer writes
			// for it: byte arrays of 16 and numbers within their one-, two- or four-byte slots.
			this.Interface = Interface;
			this.xdrId = xdrId;
			this.msisdn = msisdn;
			this.procedureType = procedureType;
			this.startTime = startTime;
			this.endTime = endTime;
			this.status = status;
			this.requestCause = requestCause;
			this.failureCause = failureCause;
			this.responseCode = responseCode;
			this.resultCode = resultCode;
			this.mmeGroupId = mmeGroupId;
			this.mmeCode = mmeCode;
			this.callingOtherEci = callingOtherEci;
			this.callingOtherTac = callingOtherTac;
			this.calledOtherEci = calledOtherEci;
			this.calledOtherTac = calledOtherTac;
			this.sourceNeIp = sourceNeIp;
			this.sourceNePort = sourceNePort;
			this.destNeIp = destNeIp;
			this.destNePort = destNePort;
			this.eventCause = eventCause;
			this.eventResult = eventResult;
			this.eventId = eventId;
			this.spcKind = spcKind;
			this.opc = opc;
			this.dpc = dpc;
			this.callTrans = callTrans;
			this.callTransType = callTransType;
		}

		@Override
		public String toString() {
			// Fields are pipe-joined in wire order, with xdrId as hex and the NE addresses passed
			// through FormatUtils.getIp.
			return Interface + "|" + Hex.encodeHexString(xdrId) + "|" + msisdn + "|"
					+ procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|"
					+ status + "|" + requestCause + "|" + failureCause + "|" + responseCode + "|"
					+ resultCode + "|" + mmeGroupId + "|" + mmeCode + "|" + callingOtherEci + "|"
					+ callingOtherTac + "|" + calledOtherEci + "|" + calledOtherTac + "|"
					+ FormatUtils.getIp(sourceNeIp) + "|" + sourceNePort + "|"
					+ FormatUtils.getIp(destNeIp) + "|" + destNePort + "|" + eventCause + "|"
					+ eventResult + "|" + eventId + "|" + spcKind + "|" + opc + "|" + dpc + "|"
					+ callTrans + "|" + callTransType;
		}
	}
}
