/*
 * Holds one Rx signalling record and turns it into two forms: a fixed 558-byte binary body, and a
 * list of byte chunks that make up one pipe-separated text line. The constructor and setters only
 * store references. toIobuffer writes the fields in declaration order, toByteArray takes the
 * backing array of that buffer, and toByte renders numbers as decimal text and arrays through
 * FormatUtils. Both Date fields must be non-null before either encoder runs, because each one
 * calls getTime().
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Each numeric field uses a wider Java type than its written width so unsigned values fit; for
 * example, a 4-byte unsigned code can reach 4294967295, which needs a long.
 */
public class XdrSingleSourceRX extends XdrSingleSource{
	//1
	short procedureType;
	//8
    Date startTime;
    //8
    Date endTime;
    /**
     * The byte-array fields have no fixed width. toIobuffer writes each array in full, so their
     * lengths decide every later offset in the body.
     */
    byte[] icid;
    byte[] originRealm;
    byte[] destRealm;
    byte[] originHost;
    byte[] destHost;
    byte[] sgsnSgwSigIp;
    byte[] afAppId;
    //1
    short ccReqType;
    //1
    short rxReqType;
    //1
    short mediaType;
    //1
    short abortCause;
    //4
    long resultCode;
    //4
    long experimentalResultCode;
    //4
    long sessionReleaseCause;
    //1
    short failureCause;
    byte[] sessionId;
    byte[] calledStationId;
    byte[] framedIpv6Prefix;
    byte[] framedIpAddr;
	@Override
	public byte[] toByteArray() {
		// Returns the whole backing array, not just the flipped range, so its length is the
		// 558-byte capacity even when the fields fill less of it; the unused tail stays zero.
		return toIobuffer().array();
	}
	@Override
	public IoBuffer toIobuffer() {
		// The capacity is fixed and does not expand. The scalar fields take 34 bytes
		// (1+8+8+4×1+3×4+1), so the eleven byte arrays together must fit in the remaining 524, or
		// a put throws BufferOverflowException.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// putUnsigned with a short writes a single byte, its low 8 bits, so this field and the
		// other one-byte codes must stay within 0..255.
		buffer.putUnsigned(procedureType);
		// Each time is written as 8 big-endian bytes of milliseconds since the epoch; a null Date
		// throws NullPointerException here.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.put(icid);
		buffer.put(originRealm);
		buffer.put(destRealm);
		buffer.put(originHost);
		buffer.put(destHost);
		buffer.put(sgsnSgwSigIp);
		buffer.put(afAppId);
		buffer.putUnsigned(ccReqType);
		buffer.putUnsigned(rxReqType);
		buffer.putUnsigned(mediaType);
		buffer.putUnsigned(abortCause);
		// putUnsignedInt writes only the low 32 bits, so these long codes must lie in
		// 0..4294967295.
		buffer.putUnsignedInt(resultCode);
		buffer.putUnsignedInt(experimentalResultCode);
		buffer.putUnsignedInt(sessionReleaseCause);
		buffer.putUnsigned(failureCause);
		buffer.put(sessionId);
		buffer.put(calledStationId);
		buffer.put(framedIpv6Prefix);
		buffer.put(framedIpAddr);
		// flip sets the limit to the bytes written and the position to zero, so a reader starts at
		// the first field.
		buffer.flip();
		return buffer;
	}
	@Override
	public int getBodyLength() {
		// This is a constant that does not depend on the array contents. The body is filled
		// exactly only when 34 plus the combined lengths of the eleven arrays equals 558.
		return 558;
	}
	/**
	 * Stores each argument as given. Arrays are kept by reference, so later changes to a caller's
	 * array appear in both encodings.
	 */
	public XdrSingleSourceRX(short procedureType, Date startTime, Date endTime,
			byte[] icid, byte[] originRealm, byte[] destRealm,
			byte[] originHost, byte[] destHost, byte[] sgsnSgwSigIp,
			byte[] afAppId, short ccReqType, short rxReqType, short mediaType,
			short abortCause, long resultCode, long experimentalResultCode,
			long sessionReleaseCause, short failureCause, byte[] sessionId,
			byte[] calledStationId, byte[] framedIpv6Prefix, byte[] framedIpAddr) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.icid = icid;
		this.originRealm = originRealm;
		this.destRealm = destRealm;
		this.originHost = originHost;
		this.destHost = destHost;
		this.sgsnSgwSigIp = sgsnSgwSigIp;
		this.afAppId = afAppId;
		this.ccReqType = ccReqType;
		this.rxReqType = rxReqType;
		this.mediaType = mediaType;
		this.abortCause = abortCause;
		this.resultCode = resultCode;
		this.experimentalResultCode = experimentalResultCode;
		this.sessionReleaseCause = sessionReleaseCause;
		this.failureCause = failureCause;
		this.sessionId = sessionId;
		this.calledStationId = calledStationId;
		this.framedIpv6Prefix = framedIpv6Prefix;
		this.framedIpAddr = framedIpAddr;
	}
	public short getProcedureType() {
		return procedureType;
	}
	public void setProcedureType(short procedureType) {
		this.procedureType = procedureType;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public byte[] getIcid() {
		return icid;
	}
	public void setIcid(byte[] icid) {
		this.icid = icid;
	}
	public byte[] getOriginRealm() {
		return originRealm;
	}
	public void setOriginRealm(byte[] originRealm) {
		this.originRealm = originRealm;
	}
	public byte[] getDestRealm() {
		return destRealm;
	}
	public void setDestRealm(byte[] destRealm) {
		this.destRealm = destRealm;
	}
	public byte[] getOriginHost() {
		return originHost;
	}
	public void setOriginHost(byte[] originHost) {
		this.originHost = originHost;
	}
	public byte[] getDestHost() {
		return destHost;
	}
	public void setDestHost(byte[] destHost) {
		this.destHost = destHost;
	}
	public byte[] getSgsnSgwSigIp() {
		return sgsnSgwSigIp;
	}
	public void setSgsnSgwSigIp(byte[] sgsnSgwSigIp) {
		this.sgsnSgwSigIp = sgsnSgwSigIp;
	}
	public byte[] getAfAppId() {
		return afAppId;
	}
	public void setAfAppId(byte[] afAppId) {
		this.afAppId = afAppId;
	}
	public short getCcReqType() {
		return ccReqType;
	}
	public void setCcReqType(short ccReqType) {
		this.ccReqType = ccReqType;
	}
	public short getRxReqType() {
		return rxReqType;
	}
	public void setRxReqType(short rxReqType) {
		this.rxReqType = rxReqType;
	}
	public short getMediaType() {
		return mediaType;
	}
	public void setMediaType(short mediaType) {
		this.mediaType = mediaType;
	}
	public short getAbortCause() {
		return abortCause;
	}
	public void setAbortCause(short abortCause) {
		this.abortCause = abortCause;
	}
	public long getResultCode() {
		return resultCode;
	}
	public void setResultCode(long resultCode) {
		this.resultCode = resultCode;
	}
	public long getExperimentalResultCode() {
		return experimentalResultCode;
	}
	public void setExperimentalResultCode(long experimentalResultCode) {
		this.experimentalResultCode = experimentalResultCode;
	}
	public long getSessionReleaseCause() {
		return sessionReleaseCause;
	}
	public void setSessionReleaseCause(long sessionReleaseCause) {
		this.sessionReleaseCause = sessionReleaseCause;
	}
	public short getFailureCause() {
		return failureCause;
	}
	public void setFailureCause(short failureCause) {
		this.failureCause = failureCause;
	}
	public byte[] getSessionId() {
		return sessionId;
	}
	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}
	public byte[] getCalledStationId() {
		return calledStationId;
	}
	public void setCalledStationId(byte[] calledStationId) {
		this.calledStationId = calledStationId;
	}
	public byte[] getFramedIpv6Prefix() {
		return framedIpv6Prefix;
	}
	public void setFramedIpv6Prefix(byte[] framedIpv6Prefix) {
		this.framedIpv6Prefix = framedIpv6Prefix;
	}
	public byte[] getFramedIpAddr() {
		return framedIpAddr;
	}
	public void setFramedIpAddr(byte[] framedIpAddr) {
		this.framedIpAddr = framedIpAddr;
	}
	@Override
	public String toString() {
		// The pipe-separated text form of this record comes only from toByte.
		return "";
	}
	/**
	 * Builds the line as alternating value and "|" chunks: 22 values and 21 separators, 43 entries
	 * in all, with no separator after the last value. The caller must join the chunks in list
	 * order. Example: procedureType 2 and a startTime of 1000 ms give the chunks "2", "|", "1000",
	 * "|" at the start.
	 */
	public List<byte[]> toByte() {
		List<byte[]> ret = new ArrayList<byte[]>();
		// getBytes() uses the platform default charset; for ASCII digits and "|" that yields one
		// byte per character.
		ret.add(Short.toString(procedureType).getBytes());
		ret.add("|".getBytes());
		ret.add(Long.toString(startTime.getTime()).getBytes());
		ret.add("|".getBytes());
		ret.add(Long.toString(endTime.getTime()).getBytes());
		ret.add("|".getBytes());
		
		//icid 留空
		ret.add("".getBytes());
		ret.add("|".getBytes());
		// Text-like arrays go through getStringSuffixUnkownCharByte, while address arrays go
		// through getIp; switching the helper for a field changes how that column reads.
		ret.add(FormatUtils.getStringSuffixUnkownCharByte(originRealm));
		ret.add("|".getBytes());
		ret.add(FormatUtils.getStringSuffixUnkownCharByte(destRealm));
		ret.add("|".getBytes());
		ret.add(FormatUtils.getStringSuffixUnkownCharByte(originHost));
		ret.add("|".getBytes());
		ret.add(FormatUtils.getStringSuffixUnkownCharByte(destHost));
		ret.add("|".getBytes());
		ret.add(FormatUtils.getIp(sgsnSgwSigIp).getBytes());
		ret.add("|".getBytes());
		
		//afAppId 留空
		ret.add("".getBytes());
		ret.add("|".getBytes());
		
		ret.add(Short.toString(ccReqType).getBytes());
		ret.add("|".getBytes());
		ret.add(Short.toString(rxReqType).getBytes());
		ret.add("|".getBytes());
		ret.add(Short.toString(mediaType).getBytes());
		ret.add("|".getBytes());
		ret.add(Short.toString(abortCause).getBytes());
		ret.add("|".getBytes());
		// Unsigned 32-bit codes print as their full decimal value, for example 4294967295, because
		// they are held in a long.
		ret.add(Long.toString(resultCode).getBytes());
		ret.add("|".getBytes());
		ret.add(Long.toString(experimentalResultCode).getBytes());
		ret.add("|".getBytes());
		ret.add(Long.toString(sessionReleaseCause).getBytes());
		ret.add("|".getBytes());
		ret.add(Short.toString(failureCause).getBytes());
		ret.add("|".getBytes());
		ret.add(FormatUtils.getStringSuffixUnkownCharByte(sessionId));
		ret.add("|".getBytes());
		//calledStationId 留空
		ret.add("".getBytes());
		ret.add("|".getBytes());
		ret.add(FormatUtils.getIp(framedIpv6Prefix).getBytes());
		ret.add("|".getBytes());
		ret.add(FormatUtils.getIp(framedIpAddr).getBytes());
		return ret;
	}

}
