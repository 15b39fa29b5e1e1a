/*
 * Holds the 137-byte business common part of an S1-U record and writes it in declaration order: a
 * type byte, times, application identifiers, user and server addresses and ports, sixteen 4-byte
 * counters and delays, and three closing bytes. toIobuffer allocates exactly getBodyLength bytes
 * and flips the result, so the record can copy it whole. toString prints the same fields
 * "|"-separated, with addresses shown through FormatUtils.getIp.
 */
package com.calsanix.lte.model.single.s1u;

import java.io.Serializable;
import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;

import com.calsanix.lte.utils.FormatUtils;

/**
 * S1U业务公共部分，137字节(记录偏移137起)
 */
public class XdrSingleS1UBusinessCommon implements Serializable {
	//1
	short appTypeCode;
	//8
	Date startTime;
	//8
	Date endTime;
	//2
	int protocolType;
	//2
	int appType;
	//2
	int appSubType;
	//1
	short appContent;
	//1
	short appStatus;
	//4
	byte[] userIpv4;
	//16
	byte[] userIpv6;
	//2
	int userPort;
	//1
	short l4Protocol;
	//4
	byte[] appServerIpv4;
	//16
	byte[] appServerIpv6;
	//2
	int appServerPort;
	//4
	long ulData;
	//4
	long dlData;
	//4
	long ulIpPacket;
	//4
	long dlIpPacket;
	//4
	long ulTcpDisorderPacket;
	//4
	long dlTcpDisorderPacket;
	//4
	long ulTcpRetransPacket;
	//4
	long dlTcpRetransPacket;
	//4
	long tcpSynAckDelay;
	//4
	long tcpAckDelay;
	//4
	long ulIpFragPackets;
	//4
	long dlIpFragPackets;
	//4
	long firstReqDelay;
	//4
	long firstRespDelay;
	//4
	long window;
	//4
	long mss;
	//1
	short tcpSynNum;
	//1
	short tcpStatus;
	//1
	short sessionEnd;

	/**
	 * All values are stored as given; arrays are kept, not copied, and nothing checks their
	 * lengths here.
	 */
	public XdrSingleS1UBusinessCommon(short appTypeCode, Date startTime, Date endTime, int protocolType, int appType, int appSubType,
			short appContent, short appStatus, byte[] userIpv4, byte[] userIpv6, int userPort, short l4Protocol,
			byte[] appServerIpv4, byte[] appServerIpv6, int appServerPort, long ulData, long dlData,
			long ulIpPacket, long dlIpPacket, long ulTcpDisorderPacket, long dlTcpDisorderPacket,
			long ulTcpRetransPacket, long dlTcpRetransPacket, long tcpSynAckDelay, long tcpAckDelay,
			long ulIpFragPackets, long dlIpFragPackets, long firstReqDelay, long firstRespDelay, long window,
			long mss, short tcpSynNum, short tcpStatus, short sessionEnd) {
		this.appTypeCode = appTypeCode;
		this.startTime = startTime;
		this.endTime = endTime;
		this.protocolType = protocolType;
		this.appType = appType;
		this.appSubType = appSubType;
		this.appContent = appContent;
		this.appStatus = appStatus;
		this.userIpv4 = userIpv4;
		this.userIpv6 = userIpv6;
		this.userPort = userPort;
		this.l4Protocol = l4Protocol;
		this.appServerIpv4 = appServerIpv4;
		this.appServerIpv6 = appServerIpv6;
		this.appServerPort = appServerPort;
		this.ulData = ulData;
		this.dlData = dlData;
		this.ulIpPacket = ulIpPacket;
		this.dlIpPacket = dlIpPacket;
		this.ulTcpDisorderPacket = ulTcpDisorderPacket;
		this.dlTcpDisorderPacket = dlTcpDisorderPacket;
		this.ulTcpRetransPacket = ulTcpRetransPacket;
		this.dlTcpRetransPacket = dlTcpRetransPacket;
		this.tcpSynAckDelay = tcpSynAckDelay;
		this.tcpAckDelay = tcpAckDelay;
		this.ulIpFragPackets = ulIpFragPackets;
		this.dlIpFragPackets = dlIpFragPackets;
		this.firstReqDelay = firstReqDelay;
		this.firstRespDelay = firstRespDelay;
		this.window = window;
		this.mss = mss;
		this.tcpSynNum = tcpSynNum;
		this.tcpStatus = tcpStatus;
		this.sessionEnd = sessionEnd;
	}

	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// putUnsigned keeps only the low byte of each short field, so appTypeCode, appContent,
		// appStatus, l4Protocol and the last three fields carry 0 to 255.
		buffer.putUnsigned(appTypeCode);
		// Epoch milliseconds at offsets 1 and 9; a null Date throws.
		buffer.putLong(startTime.getTime());
		buffer.putLong(endTime.getTime());
		buffer.putUnsignedShort(protocolType);
		buffer.putUnsignedShort(appType);
		buffer.putUnsignedShort(appSubType);
		buffer.putUnsigned(appContent);
		buffer.putUnsigned(appStatus);
		// Address arrays go in unchanged, so they must be 4, 16, 4 and 16 bytes long; otherwise
		// the counters no longer start at offset 70 and the buffer is under- or overfilled.
		buffer.put(userIpv4);
		buffer.put(userIpv6);
		buffer.putUnsignedShort(userPort);
		buffer.putUnsigned(l4Protocol);
		buffer.put(appServerIpv4);
		buffer.put(appServerIpv6);
		buffer.putUnsignedShort(appServerPort);
		// Counters and delays are longs so each full unsigned 32-bit value fits; ulData starts at
		// offset 70 here, which is 137 + 70 = 207 in the whole record.
		buffer.putUnsignedInt(ulData);
		buffer.putUnsignedInt(dlData);
		buffer.putUnsignedInt(ulIpPacket);
		buffer.putUnsignedInt(dlIpPacket);
		buffer.putUnsignedInt(ulTcpDisorderPacket);
		buffer.putUnsignedInt(dlTcpDisorderPacket);
		buffer.putUnsignedInt(ulTcpRetransPacket);
		buffer.putUnsignedInt(dlTcpRetransPacket);
		buffer.putUnsignedInt(tcpSynAckDelay);
		buffer.putUnsignedInt(tcpAckDelay);
		buffer.putUnsignedInt(ulIpFragPackets);
		buffer.putUnsignedInt(dlIpFragPackets);
		buffer.putUnsignedInt(firstReqDelay);
		buffer.putUnsignedInt(firstRespDelay);
		buffer.putUnsignedInt(window);
		buffer.putUnsignedInt(mss);
		// These three single bytes end the part at offset 136.
		buffer.putUnsigned(tcpSynNum);
		buffer.putUnsigned(tcpStatus);
		buffer.putUnsigned(sessionEnd);
		// Flipping sets the limit to the 137 bytes written and the position to 0, ready for the
		// record to copy.
		buffer.flip();
		return buffer;
	}

	public int getBodyLength() {
		// 137 = 70 (type, times, app, user and server addresses) + 64 (16 counters and delays) + 3
		return 137;
	}

	/**
	 * Returns the stored short, which may exceed the single byte written out.
	 */
	public short getAppTypeCode() {
		return appTypeCode;
	}

	/**
	 * Returns the stored array itself, so a change made by the caller also changes what toIobuffer
	 * writes.
	 */
	public byte[] getUserIpv4() {
		return userIpv4;
	}

	@Override
	public String toString() {
		// The field order matches the binary layout, one column per field.
		return appTypeCode + "|" + startTime.getTime() + "|" + endTime.getTime() + "|" + protocolType
				+ "|" + appType + "|" + appSubType + "|" + appContent + "|" + appStatus + "|" + FormatUtils.getIp(userIpv4)
				+ "|" + FormatUtils.getIp(userIpv6) + "|" + userPort + "|" + l4Protocol + "|" + FormatUtils.getIp(appServerIpv4)
				+ "|" + FormatUtils.getIp(appServerIpv6) + "|" + appServerPort + "|" + ulData + "|" + dlData
				+ "|" + ulIpPacket + "|" + dlIpPacket + "|" + ulTcpDisorderPacket + "|" + dlTcpDisorderPacket
				+ "|" + ulTcpRetransPacket + "|" + dlTcpRetransPacket + "|" + tcpSynAckDelay + "|" + tcpAckDelay
				+ "|" + ulIpFragPackets + "|" + dlIpFragPackets + "|" + firstReqDelay + "|" + firstRespDelay
				+ "|" + window + "|" + mss + "|" + tcpSynNum + "|" + tcpStatus + "|" + sessionEnd;
	}

}
