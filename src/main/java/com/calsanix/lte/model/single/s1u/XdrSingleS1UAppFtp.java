/*
 * Holds one FTP transfer record and writes it either as delimiter-joined text or as a fixed
 * 307-byte binary body. Both forms keep the same field order. The binary writer allocates exactly
 * getBodyLength bytes, so any field added to one must be added to the other.
 */
package com.calsanix.lte.model.single.s1u;

import com.calsanix.lte.utils.FormatUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * FTP
 */
public class XdrSingleS1UAppFtp extends XdrSingleS1UApp {
	private static final long serialVersionUID = 5229879296049061688L;
	short ftpState;// ftp状态
	String login;// 登录user 用户名
	String curDir;// 传输文件文件路径
	short trasferMode;// 文件传输方式（主动、被动）
	short trasferDirect;// 文件传输方向（上传、下载）
	String fileName;// 文件名
	int localPort;// 本地端口
	int remotePort;// 远端端口
	long fileSize;// 文件大小(byte)
	long respDelay;// 首包响应时延(ms)
	long transferDuration;// 传输时长(ms)

	public XdrSingleS1UAppFtp(short ftpState, String login, String curDir, short trasferMode, short trasferDirect,
			String fileName, int localPort, int remotePort, long fileSize, long respDelay, long transferDuration) {
		this.ftpState = ftpState;
		this.login = login;
		this.curDir = curDir;
		this.trasferMode = trasferMode;
		this.trasferDirect = trasferDirect;
		this.fileName = fileName;
		this.localPort = localPort;
		this.remotePort = remotePort;
		this.fileSize = fileSize;
		this.respDelay = respDelay;
		this.transferDuration = transferDuration;
	}

	@Override
	public String toString() {
		return ftpState + _S1U_DELIMITER_ + login + _S1U_DELIMITER_ + curDir + _S1U_DELIMITER_ + trasferMode
				+ _S1U_DELIMITER_ + trasferDirect + _S1U_DELIMITER_ + fileName + _S1U_DELIMITER_ + localPort
				+ _S1U_DELIMITER_ + remotePort + _S1U_DELIMITER_ + fileSize + _S1U_DELIMITER_ + respDelay
				+ _S1U_DELIMITER_ + transferDuration;
	}

	public int getMemoryBytes() {
		return 0;
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer outmsg = IoBuffer.allocate(this.getBodyLength());
		// State, mode and direction are one byte each and keep only their low 8 bits. The three
		// strings are given the fixed widths 32, 128 and 128.
		outmsg.putUnsigned(ftpState);
		FormatUtils.setString(outmsg, login, 32);
		FormatUtils.setString(outmsg, curDir, 128);
		outmsg.putUnsigned(trasferMode);
		outmsg.putUnsigned(trasferDirect);
		FormatUtils.setString(outmsg, fileName, 128);
		// Each port takes two bytes (0 to 65535), and size, delay and duration take four unsigned
		// bytes each, in IoBuffer's default big-endian order.
		outmsg.putUnsignedShort(localPort);
		outmsg.putUnsignedShort(remotePort);
		outmsg.putUnsignedInt(fileSize);
		outmsg.putUnsignedInt(respDelay);
		outmsg.putUnsignedInt(transferDuration);
		outmsg.flip();
		return outmsg;
	}

	@Override
	public int getBodyLength() {
		// The total is 307: 1+32+128+1+1+128 for state, login, directory, mode, direction and
		// name, then 2+2 for the ports and 4+4+4 for the counters.
		return 1+32+128+1+1+128+2+2+4+4+4;
	}

}
