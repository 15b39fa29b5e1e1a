/*
 * Holds one Diameter (DIA) signalling record and renders it two ways. toIobuffer writes the fields
 * into a fixed 278-byte binary body, which toByteArray hands back as an array. toString writes the
 * same fields, in the same order, as a pipe-separated line. Both read every field without null
 * checks, so the constructor or the setters must fill them all first, and the byte form also needs
 * the two IP arrays to fit the fixed body length.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * DIA字段
 **/
public class XdrSingleSourceDIA extends XdrSingleSource {

	/**
	 * 诊断命令开始时间，采用USOL格式，精确到毫秒
	 */
	Date startTime;

	/**
	 * 诊断命令结束时间，采用USOL格式，精确到毫秒
	 */
	Date endTime;

	/**
	 * 诊断命令交互类型 0x00：事件上报 0x01: 请求-应答 0x02： 请求
	 */
	short transactType;

	/**
	 * 诊断交互状态 0x00：成功 0x01：请求无应答
	 */
	short transactStatus;

	/**
	 * 源端网元IP地址，IPV4或IPV6（IPV6标识：低4字节前均为0） unsigned int源端口号 取值0~65535
	 */
	byte[] sourceNeIp;

	/**
	 * Written as an unsigned 2-byte value, so only 0 to 65535 survives serialization.
	 */
	int sourceNePort;

	/**
	 * 目标网元IP地址，IPV4或IPV6（IPV6标识：低4字节前均为0） unsigned int 目的端口 取值0~65535
	 */
	byte[] destNeIp;

	/**
	 * Like sourceNePort, this is written in 2 bytes and must stay within 0 to 65535.
	 */
	int destNePort;

	/**
	 * Diameter 消息响应状态码 取值为Diameter协议中定义的结果码，取值参考TS29.230 6.2.6
	 */
	long resultCode;

	/**
	 * Diameter消息错误响应结果码。 在Result-Code AVP的值为DIAMETER_SUCCESS
	 * (2001)时，该字段cache了答信错误。取值参考TS29.230 6.2.7
	 */
	long experimentalResultCode;

	/**
	 * originRealm 的域名 取值为英文字符（Reference TS 29.230 6.3)
	 */
	String originRealm;
	/**
	 * destinationRealm 的域名 取值为英文字符（Reference TS 29.230 6.3)
	 */
	String destRealm;
	/**
	 * originHost 的域名 取值为英文字符（Reference TS 29.230 6.3)
	 */
	String originHost;
	/**
	 * destinationHost 字符 取值为英文字符（Reference TS 29.230 6.3)
	 */
	String destHost;

	/**
	 * Returns the buffer's backing array, which is allocated at exactly getBodyLength bytes.
	 */
	@Override
	public byte[] toByteArray() {
		return this.toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		// The buffer is sized once from getBodyLength and is not set to auto-expand, so writing
		// more than 278 bytes throws BufferOverflowException.
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());

		// Each time is written as epoch milliseconds in an 8-byte big-endian long, and a null Date
		// throws NullPointerException.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());

		// putUnsigned(short) writes only the low byte, so type and status take one byte each.
		buffer.putUnsigned(transactType);
		buffer.putUnsigned(transactStatus);

		// The IP bytes are copied as they are, with no length padding, so their length moves every
		// later field.
		buffer.put(sourceNeIp);
		buffer.putUnsignedShort(sourceNePort);

		buffer.put(destNeIp);
		buffer.putUnsignedShort(destNePort);

		buffer.putUnsignedInt(resultCode);
		buffer.putUnsignedInt(experimentalResultCode);

		// Each string goes into a fixed-width slot of 44, 44, 64 and 64 bytes, in the same order
		// as the toString output.
		FormatUtils.setString(buffer, originRealm, 44);
		FormatUtils.setString(buffer, destRealm, 44);
		FormatUtils.setString(buffer, originHost, 64);
		FormatUtils.setString(buffer, destHost, 64);

		// 游标归零
		buffer.flip();

		// The buffer was flipped, so a reader starts at position 0 and stops at the last byte
		// written.
		return buffer;
	}

	@Override
	public int getBodyLength() {
		// The 278 total is 8+8 for the times, 1+1 for type and status, 2+2 for the ports, 4+4 for
		// the codes and 44+44+64+64 for the strings. That leaves 32 bytes for the two IP arrays,
		// or 16 each.
		return 278;
	}

	/**
	 * Dates and byte arrays are stored by reference, so changing them later also changes what
	 * toIobuffer and toString output.
	 */
	public XdrSingleSourceDIA(Date startTime, Date endTime, short transactType, short transactStatus, byte[] sourceNeIp, int sourceNePort, byte[] destNeIp, int destNePort, long resultCode, long experimentalResultCode, String originRealm, String destRealm, String originHost, String destHost) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
		this.transactType = transactType;
		this.transactStatus = transactStatus;
		this.sourceNeIp = sourceNeIp;
		this.sourceNePort = sourceNePort;
		this.destNeIp = destNeIp;
		this.destNePort = destNePort;
		this.resultCode = resultCode;
		this.experimentalResultCode = experimentalResultCode;
		this.originRealm = originRealm;
		this.destRealm = destRealm;
		this.originHost = originHost;
		this.destHost = destHost;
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

	public short getTransactType() {
		return transactType;
	}

	public void setTransactType(short transactType) {
		this.transactType = transactType;
	}

	public short getTransactStatus() {
		return transactStatus;
	}

	public void setTransactStatus(short transactStatus) {
		this.transactStatus = transactStatus;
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

	public String getOriginRealm() {
		return originRealm;
	}

	public void setOriginRealm(String originRealm) {
		this.originRealm = originRealm;
	}

	public String getDestRealm() {
		return destRealm;
	}

	public void setDestRealm(String destRealm) {
		this.destRealm = destRealm;
	}

	public String getOriginHost() {
		return originHost;
	}

	public void setOriginHost(String originHost) {
		this.originHost = originHost;
	}

	public String getDestHost() {
		return destHost;
	}

	public void setDestHost(String destHost) {
		this.destHost = destHost;
	}

	@Override
	public String toString() {
		// The field order matches toIobuffer: times appear as epoch milliseconds and IPs are
		// formatted by FormatUtils.getIp. Null strings print as "null", but null dates throw.
		return startTime.getTime() + "|" + endTime.getTime() + "|" + transactType + "|" + transactStatus + "|" + FormatUtils.getIp(sourceNeIp) + "|" + sourceNePort + "|" + FormatUtils.getIp(destNeIp) + "|" + destNePort + "|" + resultCode + "|" + experimentalResultCode + "|" + originRealm + "|" + destRealm + "|" + originHost + "|" + destHost;
	}
}
