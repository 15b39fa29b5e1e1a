package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A single-source record with 30 fields. It can be written as a pipe-delimited line or as a fixed
 * 152-byte body in the buffer's default big-endian order.
 */
public class XdrSingleSourceSV extends XdrSingleSource {

	short procedureType;
	Date startTime;
	Date endTime;
	byte[] sourceNeIp;
	int sourceNePort;
	byte[] destNeIp;
	int destNePort;
	short roamDirection;
	int homeMcc;
	int homeMnc;
	int mcc;
	int mnc;
	int targetLac;
	int sourceTac;
	long sourceEci;
	short svFlags;
	byte[] ulCMscIp;
	byte[] dlCMmeIp;
	long ulCMscTeid;
	long dlCMmeTeid;
	String stnSr;
	int targetRncId;
	int targetCellId;
	short arp;
	short requestResult;
	short result;
	short svCause;
	short failureCause;
	long respDelay;
	long svDelay;

	/**
	 * Arrays and dates are kept as passed in, not copied. Later changes by the caller show up in
	 * toString and toIobuffer.
	 */
	public XdrSingleSourceSV(short procedureType, Date startTime, Date endTime, byte[] sourceNeIp, int sourceNePort,
			byte[] destNeIp, int destNePort, short roamDirection, int homeMcc, int homeMnc, int mcc, int mnc,
			int targetLac, int sourceTac, long sourceEci, short svFlags, byte[] ulCMscIp, byte[] dlCMmeIp,
			long ulCMscTeid, long dlCMmeTeid, String stnSr, int targetRncId, int targetCellId, short arp,
			short requestResult, short result, short svCause, short failureCause, long respDelay, long svDelay) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.sourceNeIp = sourceNeIp;
		this.sourceNePort = sourceNePort;
		this.destNeIp = destNeIp;
		this.destNePort = destNePort;
		this.roamDirection = roamDirection;
		this.homeMcc = homeMcc;
		this.homeMnc = homeMnc;
		this.mcc = mcc;
		this.mnc = mnc;
		this.targetLac = targetLac;
		this.sourceTac = sourceTac;
		this.sourceEci = sourceEci;
		this.svFlags = svFlags;
		this.ulCMscIp = ulCMscIp;
		this.dlCMmeIp = dlCMmeIp;
		this.ulCMscTeid = ulCMscTeid;
		this.dlCMmeTeid = dlCMmeTeid;
		this.stnSr = stnSr;
		this.targetRncId = targetRncId;
		this.targetCellId = targetCellId;
		this.arp = arp;
		this.requestResult = requestResult;
		this.result = result;
		this.svCause = svCause;
		this.failureCause = failureCause;
		this.respDelay = respDelay;
		this.svDelay = svDelay;
	}

	/**
	 * @return the procedureType
	 */
	public short getProcedureType() {
		return procedureType;
	}

	/**
	 * @param procedureType the procedureType to set
	 */
	public void setProcedureType(short procedureType) {
		this.procedureType = procedureType;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the sourceNeIp
	 */
	public byte[] getSourceNeIp() {
		return sourceNeIp;
	}

	/**
	 * @param sourceNeIp the sourceNeIp to set
	 */
	public void setSourceNeIp(byte[] sourceNeIp) {
		this.sourceNeIp = sourceNeIp;
	}

	/**
	 * @return the sourceNePort
	 */
	public int getSourceNePort() {
		return sourceNePort;
	}
	/**
	 * @param sourceNePort the sourceNePort to set
	 */
	public void setSourceNePort(int sourceNePort) {
		this.sourceNePort = sourceNePort;
	}
	/**
	 * @return the destNeIp
	 */
	public byte[] getDestNeIp() {
		return destNeIp;
	}
	/**
	 * @param destNeIp the destNeIp to set
	 */
	public void setDestNeIp(byte[] destNeIp) {
		this.destNeIp = destNeIp;
	}
	/**
	 * @return the destNePort
	 */
	public int getDestNePort() {
		return destNePort;
	}
	/**
	 * @param destNePort the destNePort to set
	 */
	public void setDestNePort(int destNePort) {
		this.destNePort = destNePort;
	}
	/**
	 * @return the roamDirection
	 */
	public short getRoamDirection() {
		return roamDirection;
	}
	/**
	 * @param roamDirection the roamDirection to set
	 */
	public void setRoamDirection(short roamDirection) {
		this.roamDirection = roamDirection;
	}
	/**
	 * @return the homeMcc
	 */
	public int getHomeMcc() {
		return homeMcc;
	}
	/**
	 * @param homeMcc the homeMcc to set
	 */
	public void setHomeMcc(int homeMcc) {
		this.homeMcc = homeMcc;
	}
	/**
	 * @return the homeMnc
	 */
	public int getHomeMnc() {
		return homeMnc;
	}
	/**
	 * @param homeMnc the homeMnc to set
	 */
	public void setHomeMnc(int homeMnc) {
		this.homeMnc = homeMnc;
	}
	/**
	 * @return the mcc
	 */
	public int getMcc() {
		return mcc;
	}
	/**
	 * @param mcc the mcc to set
	 */
	public void setMcc(int mcc) {
		this.mcc = mcc;
	}
	/**
	 * @return the mnc
	 */
	public int getMnc() {
		return mnc;
	}
	/**
	 * @param mnc the mnc to set
	 */
	public void setMnc(int mnc) {
		this.mnc = mnc;
	}
	/**
	 * @return the targetLac
	 */
	public int getTargetLac() {
		return targetLac;
	}
	/**
	 * @param targetLac the targetLac to set
	 */
	public void setTargetLac(int targetLac) {
		this.targetLac = targetLac;
	}
	/**
	 * @return the sourceTac
	 */
	public int getSourceTac() {
		return sourceTac;
	}
	/**
	 * @param sourceTac the sourceTac to set
	 */
	public void setSourceTac(int sourceTac) {
		this.sourceTac = sourceTac;
	}
	/**
	 * @return the sourceEci
	 */
	public long getSourceEci() {
		return sourceEci;
	}
	/**
	 * @param sourceEci the sourceEci to set
	 */
	public void setSourceEci(long sourceEci) {
		this.sourceEci = sourceEci;
	}
	/**
	 * @return the svFlags
	 */
	public short getSvFlags() {
		return svFlags;
	}
	/**
	 * @param svFlags the svFlags to set
	 */
	public void setSvFlags(short svFlags) {
		this.svFlags = svFlags;
	}
	/**
	 * @return the ulCMscIp
	 */
	public byte[] getUlCMscIp() {
		return ulCMscIp;
	}
	/**
	 * @param ulCMscIp the ulCMscIp to set
	 */
	public void setUlCMscIp(byte[] ulCMscIp) {
		this.ulCMscIp = ulCMscIp;
	}
	/**
	 * @return the dlCMmeIp
	 */
	public byte[] getDlCMmeIp() {
		return dlCMmeIp;
	}
	/**
	 * @param dlCMmeIp the dlCMmeIp to set
	 */
	public void setDlCMmeIp(byte[] dlCMmeIp) {
		this.dlCMmeIp = dlCMmeIp;
	}
	/**
	 * @return the ulCMscTeid
	 */
	public long getUlCMscTeid() {
		return ulCMscTeid;
	}
	/**
	 * @param ulCMscTeid the ulCMscTeid to set
	 */
	public void setUlCMscTeid(long ulCMscTeid) {
		this.ulCMscTeid = ulCMscTeid;
	}
	/**
	 * @return the dlCMmeTeid
	 */
	public long getDlCMmeTeid() {
		return dlCMmeTeid;
	}
	/**
	 * @param dlCMmeTeid the dlCMmeTeid to set
	 */
	public void setDlCMmeTeid(long dlCMmeTeid) {
		this.dlCMmeTeid = dlCMmeTeid;
	}
	/**
	 * @return the stnSr
	 */
	public String getStnSr() {
		return stnSr;
	}
	/**
	 * @param stnSr the stnSr to set
	 */
	public void setStnSr(String stnSr) {
		this.stnSr = stnSr;
	}
	/**
	 * @return the targetRncId
	 */
	public int getTargetRncId() {
		return targetRncId;
	}
	/**
	 * @param targetRncId the targetRncId to set
	 */
	public void setTargetRncId(int targetRncId) {
		this.targetRncId = targetRncId;
	}
	/**
	 * @return the targetCellId
	 */
	public int getTargetCellId() {
		return targetCellId;
	}
	/**
	 * @param targetCellId the targetCellId to set
	 */
	public void setTargetCellId(int targetCellId) {
		this.targetCellId = targetCellId;
	}
	/**
	 * @return the arp
	 */
	public short getArp() {
		return arp;
	}
	/**
	 * @param arp the arp to set
	 */
	public void setArp(short arp) {
		this.arp = arp;
	}
	/**
	 * @return the requestResult
	 */
	public short getRequestResult() {
		return requestResult;
	}
	/**
	 * @param requestResult the requestResult to set
	 */
	public void setRequestResult(short requestResult) {
		this.requestResult = requestResult;
	}
	/**
	 * @return the result
	 */
	public short getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(short result) {
		this.result = result;
	}
	/**
	 * @return the svCause
	 */
	public short getSvCause() {
		return svCause;
	}
	/**
	 * @param svCause the svCause to set
	 */
	public void setSvCause(short svCause) {
		this.svCause = svCause;
	}
	/**
	 * @return the failureCause
	 */
	public short getFailureCause() {
		return failureCause;
	}
	/**
	 * @param failureCause the failureCause to set
	 */
	public void setFailureCause(short failureCause) {
		this.failureCause = failureCause;
	}
	/**
	 * @return the respDelay
	 */
	public long getRespDelay() {
		return respDelay;
	}
	/**
	 * @param respDelay the respDelay to set
	 */
	public void setRespDelay(long respDelay) {
		this.respDelay = respDelay;
	}
	/**
	 * @return the svDelay
	 */
	public long getSvDelay() {
		return svDelay;
	}
	/**
	 * @param svDelay the svDelay to set
	 */
	public void setSvDelay(long svDelay) {
		this.svDelay = svDelay;
	}

	@Override
	public String toString() {
		// Builds one pipe-separated line of 30 fields, in the same order as the binary body.
		// homeMcc and mcc print in hexadecimal and all other numbers in decimal: a stored 0x460
		// (1120) prints as "460". A null stnSr prints as "null".
		return procedureType + "|" +
				startTime.getTime() + "|" +
				endTime.getTime() + "|" +
				FormatUtils.getIp(sourceNeIp) + "|" +
				sourceNePort + "|" +
				FormatUtils.getIp(destNeIp) + "|" +
				destNePort + "|" +
				roamDirection + "|" +
				Integer.toHexString(homeMcc) + "|" +
				homeMnc + "|" +
				Integer.toHexString(mcc) + "|" +
				mnc + "|" +
				targetLac + "|" +
				sourceTac + "|" +
				sourceEci + "|" +
				svFlags + "|" +
				FormatUtils.getIp(ulCMscIp) + "|" +
				FormatUtils.getIp(dlCMmeIp) + "|" +
				ulCMscTeid + "|" +
				dlCMmeTeid + "|" +
				stnSr + "|" + 
				targetRncId + "|" +
				targetCellId + "|" +
				arp + "|" +
				requestResult + "|" +	
				result + "|" +
				svCause + "|" +
				failureCause + "|" +
				respDelay + "|" +
				svDelay;
	}

	@Override
	public byte[] toByteArray() {
		// array() returns the whole backing array, not just the flipped range. The result is
		// therefore always getBodyLength bytes, with trailing zeros if fewer were written.
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// The buffer is allocated at exactly getBodyLength bytes. Writing more, for example an IP
		// array longer than 16 bytes, overflows it.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());

		// putUnsigned writes a single byte, the low 8 bits of the short, so values above 255 lose
		// their high bits. The same holds for every putUnsigned call below. putUnsignedShort keeps
		// the low 16 bits and putUnsignedInt the low 32.
		buffer.putUnsigned(procedureType);
		// Times go out as epoch milliseconds in 8 bytes each. startTime and endTime must not be
		// null here or in toString.
		buffer.putLong(startTime.getTime());
        buffer.putLong(endTime.getTime());
        // IP arrays are written raw with no length prefix. A reader can only find the following
        // fields if each array has the width counted in getBodyLength.
        buffer.put(sourceNeIp);
        buffer.putUnsignedShort(sourceNePort);
        buffer.put(destNeIp);
        buffer.putUnsignedShort(destNePort);
        buffer.putUnsigned(roamDirection);
        buffer.putUnsignedShort(homeMcc);
        buffer.putUnsignedShort(homeMnc);
        buffer.putUnsignedShort(mcc);
        buffer.putUnsignedShort(mnc);
        buffer.putUnsignedShort(targetLac);
        buffer.putUnsignedShort(sourceTac);
        buffer.putUnsignedInt(sourceEci);
        buffer.putUnsigned(svFlags);
        buffer.put(ulCMscIp);
        buffer.put(dlCMmeIp);
        buffer.putUnsignedInt(ulCMscTeid);
        buffer.putUnsignedInt(dlCMmeTeid);
        // stnSr takes 24 bytes in the body length whatever the length of the string.
        FormatUtils.setString(buffer, stnSr, 24);
        buffer.putUnsignedShort(targetRncId);
        buffer.putUnsignedShort(targetCellId);
        buffer.putUnsigned(arp);
        buffer.putUnsigned(requestResult);
        buffer.putUnsigned(result);
        buffer.putUnsigned(svCause);
        buffer.putUnsigned(failureCause);
        buffer.putUnsignedInt(respDelay);
        buffer.putUnsignedInt(svDelay);
		
		// flip sets the limit to the bytes written and the position back to 0, so readers start at
		// the first field.
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// The body is always 152 bytes. The fixed-width fields take 88 of them:
		// 1+8+8+2+2+1+6×2+4+1+4+4+24+2+2+5×1+4+4. That leaves 64 bytes for the four IP arrays, 16
		// each, for the layout to fill the buffer exactly. Any change to a field width in
		// toIobuffer must be matched here.
		return 152;
	}
}
