/*
 * Reads the 9-byte SDTP header and builds and checks the link-auth digest from SdtpConfig's login
 * id and shared secret. checkLinkAuth recomputes the expected digest through getDigestReq, so both
 * sides compute it the same way under the same configuration.
 */
package com.calsanix.lte.utils;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.vo.LinkAuthRespVo;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.mina.core.buffer.IoBuffer;

public class SdtpUtils {

	/**
	 * Reads the 9-byte header (u16 total length, u16 type, u32 sequence id, u8 total contents) and
	 * leaves the buffer just after it.
	 */
	public static SdtpHeader getHeader(IoBuffer in) {
		SdtpHeader header = new SdtpHeader();
		header.setTotalLength(in.getUnsignedShort());
		header.setMessageType(in.getUnsignedShort());
		header.setSequenceId(in.getUnsignedInt());
		// Values come back unsigned in the buffer's byte order, so 0xFFFF reads as 65535.
		header.setTotalContents(in.getUnsigned());
		return header;
	}

	/**
	 * Digest of a link-auth request from the configured login id and shared secret:
	 * SHA256(LoginID + SHA256(SharedSecret) + Timestamp + "rand=" + RAND), as 64 hex characters.
	 * RAND is the unsigned 16-bit wire value.
	 */
	public static String getDigestReq(long timestamp, short rand) {
		// The timestamp joins as decimal text; rand & 0xFFFF turns (short) -1 into 65535.
		return DigestUtils.sha256Hex(SdtpConfig.getLoginID() + DigestUtils.sha256Hex(SdtpConfig.getSharedSecret()) + timestamp + "rand=" + (rand & 0xFFFF));
	}

	/**
	 * Server side check of a link-auth request: result 1 ok, 2 unknown login id, 3 wrong digest.
	 * The digest is the hex of the 64 wire bytes (the expected digest as ASCII), as LinkAuthResp
	 * writes it.
	 */
	public static LinkAuthRespVo checkLinkAuth(String loginId, String digest, long timestamp, short rand) {
		LinkAuthRespVo vo = new LinkAuthRespVo();
		String expected = getDigestReq(timestamp, rand);
		// The login id is checked first, so a wrong id gives 2 even when the digest is also wrong;
		// a null loginId also gives 2.
		if (!SdtpConfig.getLoginID().equals(loginId)) {
			vo.setResult((byte) 2);
		} else if (!expected.equalsIgnoreCase(digest)) {
			vo.setResult((byte) 3);
		} else {
			vo.setResult((byte) 1);
		}
		// Set for every result: each ASCII character becomes two hex digits, so 64 become 128,
		// e.g. "ab" becomes "6162".
		vo.setDigest(Hex.encodeHexString(expected.getBytes(StandardCharsets.US_ASCII)));
		return vo;
	}
}
