/*
 * Holds one RTSP stream setup record and renders it as delimiter-joined text or as a 400-byte
 * binary body. toString and toIobuffer share one field order: url, userAgent, ip, the four port
 * bounds, the video and audio packet counts, then delay.
 */
package com.calsanix.lte.model.single.s1u;

import com.calsanix.lte.utils.FormatUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * RTSP
 */
public class XdrSingleS1UAppRTSP extends XdrSingleS1UApp {
	private static final long serialVersionUID = -3160043911052554070L;

	String url;// url
	String userAgent;// 用户代理
	String ip;// 服务器ip
	int userStartPort;// user 起始端口
	int userEndPort;// user 终止端口
	int serverStartPort;// server 起始端口
	int serverEndPort;// server 终止端口
	int vidoNum;// 视频包个数
	int audioNum;// 音频包个数
	long delay;// 建立流的时长 128 128 128 2 2 2 2 2 2 4

	public XdrSingleS1UAppRTSP(String url, String userAgent, String ip, int userStartPort, int userEndPort,
			int serverStartPort, int serverEndPort, int vidoNum, int audioNum, long delay) {
		this.url = url;
		this.userAgent = userAgent;
		this.ip = ip;
		this.userStartPort = userStartPort;
		this.userEndPort = userEndPort;
		this.serverStartPort = serverStartPort;
		this.serverEndPort = serverEndPort;
		this.vidoNum = vidoNum;
		this.audioNum = audioNum;
		this.delay = delay;
	}

	@Override
	public String toString() {
		return url + _S1U_DELIMITER_ + userAgent + _S1U_DELIMITER_ + ip + _S1U_DELIMITER_ + userStartPort
				+ _S1U_DELIMITER_ + userEndPort + _S1U_DELIMITER_ + serverStartPort + _S1U_DELIMITER_ + serverEndPort
				+ _S1U_DELIMITER_ + vidoNum + _S1U_DELIMITER_ + audioNum + _S1U_DELIMITER_ + delay;
	}

	public int getMemoryBytes() {
		return 0;
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer outmsg = IoBuffer.allocate(this.getBodyLength());
		FormatUtils.setString(outmsg, url, 128);
		FormatUtils.setString(outmsg, userAgent, 128);
		// ip gets the same 128-byte slot as the two text fields before it.
		FormatUtils.setString(outmsg, ip, 128);
		// Ports and packet counts are two bytes each, so values above 65535 keep only their low 16
		// bits. delay follows as four unsigned bytes.
		outmsg.putUnsignedShort(userStartPort);
		outmsg.putUnsignedShort(userEndPort);
		outmsg.putUnsignedShort(serverStartPort);
		outmsg.putUnsignedShort(serverEndPort);
		outmsg.putUnsignedShort(vidoNum);
		outmsg.putUnsignedShort(audioNum);
		outmsg.putUnsignedInt(delay);
		outmsg.flip();
		return outmsg;
	}

	@Override
	public int getBodyLength() {
		// Three 128-byte strings, six 2-byte fields and one 4-byte field give 384+12+4 = 400. This
		// is the exact size of the buffer that toIobuffer fills.
		return 128+128+128+2+2+2+2+2+2+4;
	}

}
