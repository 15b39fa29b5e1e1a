/*
 * Holds one instant-messaging record and writes it as delimiter-joined text or as a 97-byte binary
 * body made of three 32-byte strings and one action byte.
 */
package com.calsanix.lte.model.single.s1u;

import com.calsanix.lte.utils.FormatUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * IM
 */
public class XdrSingleS1UAppIM extends XdrSingleS1UApp {
	private static final long serialVersionUID = -6673462760725991720L;
	String account;// 账号
	String version;// 即时通信软件版本
	String type;// 类型
	short actionType;// 行为类型 32 32 32 1

	public XdrSingleS1UAppIM(String account, String version, String type, short actionType) {
		this.account = account;
		this.version = version;
		this.type = type;
		this.actionType = actionType;
	}

	@Override
	public String toString() {
		// Only actionType is mapped through FormatUtils.Short255toNull. The strings are appended
		// as they are, so a null field prints as "null".
		return account + _S1U_DELIMITER_ + version + _S1U_DELIMITER_ + type + _S1U_DELIMITER_
				+ FormatUtils.Short255toNull(actionType);
	}

	public int getMemoryBytes() {
		return 0;
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer outmsg = IoBuffer.allocate(this.getBodyLength());
		FormatUtils.setString(outmsg, account, 32);
		FormatUtils.setString(outmsg, version, 32);
		FormatUtils.setString(outmsg, type, 32);
		// actionType keeps only its low 8 bits, matching the final 1 in getBodyLength.
		outmsg.putUnsigned(actionType);
		outmsg.flip();
		return outmsg;
	}

	@Override
	public int getBodyLength() {
		return 32+32+32+1;
	}

}
