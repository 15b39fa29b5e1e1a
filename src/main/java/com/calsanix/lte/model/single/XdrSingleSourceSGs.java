/*
 * Holds one SGs signalling record and encodes it either as a binary body of 173 plus vlrNameLength
 * bytes or, through toString, as one pipe-separated text line. toIobuffer writes the fields in
 * declaration order: fixed widths for numbers and names, the full length for the four address
 * arrays, then a flip. toByteArray returns that buffer's backing array. vlrNameLength is used in
 * three places (the body size, the one-byte length prefix and the width given for vlrName), so it
 * has to be kept in step with vlrName.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Unlike the fixed-size Rx record, this body's size depends on its last field.
 */
public class XdrSingleSourceSGs extends XdrSingleSource{

	//1
	short procedureType;
	//8
    Date startTime;
    //8
    Date endTime;
    //1
    short procedureStatus;
    //1
    short sgsCause;
    //1
    short rejectCause;
    //1
    short cpCause;
    //1
    short rpCause;
    /**
     * The four address arrays have no width of their own. toIobuffer writes each one in full, so
     * their lengths shift every field that follows.
     */
    byte[] userIpv4;
    byte[] userIpv6;
    byte[] mmeIpAdd;
    byte[] mscServerIpAdd;
    //2
    int mmePort;
    //2
    int mscServerPort;
    //1
    short serviceIndicator;
    //55
    String mmeName;
    //4
    long tmsi;
    //2
    int newLac;
    //2
    int oldLac;
    //2
    int tac;
    //4
    long cellId;
    //Str12
    String callingId;
    //1
    short vlrNameLength;
    //var
    String vlrName;
	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}
	@Override
	public IoBuffer toIobuffer() {
		// Counting mmeName at its 55-byte width, the numeric and name fields take 97 bytes. That
		// leaves 76 of the fixed 173 for the four address arrays and the calling-number bytes;
		// anything more overflows this non-expanding buffer.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		buffer.putUnsigned(procedureType);
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsigned(procedureStatus);
		buffer.putUnsigned(sgsCause);
		buffer.putUnsigned(rejectCause);
		buffer.putUnsigned(cpCause);
		buffer.putUnsigned(rpCause);
		buffer.put(userIpv4);
		buffer.put(userIpv6);
		buffer.put(mmeIpAdd);
		buffer.put(mscServerIpAdd);
		// putUnsignedShort writes the low 16 bits, so the ports and the three area codes must lie
		// in 0..65535 even though they are held in ints.
		buffer.putUnsignedShort(mmePort);
		buffer.putUnsignedShort(mscServerPort);
		buffer.putUnsigned(serviceIndicator);
		// mmeName is given the 55-byte width noted on its field, so the layout assumes this call
		// advances the buffer by exactly 55 bytes.
		FormatUtils.setString(buffer, mmeName, 55);
		buffer.putUnsignedInt(tmsi);
		buffer.putUnsignedShort(newLac);
		buffer.putUnsignedShort(oldLac);
		buffer.putUnsignedShort(tac);
		buffer.putUnsignedInt(cellId);
		// The bytes from getFixedTBCDBytes (length argument 24, filler 0xFF) are written in full
		// and count toward the 76 bytes left after the fixed fields.
		buffer.put(FormatUtils.getFixedTBCDBytes(callingId, 24, (byte)0xFF));
		buffer.putUnsigned(vlrNameLength);
		// The width is the same vlrNameLength written just before it, so a reader takes the length
		// byte first and then that many name bytes.
		FormatUtils.setString(buffer, vlrName, vlrNameLength);
		buffer.flip();
		return buffer;
	}
	@Override
	public int getBodyLength() {
		// Example: a vlrNameLength of 12 gives a 185-byte body and buffer capacity.
		return 173+vlrNameLength;
	}
	/**
	 * vlrNameLength is taken separately from vlrName; nothing here derives one from the other.
	 */
	public XdrSingleSourceSGs(short procedureType, Date startTime,
			Date endTime, short procedureStatus, short sgsCause,
			short rejectCause, short cpCause, short rpCause, byte[] userIpv4,
			byte[] userIpv6, byte[] mmeIpAdd, byte[] mscServerIpAdd,
			int mmePort, int mscServerPort, short serviceIndicator,
			String mmeName, long tmsi, int newLac, int oldLac, int tac,
			long cellId, String callingId, short vlrNameLength, String vlrName) {
		this.procedureType = procedureType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.procedureStatus = procedureStatus;
		this.sgsCause = sgsCause;
		this.rejectCause = rejectCause;
		this.cpCause = cpCause;
		this.rpCause = rpCause;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.mmeIpAdd = mmeIpAdd;
		this.mscServerIpAdd = mscServerIpAdd;
		this.mmePort = mmePort;
		this.mscServerPort = mscServerPort;
		this.serviceIndicator = serviceIndicator;
		this.mmeName = mmeName;
		this.tmsi = tmsi;
		this.newLac = newLac;
		this.oldLac = oldLac;
		this.tac = tac;
		this.cellId = cellId;
		this.callingId = callingId;
		this.vlrNameLength = vlrNameLength;
		this.vlrName = vlrName;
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
	public short getProcedureStatus() {
		return procedureStatus;
	}
	public void setProcedureStatus(short procedureStatus) {
		this.procedureStatus = procedureStatus;
	}
	public short getSgsCause() {
		return sgsCause;
	}
	public void setSgsCause(short sgsCause) {
		this.sgsCause = sgsCause;
	}
	public short getRejectCause() {
		return rejectCause;
	}
	public void setRejectCause(short rejectCause) {
		this.rejectCause = rejectCause;
	}
	public short getCpCause() {
		return cpCause;
	}
	public void setCpCause(short cpCause) {
		this.cpCause = cpCause;
	}
	public short getRpCause() {
		return rpCause;
	}
	public void setRpCause(short rpCause) {
		this.rpCause = rpCause;
	}
	public byte[] getUserIpv4() {
		return userIpv4;
	}
	public void setUserIpv4(byte[] userIpv4) {
		this.userIpv4 = userIpv4;
	}
	public byte[] getUserIpv6() {
		return userIpv6;
	}
	public void setUserIpv6(byte[] userIpv6) {
		this.userIpv6 = userIpv6;
	}
	public byte[] getMmeIpAdd() {
		return mmeIpAdd;
	}
	public void setMmeIpAdd(byte[] mmeIpAdd) {
		this.mmeIpAdd = mmeIpAdd;
	}
	public byte[] getMscServerIpAdd() {
		return mscServerIpAdd;
	}
	public void setMscServerIpAdd(byte[] mscServerIpAdd) {
		this.mscServerIpAdd = mscServerIpAdd;
	}
	public int getMmePort() {
		return mmePort;
	}
	public void setMmePort(int mmePort) {
		this.mmePort = mmePort;
	}
	public int getMscServerPort() {
		return mscServerPort;
	}
	public void setMscServerPort(int mscServerPort) {
		this.mscServerPort = mscServerPort;
	}
	public short getServiceIndicator() {
		return serviceIndicator;
	}
	public void setServiceIndicator(short serviceIndicator) {
		this.serviceIndicator = serviceIndicator;
	}
	public String getMmeName() {
		return mmeName;
	}
	public void setMmeName(String mmeName) {
		this.mmeName = mmeName;
	}
	public long getTmsi() {
		return tmsi;
	}
	public void setTmsi(long tmsi) {
		this.tmsi = tmsi;
	}
	public int getNewLac() {
		return newLac;
	}
	public void setNewLac(int newLac) {
		this.newLac = newLac;
	}
	public int getOldLac() {
		return oldLac;
	}
	public void setOldLac(int oldLac) {
		this.oldLac = oldLac;
	}
	public int getTac() {
		return tac;
	}
	public void setTac(int tac) {
		this.tac = tac;
	}
	public String getCallingId() {
		return callingId;
	}
	public void setCallingId(String callingId) {
		this.callingId = callingId;
	}
	public long getCellId() {
		return cellId;
	}
	public void setCellId(long cellId) {
		this.cellId = cellId;
	}
	public short getVlrNameLength() {
		return vlrNameLength;
	}
	public void setVlrNameLength(short vlrNameLength) {
		this.vlrNameLength = vlrNameLength;
	}
	public String getVlrName() {
		return vlrName;
	}
	/**
	 * Changing only the name leaves vlrNameLength unchanged, and with it the body size and the
	 * width written, so setVlrNameLength has to be updated alongside.
	 */
	public void setVlrName(String vlrName) {
		this.vlrName = vlrName;
	}
	@Override
	public String toString() {
		// Renders the fields in body order as one pipe-separated line: times as epoch
		// milliseconds, addresses through FormatUtils.getIp, and callingId and the names as stored
		// text. Both Dates must be non-null.
		return procedureType + "|" + startTime.getTime() + "|" + endTime.getTime()
				+ "|" + procedureStatus + "|" + sgsCause + "|" + rejectCause
				+ "|" + cpCause + "|" + rpCause + "|" + FormatUtils.getIp(userIpv4) + "|"
				+ FormatUtils.getIp(userIpv6) + "|" + FormatUtils.getIp(mmeIpAdd) + "|"
				+ FormatUtils.getIp(mscServerIpAdd) + "|" + mmePort + "|"
				+ mscServerPort + "|" + serviceIndicator + "|" + mmeName + "|"
				+ tmsi + "|" + newLac + "|" + oldLac + "|" + tac + "|" + cellId + "|" + callingId + "|"
				+ vlrNameLength + "|" + vlrName;
	}
}
