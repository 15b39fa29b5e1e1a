/*
 * Holds one VoLTE compound record and encodes it as a fixed 51-byte head followed by 71 bytes for
 * each single-interface entry. getBodyLength sizes the buffer first. toIobuffer then writes the
 * head fields in declaration order and the singles in list order, and toByteArray hands back the
 * buffer's backing array. The count byte is written as stored, but how many singles are written
 * and sized comes from the list size. Timestamps go out as epoch milliseconds in 8-byte longs.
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
 * VoLTE联合XDR (xdrType 4): 51 fixed bytes, then 71 per single. A count of 0 or 255 carries no
 * singles. The list is kept as given, so callers may sort it afterwards.
 */
public class XdrCompoundSourceVolte extends XdrCompoundSource {

	/** Earliest start first. */
	public static final Comparator<volteSingle> XDR_VOLTE_COMPARATOR = new Comparator<volteSingle>() {
		// A null start time on either side throws NullPointerException. Equal start times compare
		// as 0, so a stable sort such as List.sort keeps their original order.
		@Override
		public int compare(volteSingle o1, volteSingle o2) {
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
	//16
	String callingNum;
	//16
	String calledNum;
	//1
	short xdrNumber;
	List<volteSingle> singles;

	public XdrCompoundSourceVolte(short procedureType, Date startTime, Date endTime,
			short procedureStatus, String callingNum, String calledNum, short xdrNumber,
			List<volteSingle> singles) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.callingNum = callingNum;
		this.calledNum = calledNum;
		this.xdrNumber = xdrNumber;
		this.singles = singles;
	}

	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// The capacity comes from getBodyLength, so the puts below fill it completely. flip then
		// sets the limit to the written length and rewinds for reading.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// putUnsigned(short) writes only the low byte, so the procedure type, the status and the
		// count each take one byte.
		buffer.putUnsigned(procedureType);
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		// Each number gets a fixed 16-byte TBCD slot padded with 0xFF, the 16 reserved for it in
		// getBodyLength.
		buffer.put(FormatUtils.getFixedTBCDBytes(callingNum, 16, (byte)0xFF));
		buffer.put(FormatUtils.getFixedTBCDBytes(calledNum, 16, (byte)0xFF));
		buffer.putUnsigned(xdrNumber);
		// Both 0 and 255 mean no singles, so nothing follows the count even if the list holds
		// entries. This test must stay identical to the one in getBodyLength or the buffer size
		// and the bytes written will differ.
		if (xdrNumber > 0 && xdrNumber != 255) {
			for (volteSingle single : singles) {
				buffer.putUnsigned(single.Interface);
				// xdrId, sourceNeIp and destNeIp are copied as given, so each must be 16 bytes for
				// the entry to take exactly 71 bytes.
				buffer.put(single.xdrId);
				buffer.putUnsigned(single.procedureType);
				buffer.putLong(single.startTime.getTime());
				buffer.putLong(single.endTime.getTime());
				buffer.putUnsigned(single.status);
				buffer.put(single.sourceNeIp);
				buffer.putUnsignedShort(single.sourceNePort);
				buffer.put(single.destNeIp);
				buffer.putUnsignedShort(single.destNePort);
			}
		}
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// 51 is 1+8+8+1+16+16+1 and 71 is 1+16+1+8+8+1+16+2+16+2. Example: xdrNumber 3 with three
		// singles gives 51 + 3 × 71 = 264, while xdrNumber 255 gives 51 whatever the list holds.
		return 51 + (xdrNumber > 0 && xdrNumber != 255 ? 71 * singles.size() : 0);
	}

	@Override
	public String toString() {
		// The singles part is appended only when the list is non-empty, judged by the list and not
		// by the count.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|"
				+ procedureStatus + "|" + callingNum + "|" + calledNum + "|" + xdrNumber
				+ (singles.isEmpty() ? "" : "|" + FormatUtils.listToString(singles));
	}

	/**
	 * 单接口XDR, 71 bytes; the NE addresses are 16 bytes.
	 */
	public static class volteSingle implements Serializable {

		private static final long serialVersionUID = 4150912183353446221L;

		short Interface;
		byte[] xdrId;
		short procedureType;
		Date startTime;
		Date endTime;
		short status;
		byte[] sourceNeIp;
		int sourceNePort;
		byte[] destNeIp;
		int destNePort;

		public volteSingle(short Interface, byte[] xdrId, short procedureType, Date startTime,
				Date endTime, short status, byte[] sourceNeIp, int sourceNePort, byte[] destNeIp,
				int destNePort) {
			this.Interface = Interface;
			this.xdrId = xdrId;
			this.procedureType = procedureType;
			this.startTime = startTime;
			this.endTime = endTime;
			this.status = status;
			this.sourceNeIp = sourceNeIp;
			this.sourceNePort = sourceNePort;
			this.destNeIp = destNeIp;
			this.destNePort = destNePort;
		}

		public Date getStartTime() {
			return startTime;
		}

		public Date getEndTime() {
			return endTime;
		}

		@Override
		public String toString() {
			return Interface + "|" + Hex.encodeHexString(xdrId) + "|" + procedureType + "|"
					+ startTime.getTime() + "|" + endTime.getTime() + "|" + status + "|"
					+ FormatUtils.getIp(sourceNeIp) + "|" + sourceNePort + "|"
					+ FormatUtils.getIp(destNeIp) + "|" + destNePort;
		}
	}
}
