/*
 * Builds single XDR records of one fixed user for the compounding tests and runs a Compounder over
 * them. Each builder goes through common(), which gives the record a distinct id, its interface
 * number and the same imsi, imei and msisdn. encode() frames a record, and call() feeds the
 * encoded records to a compounder under the MSISDN key. sent() and interfaces() turn the one
 * resulting compound record back into text fields for the assertions.
 */
package com.calsanix.lte.processor.compound;

import static org.junit.Assert.assertEquals;

import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.model.single.XdrSingleSourceRX;
import com.calsanix.lte.model.single.XdrSingleSourceS1MME;
import com.calsanix.lte.model.single.XdrSingleSourceS6a;
import com.calsanix.lte.model.single.XdrSingleSourceSGs;
import com.calsanix.lte.model.single.XdrSingleSourceSIP;
import com.calsanix.lte.model.single.XdrSingleSourceSV;
import com.calsanix.lte.processor.decoder.XdrCompBytesDecoder;
import com.calsanix.lte.vo.compound.CompInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

import scala.Tuple2;

/**
 * Single records of one user, encoded as SdtpToKafkaOutputTools.outputForComp puts them on the
 * compounding topics: [interface][common 54][body].
 */
class CompoundRecords {

	/**
	 * Reference time in ms; the tests place records at offsets from it.
	 */
	static final long T = 1500000000000L;
	static final String MSISDN = "8613800000001";
	static final String CALLING = "13800000001";
	static final String CALLED = "13900000002";
	static final byte[] IP = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 1 };

	/**
	 * Counter shared by all builders across the test run.
	 */
	private static int ids;

	static <T extends XdrSingleSource> T common(T xdr, int iface) {
		byte[] id = new byte[16];
		// Pre-increment, so the first record's id ends in 1. As a byte it wraps to 0 at the 256th
		// record.
		id[15] = (byte) ++ids;
		// Length is the 54-byte common plus the body, so the body must be complete before this is
		// called.
		xdr.setCommon(new XdrSingleCommon(54 + xdr.getBodyLength(), "571", (short) iface, id, (short) 6,
				"460001234567890", "8612345678901234", MSISDN));
		return xdr;
	}

	static XdrSingleSourceSIP sip(int iface, int type, long start, long end, String callId, String icid) {
		// Built by setters, so unset fields keep the model's defaults. common() runs last so the
		// length counts the strings set here.
		XdrSingleSourceSIP sip = new XdrSingleSourceSIP();
		sip.setProcedureType((short) type);
		sip.setStartTime(new Date(start));
		sip.setEndTime(new Date(end));
		sip.setCallingNum(CALLING);
		sip.setCalledNum(CALLED);
		sip.setCallId(callId);
		sip.setIcid(icid);
		sip.setCallSide((short) 1);
		sip.setUserIp(IP);
		sip.setSourceNeIp(IP);
		sip.setDestNeIp(IP);
		sip.setCallingSdpIp(IP);
		sip.setCalledSdpIp(IP);
		sip.setFirstFailNeIp(IP);
		return common(sip, iface);
	}

	static XdrSingleSourceDIA dia(int iface, long start) {
		// Like rx, s6a and sgs, it lasts 100 ms from its start; the interface is the caller's.
		return common(new XdrSingleSourceDIA(new Date(start), new Date(start + 100), (short) 1, (short) 0, IP, 3868,
				IP, 3868, 2001, 0, "ims", "ims", "hss", "cscf"), iface);
	}

	static XdrSingleSourceRX rx(long start) {
		// Interface 26.
		return common(new XdrSingleSourceRX((short) 1, new Date(start), new Date(start + 100), new byte[64],
				new byte[44], new byte[44], new byte[64], new byte[64], IP, new byte[64], (short) 1, (short) 1,
				(short) 1, (short) 0, 2001, 0, 0, (short) 0, new byte[128], new byte[16], IP, new byte[4]), 26);
	}

	static XdrSingleSourceSV sv(int type, long start, long end) {
		// Interface 19; start and end come from the caller.
		return common(new XdrSingleSourceSV((short) type, new Date(start), new Date(end), IP, 1, IP, 2, (short) 0,
				0x460, 0, 0x460, 0, 0, 0, 0L, (short) 0, IP, IP, 0L, 0L, "", 0, 0, (short) 0, (short) 0, (short) 0,
				(short) 0, (short) 0, 0L, 0L), 19);
	}

	/** mmeUeS1apID 1001, mmeGroupID 32769, mmeCode 1: one low id; one bearer of type 1, QCI 5. */
	static XdrSingleSourceS1MME s1mme(int type, long start, long end) {
		List<XdrSingleSourceS1MME.Bearer> bearers = Arrays
				.asList(new XdrSingleSourceS1MME.Bearer((short) 5, (short) 1, (short) 5, (short) 0, 0, 0, 11L, 22L));
		// Interface 5.
		return common(new XdrSingleSourceS1MME((short) type, new Date(start), new Date(end), (short) 0, 0, 0,
				(short) 0, (short) 0, (short) 0, (short) 0, 1001L, 0, (short) 0, 0L, 32769, (short) 1, 0L, 0L,
				new byte[4], IP, IP, IP, 36412, 36412, 100, 200L, 0, 0L, "ims", (short) 1, bearers), 5);
	}

	static XdrSingleSourceS6a s6a(long start) {
		// Interface 6.
		return common(new XdrSingleSourceS6a((short) 1, new Date(start), new Date(start + 100), (short) 0, 0,
				new byte[4], IP, IP, IP, 3868, 3868, "epc", "epc", "mme", "hss", 16777251L, (short) 0, (short) 0), 6);
	}

	static XdrSingleSourceSGs sgs(long start) {
		// Interface 9; the SGs body carries the calling number.
		return common(new XdrSingleSourceSGs((short) 1, new Date(start), new Date(start + 100), (short) 0,
				(short) 0, (short) 0, (short) 0, (short) 0, new byte[4], IP, IP, IP, 29118, 29118, (short) 1, "mme",
				0L, 0, 0, 100, 200L, CALLING, (short) 3, "vlr"), 9);
	}

	static byte[] encode(XdrSingleSource xdr) {
		// One leading byte for the interface, then the common, then the body.
		IoBuffer buffer = IoBuffer.allocate(1 + xdr.getCommon().getBodyLength() + xdr.getBodyLength());
		buffer.put((byte) xdr.getCommon().getInterface());
		buffer.put(xdr.getCommon().toByteArray());
		buffer.put(xdr.toByteArray());
		return buffer.array();
	}

	/** Runs the compounder on the records of one key, in this order. */
	static CompInfo call(Compounder compounder, XdrSingleSource... xdrs) throws Exception {
		List<byte[]> values = new ArrayList<byte[]>();
		for (XdrSingleSource xdr : xdrs) {
			values.add(encode(xdr));
		}
		List<CompInfo> out = new ArrayList<CompInfo>();
		// All records go in under the MSISDN key as one group, in the given order.
		for (CompInfo compInfo : compounder.call(new Tuple2<String, Iterable<byte[]>>(MSISDN, values))) {
			out.add(compInfo);
		}
		// Each call must give exactly one CompInfo.
		assertEquals(1, out.size());
		return out.get(0);
	}

	/** The compound's text as the receiver writes it, after a trip through the SDTP wire form. */
	static String[] sent(XdrCompoundSource cxdr) {
		byte[] common = cxdr.getCommon().toByteArray();
		byte[] body = cxdr.toByteArray();
		// The header length must equal the common plus the body, or decoding the concatenated
		// bytes would not line up.
		assertEquals(cxdr.getCommon().getLength(), common.length + body.length);
		byte[] load = IoBuffer.allocate(common.length + body.length).put(common).put(body).array();
		// Decodes the bytes as the receiver would and requires exactly the same single record
		// back.
		List<XdrCompoundSource> decoded = new XdrCompBytesDecoder().decode(load);
		assertEquals(1, decoded.size());
		assertEquals(cxdr.toString(), decoded.get(0).toString());
		// The -1 limit keeps trailing empty fields, so field indexes stay fixed when the last
		// fields are empty.
		return (decoded.get(0).getCommon().toString() + "|" + decoded.get(0).toString()).split("\\|", -1);
	}

	/** Interfaces of the singles, which start at field from and take width fields each. */
	static List<Integer> interfaces(String[] fields, int from, int width) {
		List<Integer> list = new ArrayList<Integer>();
		// Reads every width-th field as an interface number, from the given index to the end of
		// the array. For example, starting at 20 with width 29 and three singles reads fields 20,
		// 49 and 78.
		for (int i = from; i < fields.length; i += width) {
			list.add(Integer.valueOf(fields[i]));
		}
		return list;
	}
}
