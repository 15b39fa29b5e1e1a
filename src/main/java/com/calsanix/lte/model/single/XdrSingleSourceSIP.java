/*
 * Holds one single-source SIP signalling record and turns it into either a fixed-width binary body
 * or a pipe-delimited text line. The fields are filled through the all-argument constructor or the
 * setters. toIobuffer then writes every field in one fixed order into a buffer sized by
 * getBodyLength, and toByteArray hands back that buffer's array. toString walks the same fields in
 * the same order, so the binary and text forms line up column for column. The order of writes in
 * toIobuffer is the record layout, so moving, adding or resizing a write shifts every later field
 * and must be matched in getBodyLength.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR SIP信令
 */
public class XdrSingleSourceSIP extends XdrSingleSource {
	/**
	 * The fields are package-private and listed in the order toIobuffer writes them. Their on-wire
	 * widths come from the put call used for each one, not from the Java type. For example, a
	 * short goes out as one byte and an int port as two.
	 */
	short procedureType;
	Date startTime;
	Date endTime;
	short serviceType;
	short status;
	String callingNum;
	String calledNum;
	String callingUri;
	String requestUri;
	byte[] userIp;
	String callId;
	String icid;
	byte[] sourceNeIp;
	int sourceNePort;
	byte[] destNeIp;
	int destNePort;
	short callSide;
	short sourceAccType;
	long sourceEci;
	int sourceTac;
	String sourceImsi;
	String sourceImei;
	short destAccType;
	long destEci;
	int destTac;
	String destImsi;
	String destImei;
	short authType;
	long expiresTimeReq;
	long expiresTimeRsp;
	byte[] callingSdpIp;
	int callingAudioSdpPort;
	int callingVideoSdpPort;
	byte[] calledSdpIp;
	int calledAudioSdpPort;
	int calledVideoSdpPort;
	short audioCode;
	short videoCodec;
	String redirectAddr;
	String oringnalAdrr;
	short redirectReason;
	int responseCode;
	int waringCode;
	short reasonProtocol;
	int reasonCause;

	/**
	 * The second block of fields is written straight after reasonCause. These long times go out as
	 * 4-byte unsigned values, unlike startTime and endTime, which take 8 bytes each.
	 */
	long firfailTime;
	byte[] firstFailNeIp;
	short firstFailTransaction;
	long alertingTime;
	long answerTime;
	long relTime;
	long callDuration;
	long authReqTime;
	long authRspTime;
	String stnSr;
	String atcdMgmt;
	String atuSti;
	String cMsisdn;
	String ssi;
	
	@Override
	public byte[] toByteArray() {
		// This returns the array behind the buffer that toIobuffer builds, so its length is the
		// capacity from getBodyLength and not only the flipped range.
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// The capacity is fixed at getBodyLength(), 758 bytes, and a MINA buffer from allocate
		// does not grow by default, so writing more than this throws instead of expanding. The
		// fixed-width writes below add up to 662 bytes when each string and TBCD field is counted
		// at its requested width. That leaves 96 bytes for the six raw IP arrays, which is 16
		// bytes each.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		
		// IoBuffer.putUnsigned(short) writes only the low 8 bits, so a value such as 300 is stored
		// as 44. The same holds for every one-byte field written this way below.
		buffer.putUnsigned(procedureType);
		// Both Dates are written as full 8-byte epoch milliseconds. startTime and endTime must be
		// non-null here and in toString, because both call getTime on them.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(serviceType);
		buffer.putUnsigned(status);
		// The numbers are packed through FormatUtils' TBCD helper into fixed 16-byte slots, with
		// 0xFF passed as the filler byte. IMSI and IMEI use the same helper with 8-byte slots.
		buffer.put(FormatUtils.getFixedTBCDBytes(callingNum,16,(byte)-1));
		buffer.put(FormatUtils.getFixedTBCDBytes(calledNum,16,(byte)-1));
		// FormatUtils.setString writes the string straight into the buffer at the width given,
		// here 32 bytes, so the next field starts at a fixed offset.
		FormatUtils.setString(buffer, callingUri, 32);
		FormatUtils.setString(buffer, requestUri, 32);
		// The IP byte arrays are written raw with no length prefix. Each array's length therefore
		// becomes part of the layout, and a null array cannot be written.
		buffer.put(userIp);
		FormatUtils.setString(buffer, callId, 128);
		FormatUtils.setString(buffer, icid, 64);
		buffer.put(sourceNeIp);
		// putUnsignedShort keeps the low 16 bits of the int, so ports and codes above 65535 wrap.
		// For example, a responseCode of 70000 is stored as 4464.
		buffer.putUnsignedShort(sourceNePort);
		buffer.put(destNeIp);
		buffer.putUnsignedShort(destNePort);
		buffer.putUnsigned(callSide);
		buffer.putUnsigned(sourceAccType);
		// The ECI goes out as a 4-byte unsigned value. A long up to 4294967295 survives intact,
		// and higher bits are dropped.
		buffer.putUnsignedInt(sourceEci);
		buffer.putUnsignedShort(sourceTac);
		buffer.put(FormatUtils.getFixedTBCDBytes(sourceImsi,8,(byte)-1));
		buffer.put(FormatUtils.getFixedTBCDBytes(sourceImei,8,(byte)-1));
		buffer.putUnsigned(destAccType);
		buffer.putUnsignedInt(destEci);
		buffer.putUnsignedShort(destTac);
		buffer.put(FormatUtils.getFixedTBCDBytes(destImsi,8,(byte)-1));
		buffer.put(FormatUtils.getFixedTBCDBytes(destImei,8,(byte)-1));
		buffer.putUnsigned(authType);
		buffer.putUnsignedInt(expiresTimeReq);
		buffer.putUnsignedInt(expiresTimeRsp);
		buffer.put(callingSdpIp);
		buffer.putUnsignedShort(callingAudioSdpPort);
		buffer.putUnsignedShort(callingVideoSdpPort);
		buffer.put(calledSdpIp);
		buffer.putUnsignedShort(calledAudioSdpPort);
		buffer.putUnsignedShort(calledVideoSdpPort);
		buffer.putUnsigned(audioCode);
		buffer.putUnsigned(videoCodec);
		FormatUtils.setString(buffer, redirectAddr, 32);
		FormatUtils.setString(buffer, oringnalAdrr, 32);
		buffer.putUnsigned(redirectReason);
		// The response, warning and reason-cause codes each take two bytes, while redirectReason
		// and reasonProtocol take one.
		buffer.putUnsignedShort(responseCode);
		buffer.putUnsignedShort(waringCode);
		buffer.putUnsigned(reasonProtocol);
		buffer.putUnsignedShort(reasonCause);

		// The first-failure time and the call-progress times that follow are truncated to 32 bits.
		// Millisecond epoch values would not fit, so these fields only carry values below 2^32.
		buffer.putUnsignedInt(firfailTime);
		buffer.put(firstFailNeIp);
		buffer.putUnsigned(firstFailTransaction);
		buffer.putUnsignedInt(alertingTime);
		buffer.putUnsignedInt(answerTime);
		buffer.putUnsignedInt(relTime);
		buffer.putUnsignedInt(callDuration);
		buffer.putUnsignedInt(authReqTime);
		buffer.putUnsignedInt(authRspTime);
		// The trailing strings use widths of 24, 64, 64 and 16 bytes, and cMsisdn uses a 16-byte
		// TBCD slot between them. ssi is the last field, and it should close at byte 758.
		FormatUtils.setString(buffer, stnSr, 24);
		FormatUtils.setString(buffer, atcdMgmt, 64);
		FormatUtils.setString(buffer, atuSti, 64);
		buffer.put(FormatUtils.getFixedTBCDBytes(cMsisdn,16,(byte)-1));
		FormatUtils.setString(buffer, ssi, 16);
		
		
		// Flipping sets the limit to the bytes written and the position to zero, so callers
		// reading the returned buffer start at the first field. Without it, reads would begin at
		// the end of the data.
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// The body length is a hard-coded total that must equal the sum of the widths written in
		// toIobuffer. If a field is added or resized without updating it, the allocation overflows
		// or leaves unused trailing bytes.
		return 758;
	}
	
	/**
	 * The no-argument constructor leaves the Dates and byte arrays null and the numbers zero.
	 * Callers must set startTime, endTime and all six IP arrays before toIobuffer or toString, or
	 * those calls fail.
	 */
	public XdrSingleSourceSIP(){
		
	}
	
	/**
	 * Every argument is assigned directly to its field. Byte arrays and Dates are stored by
	 * reference, so later changes the caller makes to them show up in this record's output.
	 */
	public XdrSingleSourceSIP(short procedureType, Date startTime, Date endTime, short serviceType, short status,
			String callingNum, String calledNum, String callingUri, String requestUri, byte[] userIp, String callId,
			String icid, byte[] sourceNeIp, int sourceNePort, byte[] destNeIp, int destNePort, short callSide,
			short sourceAccType, long sourceEci, int sourceTac, String sourceImsi, String sourceImei, short destAccType,
			long destEci, int destTac, String destImsi, String destImei, short authType, long expiresTimeReq,
			long expiresTimeRsp, byte[] callingSdpIp, int callingAudioSdpPort, int callingVideoSdpPort,
			byte[] calledSdpIp, int calledAudioSdpPort, int calledVideoSdpPort, short audioCode, short videoCodec,
			String redirectAddr, String oringnalAdrr, short redirectReason, int responseCode, int waringCode,
			short reasonProtocol, int reasonCause, long firfailTime, byte[] firstFailNeIp, short firstFailTransaction,
			long alertingTime, long answerTime, long relTime, long callDuration, long authReqTime, long authRspTime,
			String stnSr, String atcdMgmt, String atuSti, String cMsisdn, String ssi) {
		super();
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.serviceType = serviceType;
		this.status = status;
		this.callingNum = callingNum;
		this.calledNum = calledNum;
		this.callingUri = callingUri;
		this.requestUri = requestUri;
		this.userIp = userIp;
		this.callId = callId;
		this.icid = icid;
		this.sourceNeIp = sourceNeIp;
		this.sourceNePort = sourceNePort;
		this.destNeIp = destNeIp;
		this.destNePort = destNePort;
		this.callSide = callSide;
		this.sourceAccType = sourceAccType;
		this.sourceEci = sourceEci;
		this.sourceTac = sourceTac;
		this.sourceImsi = sourceImsi;
		this.sourceImei = sourceImei;
		this.destAccType = destAccType;
		this.destEci = destEci;
		this.destTac = destTac;
		this.destImsi = destImsi;
		this.destImei = destImei;
		this.authType = authType;
		this.expiresTimeReq = expiresTimeReq;
		this.expiresTimeRsp = expiresTimeRsp;
		this.callingSdpIp = callingSdpIp;
		this.callingAudioSdpPort = callingAudioSdpPort;
		this.callingVideoSdpPort = callingVideoSdpPort;
		this.calledSdpIp = calledSdpIp;
		this.calledAudioSdpPort = calledAudioSdpPort;
		this.calledVideoSdpPort = calledVideoSdpPort;
		this.audioCode = audioCode;
		this.videoCodec = videoCodec;
		this.redirectAddr = redirectAddr;
		this.oringnalAdrr = oringnalAdrr;
		this.redirectReason = redirectReason;
		this.responseCode = responseCode;
		this.waringCode = waringCode;
		this.reasonProtocol = reasonProtocol;
		this.reasonCause = reasonCause;
		this.firfailTime = firfailTime;
		this.firstFailNeIp = firstFailNeIp;
		this.firstFailTransaction = firstFailTransaction;
		this.alertingTime = alertingTime;
		this.answerTime = answerTime;
		this.relTime = relTime;
		this.callDuration = callDuration;
		this.authReqTime = authReqTime;
		this.authRspTime = authRspTime;
		this.stnSr = stnSr;
		this.atcdMgmt = atcdMgmt;
		this.atuSti = atuSti;
		this.cMsisdn = cMsisdn;
		this.ssi = ssi;
	}


	/**
	 * The getters and setters below read and assign fields directly, with no range checks.
	 * Out-of-range values are only narrowed when toIobuffer writes them.
	 */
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

	public short getServiceType() {
		return serviceType;
	}

	public void setServiceType(short serviceType) {
		this.serviceType = serviceType;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getCallingNum() {
		return callingNum;
	}

	public void setCallingNum(String callingNum) {
		this.callingNum = callingNum;
	}

	public String getCalledNum() {
		return calledNum;
	}

	public void setCalledNum(String calledNum) {
		this.calledNum = calledNum;
	}

	public String getCallingUri() {
		return callingUri;
	}

	public void setCallingUri(String callingUri) {
		this.callingUri = callingUri;
	}

	public String getRequestUri() {
		return requestUri;
	}

	public void setRequestUri(String requestUri) {
		this.requestUri = requestUri;
	}

	/**
	 * The getter returns the stored array itself, so changing its contents changes what toIobuffer
	 * writes.
	 */
	public byte[] getUserIp() {
		return userIp;
	}

	public void setUserIp(byte[] userIp) {
		this.userIp = userIp;
	}

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getIcid() {
		return icid;
	}

	public void setIcid(String icid) {
		this.icid = icid;
	}

	public byte[] getSourceNeIp() {
		return sourceNeIp;
	}

	public void setSourceNeIp(byte[] sourceNeIp) {
		this.sourceNeIp = sourceNeIp;
	}

	public int getSourceNePort() {
		return sourceNePort;
	}

	public void setSourceNePort(int sourceNePort) {
		this.sourceNePort = sourceNePort;
	}

	public byte[] getDestNeIp() {
		return destNeIp;
	}

	public void setDestNeIp(byte[] destNeIp) {
		this.destNeIp = destNeIp;
	}

	public int getDestNePort() {
		return destNePort;
	}

	public void setDestNePort(int destNePort) {
		this.destNePort = destNePort;
	}

	public short getCallSide() {
		return callSide;
	}

	public void setCallSide(short callSide) {
		this.callSide = callSide;
	}

	/**
	 * This returns int while the field and its setter use short. The value widens unchanged, so
	 * callers see the same number.
	 */
	public int  getSourceAccType() {
		return sourceAccType;
	}

	public void setSourceAccType(short sourceAccType) {
		this.sourceAccType = sourceAccType;
	}

	public long getSourceEci() {
		return sourceEci;
	}

	public void setSourceEci(long sourceEci) {
		this.sourceEci = sourceEci;
	}

	public int getSourceTac() {
		return sourceTac;
	}

	public void setSourceTac(int sourceTac) {
		this.sourceTac = sourceTac;
	}

	public String getSourceImsi() {
		return sourceImsi;
	}

	public void setSourceImsi(String sourceImsi) {
		this.sourceImsi = sourceImsi;
	}

	public String getSourceImei() {
		return sourceImei;
	}

	public void setSourceImei(String sourceImei) {
		this.sourceImei = sourceImei;
	}

	/**
	 * The destination access type keeps short in its getter and setter, so it is read back with
	 * the type it was stored as.
	 */
	public short getDestAccType() {
		return destAccType;
	}

	public void setDestAccType(short destAccType) {
		this.destAccType = destAccType;
	}

	public long getDestEci() {
		return destEci;
	}

	public void setDestEci(long destEci) {
		this.destEci = destEci;
	}

	public int getDestTac() {
		return destTac;
	}

	public void setDestTac(int destTac) {
		this.destTac = destTac;
	}

	public String getDestImsi() {
		return destImsi;
	}

	public void setDestImsi(String destImsi) {
		this.destImsi = destImsi;
	}

	public String getDestImei() {
		return destImei;
	}

	public void setDestImei(String destImei) {
		this.destImei = destImei;
	}

	public short getAuthType() {
		return authType;
	}

	public void setAuthType(short authType) {
		this.authType = authType;
	}

	public long getExpiresTimeReq() {
		return expiresTimeReq;
	}

	public void setExpiresTimeReq(long expiresTimeReq) {
		this.expiresTimeReq = expiresTimeReq;
	}

	public long getExpiresTimeRsp() {
		return expiresTimeRsp;
	}

	public void setExpiresTimeRsp(long expiresTimeRsp) {
		this.expiresTimeRsp = expiresTimeRsp;
	}

	/**
	 * As with the other IP getters, this returns the live array. Its length must stay consistent
	 * with the layout that toIobuffer assumes.
	 */
	public byte[] getCallingSdpIp() {
		return callingSdpIp;
	}

	public void setCallingSdpIp(byte[] callingSdpIp) {
		this.callingSdpIp = callingSdpIp;
	}

	public int getCallingAudioSdpPort() {
		return callingAudioSdpPort;
	}

	public void setCallingAudioSdpPort(int callingAudioSdpPort) {
		this.callingAudioSdpPort = callingAudioSdpPort;
	}

	public int getCallingVideoSdpPort() {
		return callingVideoSdpPort;
	}

	public void setCallingVideoSdpPort(int callingVideoSdpPort) {
		this.callingVideoSdpPort = callingVideoSdpPort;
	}

	public byte[] getCalledSdpIp() {
		return calledSdpIp;
	}

	public void setCalledSdpIp(byte[] calledSdpIp) {
		this.calledSdpIp = calledSdpIp;
	}

	public int getCalledAudioSdpPort() {
		return calledAudioSdpPort;
	}

	public void setCalledAudioSdpPort(int calledAudioSdpPort) {
		this.calledAudioSdpPort = calledAudioSdpPort;
	}

	public int  getCalledVideoSdpPort() {
		return calledVideoSdpPort;
	}

	public void setCalledVideoSdpPort(int calledVideoSdpPort) {
		this.calledVideoSdpPort = calledVideoSdpPort;
	}

	public short getAudioCode() {
		return audioCode;
	}

	public void setAudioCode(short audioCode) {
		this.audioCode = audioCode;
	}

	public short getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(short videoCodec) {
		this.videoCodec = videoCodec;
	}

	public String getRedirectAddr() {
		return redirectAddr;
	}

	public void setRedirectAddr(String redirectAddr) {
		this.redirectAddr = redirectAddr;
	}

	public String getOringnalAdrr() {
		return oringnalAdrr;
	}

	public void setOringnalAdrr(String oringnalAdrr) {
		this.oringnalAdrr = oringnalAdrr;
	}

	public short getRedirectReason() {
		return redirectReason;
	}

	public void setRedirectReason(short redirectReason) {
		this.redirectReason = redirectReason;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getWaringCode() {
		return waringCode;
	}

	public void setWaringCode(int waringCode) {
		this.waringCode = waringCode;
	}

	public short getReasonProtocol() {
		return reasonProtocol;
	}

	public void setReasonProtocol(short reasonProtocol) {
		this.reasonProtocol = reasonProtocol;
	}

	public int  getReasonCause() {
		return reasonCause;
	}

	public void setReasonCause(int reasonCause) {
		this.reasonCause = reasonCause;
	}

	/**
	 * The value is kept as a long, but only its low 32 bits reach the binary form.
	 */
	public long getFirfailTime() {
		return firfailTime;
	}

	public void setFirfailTime(long firfailTime) {
		this.firfailTime = firfailTime;
	}

	public byte[] getFirstFailNeIp() {
		return firstFailNeIp;
	}

	public void setFirstFailNeIp(byte[] firstFailNeIp) {
		this.firstFailNeIp = firstFailNeIp;
	}

	public short getFirstFailTransaction() {
		return firstFailTransaction;
	}

	public void setFirstFailTransaction(short firstFailTransaction) {
		this.firstFailTransaction = firstFailTransaction;
	}

	public long getAlertingTime() {
		return alertingTime;
	}

	public void setAlertingTime(long alertingTime) {
		this.alertingTime = alertingTime;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}

	public long getRelTime() {
		return relTime;
	}

	public void setRelTime(long relTime) {
		this.relTime = relTime;
	}

	public long getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(long callDuration) {
		this.callDuration = callDuration;
	}

	public long getAuthReqTime() {
		return authReqTime;
	}

	public void setAuthReqTime(long authReqTime) {
		this.authReqTime = authReqTime;
	}

	public long getAuthRspTime() {
		return authRspTime;
	}

	public void setAuthRspTime(long authRspTime) {
		this.authRspTime = authRspTime;
	}

	public String getStnSr() {
		return stnSr;
	}

	public void setStnSr(String stnSr) {
		this.stnSr = stnSr;
	}

	public String getAtcdMgmt() {
		return atcdMgmt;
	}

	public void setAtcdMgmt(String atcdMgmt) {
		this.atcdMgmt = atcdMgmt;
	}

	public String getAtuSti() {
		return atuSti;
	}

	public void setAtuSti(String atuSti) {
		this.atuSti = atuSti;
	}

	/**
	 * The lowercase c after get and set follows the field name cMsisdn as written. Reflection or
	 * bean tools that derive property names from these methods will see that spelling.
	 */
	public String getcMsisdn() {
		return cMsisdn;
	}

	public void setcMsisdn(String cMsisdn) {
		this.cMsisdn = cMsisdn;
	}

	public String getSsi() {
		return ssi;
	}

	public void setSsi(String ssi) {
		this.ssi = ssi;
	}


	@Override
	public String toString() {
		// The fields are joined with '|' in the same order as the binary layout. Dates are printed
		// as epoch milliseconds and IP arrays are printed through FormatUtils.getIp. Numbers and
		// strings are printed untruncated, and string concatenation renders a null String field as
		// the text "null". Because the values are not escaped, a '|' inside a URI or call id adds
		// an extra column.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + serviceType + "|" + status + "|" + callingNum
				+ "|" + calledNum + "|" + callingUri + "|" + requestUri + "|" + FormatUtils.getIp(userIp) + "|" + callId
				+ "|" + icid + "|" + FormatUtils.getIp(sourceNeIp) + "|" + sourceNePort + "|" + FormatUtils.getIp(destNeIp) + "|" + destNePort
				+ "|" + callSide + "|" + sourceAccType + "|" + sourceEci + "|" + sourceTac + "|" + sourceImsi + "|" + sourceImei
				+ "|" + destAccType + "|" + destEci + "|" + destTac + "|" + destImsi + "|" + destImei + "|" + authType
				+ "|" + expiresTimeReq + "|" + expiresTimeRsp + "|" + FormatUtils.getIp(callingSdpIp) + "|" + callingAudioSdpPort + "|" + callingVideoSdpPort
				+ "|" + FormatUtils.getIp(calledSdpIp) + "|" + calledAudioSdpPort + "|" + calledVideoSdpPort + "|" + audioCode + "|" + videoCodec
				+ "|" + redirectAddr + "|" + oringnalAdrr + "|" + redirectReason + "|" + responseCode + "|" + waringCode + "|" + reasonProtocol
				+ "|" + reasonCause + "|" + firfailTime + "|" + FormatUtils.getIp(firstFailNeIp) + "|" + firstFailTransaction + "|"
				+ alertingTime + "|" + answerTime + "|" + relTime + "|" + callDuration + "|" + authReqTime + "|"
				+ authRspTime + "|" + stnSr + "|" + atcdMgmt + "|" + atuSti + "|" + cMsisdn + "|" + ssi;
	}
	
	
	
	
	/**
	 * Equality is left to XdrSingleSource. None of the SIP fields declared in this class are
	 * compared here.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * Hashing also defers to the superclass, which keeps it consistent with equals above. The
	 * fields of this class do not affect the hash here.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}
