/*
 * XdrSingleBytesDecoder is checked on every single-interface record type. records() builds one
 * sample per type with its interface code, withCommon() attaches a header, and bytes() and line()
 * produce the binary and pipe-separated text forms. RoundTrip runs once per sample under the
 * Parameterized runner: it decodes bytes and text back into records and expects equal results.
 * Framing feeds several records in one buffer and also feeds malformed text lines. Enclosed makes
 * both nested classes run from the outer class.
 */
package com.calsanix.lte.processor.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsanix.lte.model.single.*;
import com.calsanix.lte.model.single.s1u.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Enclosed.class)
public class XdrSingleBytesDecoderTest {

	/**
	 * Two distinct times with millisecond parts; RoundTrip checks which one each decoded record
	 * reports as produce start and end.
	 */
	static final Date T1 = new Date(1500000000123L), T2 = new Date(1500000004567L);
	static final byte[] V4 = { 10, 1, 2, 3 };
	static final byte[] V6 = { 0x20, 0x01, 0x0d, (byte) 0xb8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9 };
	static final byte[] V4IN16 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 192, (byte) 168, 0, 7 };
	static final short S = 3;

	/**
	 * Each row holds a label, an interface code and a record without a common header. The five S1U
	 * rows share one mobile part and differ only in app code and app body.
	 */
	static List<Object[]> records() {
		XdrSingleS1UMobileCommon mobile = new XdrSingleS1UMobileCommon("460001234567890", "8612345678901234",
				"8613800000000", S, V4IN16, V6, 2152, 2153, 77L, 4000000000L, 12345, 123456789L, "cmnet");
		return Arrays.asList(new Object[][] {
				{ "Uu", 1, new XdrSingleSourceUu(S, T1, T2, S, S, 1L, 2L, 3, 4L, 5L, 6, 7L, 8, S, 9L, S, S) },
				{ "X2", 2, new XdrSingleSourceX2(S, T1, T2, S, 1L, 2L, 3L, 4L, 5L, 6, S, 7, 8) },
				{ "UEMR", 3, new XdrSingleSourceUEMR(1, S, 2L, 3L, 4L, T1, S, S, 5, S, 6, 7, 8, S, S, (short) 2,
						Arrays.asList(new XdrSingleSourceUEMR.Neighbor(1, 2, S, S),
								new XdrSingleSourceUEMR.Neighbor(3, 4, S, S))) },
				{ "CellMR", 4, new XdrSingleSourceCellMR(1L, 2L, T1, S, 3, 4, S) },
				{ "S1MME", 5, new XdrSingleSourceS1MME((short) 100, T1, T2, S, 1, 2, S, S, S, S, 3L, 4, S, 5L, 6, S,
						7L, 8L, V4, V6, V4IN16, V6, 36412, 36412, 9, 10L, 11, 12L, "ims", (short) 1,
						Arrays.asList(new XdrSingleSourceS1MME.Bearer((short) 5, (short) 1, (short) 5, S, 1, 2, 3L, 4L))) },
				{ "S6a", 6, new XdrSingleSourceS6a(S, T1, T2, S, 2001, V4, V6, V4IN16, V6, 3868, 3868, "a.org", "b.org",
						"mme.a.org", "hss.b.org", 16777251L, S, S) },
				{ "S10S11", 7, new XdrSingleSourceS10S11(S, T1, T2, S, 1, 2, V4, V6, V4IN16, V6, 2123, 2123, 3L, 4L,
						"ims", (short) 2, Arrays.asList(new XdrSingleSourceS10S11.Bearer(S, S, S, S, 1, 2, 3L, 4L),
								new XdrSingleSourceS10S11.Bearer(S, S, S, S, 5, 6, 7L, 8L))) },
				{ "SGs", 9, new XdrSingleSourceSGs(S, T1, T2, S, S, S, S, S, V4, V6, V4IN16, V6, 29118, 29118, S,
						"mme01", 1L, 2, 3, 4, 5L, "8613800000001", (short) 4, "vlr1") },
				{ "S5S8C", 10, new XdrSingleSourceS5S8C(S, T1, T2, S, 1, 2, V4, V6, V4IN16, V6, 2123, 2123, 3L, 4L, "ims") },
				{ "S1U-DNS", 11, s1u(101, mobile, new XdrSingleS1UAppDNS("www.example.com", "10.0.0.1", S, S, S, S, S)) },
				{ "S1U-FTP", 11, s1u(104, mobile, new XdrSingleS1UAppFtp(S, "user", "/pub", S, S, "a.txt", 20, 21, 1L, 2L, 3L)) },
				{ "S1U-RTSP", 11, s1u(107, mobile, new XdrSingleS1UAppRTSP("rtsp://x/y", "vlc", "10.0.0.2", 1, 2, 3, 4, 5, 6, 7L)) },
				{ "S1U-IM", 11, s1u(108, mobile, new XdrSingleS1UAppIM("acc", "1.0", "qq", (short) 255)) },
				{ "S1U-other", 11, s1u(103, mobile, new XdrSingleS1UAppRaw(new byte[] { 1, 2, 3 })) },
				{ "GnC", 12, new XdrSingleSourceGnC(S, T1, T2, S, 1, 2, V4, V6, V4IN16, V6, 2123, 2123, 3L, 4L, "cmwap") },
				{ "SIP", 13, new XdrSingleSourceSIP(S, T1, T2, S, S, "8613800000001", "8613800000002", "sip:a@x",
						"sip:b@x", V6, "call-1@x", "icid-1", V4IN16, 5060, V6, 5060, S, S, 1L, 2, "460001234567890",
						"8612345678901234", S, 3L, 4, "460001234567891", "8612345678901235", S, 5L, 6L, V6, 7, 8,
						V4IN16, 9, 10, S, S, "sip:r@x", "sip:o@x", S, 200, 0, S, 16, 11L, V6, S, 12L, 13L, 14L, 15L,
						16L, 17L, "stn", "atcf", "atu", "8613800000003", "ssi") },
				{ "SV", 19, new XdrSingleSourceSV(S, T1, T2, V6, 1, V4IN16, 2, S, 0x460, 0, 0x460, 7, 3, 4, 5L, S, V6, V6,
						6L, 7L, "stn", 8, 9, S, S, S, S, S, 10L, 11L) },
				{ "DIA", 20, new XdrSingleSourceDIA(T1, T2, S, S, V6, 3868, V4IN16, 3868, 2001L, 0L, "a.org", "b.org",
						"cscf.a.org", "hss.b.org") },
				{ "RX", 26, new XdrSingleSourceRX(S, T1, T2, new byte[64], fix("a.org", 44), fix("b.org", 44),
						fix("pcscf.a.org", 64), fix("pcrf.b.org", 64), V6, new byte[64], S, S, S, S, 2001L, 0L, 1L, S,
						fix("sess;1", 128), new byte[16], V6, V4) }, });
	}

	/**
	 * Builds a complete S1U record whose own header length is 274 plus the app body, so the length
	 * grows with the app type; bytes() and withCommon() therefore leave S1U headers alone.
	 */
	static XdrSingleSourceS1U s1u(int appCode, XdrSingleS1UMobileCommon mobile, XdrSingleS1UApp app) {
		XdrSingleS1UBusinessCommon business = new XdrSingleS1UBusinessCommon((short) appCode, T1, T2, 1, 2, 3, S, S,
				V4, V6, 4, (short) 0, V4, V6, 80, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L,
				16L, S, S, S);
		XdrSingleS1UCommon common = new XdrSingleS1UCommon(274 + app.getBodyLength(), "571", (short) 11, id(11),
				(short) 6);
		return new XdrSingleSourceS1U(common, mobile, business, app);
	}

	static byte[] fix(String s, int len) {
		return Arrays.copyOf(s.getBytes(), len);
	}

	/**
	 * The last byte is the interface code and the first byte is 0x7f, so ids differ per interface;
	 * id(11) ends in 0x0b.
	 */
	static byte[] id(int i) {
		byte[] id = new byte[16];
		id[15] = (byte) i;
		id[0] = 0x7f;
		return id;
	}

	/** 单条记录字节：S1U为整条，其余为公共头+消息体 */
	static byte[] bytes(XdrSingleSource xdr) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Non-S1U records serialise only their body, so their common header is written first; S1U
		// output already holds the whole record.
		if (!(xdr instanceof XdrSingleSourceS1U)) {
			out.writeBytes(xdr.getCommon().toByteArray());
		}
		out.writeBytes(xdr.toByteArray());
		return out.toByteArray();
	}

	/** 文本行(同SdtpFileBufferCache)：公共头|消息体，RX按toByte()；S1U的文本含公共部分 */
	static String line(XdrSingleSource xdr) {
		String body = xdr.toString();
		// RX text is its toByte() pieces written one after another, not its toString().
		if (xdr instanceof XdrSingleSourceRX) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			((XdrSingleSourceRX) xdr).toByte().forEach(out::writeBytes);
			body = out.toString();
		}
		// S1U text already starts with its common part, so the header and the | separator are
		// added only for other types.
		return xdr instanceof XdrSingleSourceS1U ? body : xdr.getCommon() + "|" + body;
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.writeBytes(p);
		}
		return out.toByteArray();
	}

	/**
	 * Mutates and returns the same object; a header length of 54 plus the body is what RoundTrip
	 * asserts equals the size of bytes().
	 */
	static XdrSingleSource withCommon(XdrSingleSource xdr, int Interface) {
		if (!(xdr instanceof XdrSingleSourceS1U)) {
			xdr.setCommon(new XdrSingleCommon(54 + xdr.getBodyLength(), "571", (short) Interface, id(Interface),
					(short) 6, "460001234567890", "8612345678901234", "8613800000000"));
		}
		return xdr;
	}

	@RunWith(Parameterized.class)
	public static class RoundTrip {

		@Parameters(name = "{0}")
		public static Collection<Object[]> params() {
			return records();
		}

		final XdrSingleBytesDecoder decoder = new XdrSingleBytesDecoder();
		final XdrSingleSource xdr;

		public RoundTrip(String name, int Interface, XdrSingleSource xdr) {
			this.xdr = withCommon(xdr, Interface);
		}

		@Test
		public void roundTripsBytesAndText() {
			// The length in the header, set by withCommon or s1u, must equal the real serialised
			// size.
			assertEquals(bytes(xdr).length, xdr.getCommon().getLength());
			List<XdrSingleSource> decoded = decoder.decode(bytes(xdr));
			assertEquals(1, decoded.size());
			XdrSingleSource back = decoded.get(0);
			// Both equality and identical text are checked, so a field missing from either equals
			// or toString still fails.
			assertEquals(xdr, back);
			assertEquals(line(xdr), line(back));
			assertEquals(T1.getTime(), back.getProduceStartTime());
			// UEMR and CellMR samples are built with T1 only, so their end time is T1; every other
			// sample passes T1 and T2.
			assertEquals((xdr instanceof XdrSingleSourceUEMR || xdr instanceof XdrSingleSourceCellMR ? T1 : T2).getTime(),
					back.getProduceEndTime());

			// The same record must also come back from its one-line text form.
			XdrSingleSource fromText = decoder.FTPdecode(line(xdr));
			assertEquals(xdr, fromText);
			assertEquals(line(xdr), line(fromText));
		}
	}

	public static class Framing {

		final XdrSingleBytesDecoder decoder = new XdrSingleBytesDecoder();
		/**
		 * Index 7 is the SGs row and index 9 the S1U-DNS row. Each call to records() builds fresh
		 * objects, so withCommon here mutates nothing RoundTrip uses.
		 */
		final XdrSingleSource sgs = withCommon((XdrSingleSource) records().get(7)[2], 9);
		final XdrSingleSource s1u = (XdrSingleSource) records().get(9)[2];
		/**
		 * Interface 99 has no row in records(). It sits between two known records to show that it
		 * is dropped while reading carries on past it.
		 */
		final XdrSingleSource unknown = withCommon(new XdrSingleSourceCellMR(1L, 2L, T1, S, 3, 4, S), 99);

		@Test
		public void decodesEachRecordOfALoadAndSkipsUnknownInterfaces() {
			List<XdrSingleSource> decoded = decoder.decode(concat(bytes(sgs), bytes(unknown), bytes(s1u)));
			// Two of the three records come back, in input order.
			assertEquals(2, decoded.size());
			assertEquals(line(sgs), line(decoded.get(0)));
			assertEquals(line(s1u), line(decoded.get(1)));
		}

		@Test
		public void ftpDecodeGivesNullForHeaderAndBadLines() {
			// A header line of column names.
			assertNull(decoder.FTPdecode("length|city|interface|xdrId|rat|imsi|imei|msisdn"));
			// One extra column.
			assertNull(decoder.FTPdecode(line(sgs) + "|extra"));
			// The interface column after 571 becomes x9.
			assertNull(decoder.FTPdecode(line(sgs).replaceFirst("\\|571\\|", "|571|x")));
		}
	}

}
