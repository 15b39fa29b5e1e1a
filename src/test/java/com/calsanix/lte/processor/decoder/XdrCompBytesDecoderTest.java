/*
 * Round-trips one compound model of each xdrType 1 to 5 through the bytes of its common and body
 * and back through XdrCompBytesDecoder, comparing the pipe-joined text. The framing test
 * concatenates such records to check how the decoder steps from one record to the next by the
 * common's length. It also checks that unknown types are skipped, that the one-byte separator of
 * the application-layer setting is handled and that a truncated load fails.
 */
package com.calsanix.lte.processor.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.exception.UnkownProcessException;
import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.compound.XdrCompoundSourceApp;
import com.calsanix.lte.model.compound.XdrCompoundSourceApp.XdrApplicationCell;
import com.calsanix.lte.model.compound.XdrCompoundSourceSignaling;
import com.calsanix.lte.model.compound.XdrCompoundSourceSignaling.EpsBearer;
import com.calsanix.lte.model.compound.XdrCompoundSourceSignaling.XdrSingle;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR.XdrNeighborCell;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte.volteSingle;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling.VolteEpsBearer;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling.volteSignalingSingle;
import com.calsanix.lte.processor.statistics.StaticUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

/**
 * Compound models written as [common][body] decode back through XdrCompBytesDecoder to the same
 * text; plus the decoder's framing.
 */
public class XdrCompBytesDecoderTest {

	/**
	 * The 16-byte xdrId shared by all records and singles.
	 */
	private static final byte[] ID = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
	/**
	 * 16-byte address whose last four bytes are 10.0.0.1.
	 */
	private static final byte[] IP1 = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 1 };
	/**
	 * 16-byte IPv6 address in the 2001:db8 documentation prefix.
	 */
	private static final byte[] IP2 = new byte[] { 0x20, 0x01, 0x0d, (byte) 0xb8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2 };
	private static final Date T1 = new Date(1500000000000L);
	/**
	 * 1234 ms after T1, so the millisecond parts of times must survive the round trip.
	 */
	private static final Date T2 = new Date(1500000001234L);

	/**
	 * Reused by every decode in a test; JUnit builds a new instance for each test.
	 */
	private final XdrCompBytesDecoder decoder = new XdrCompBytesDecoder();

	/** One model per xdrType 1..5 (with 0/255 counts in the signaling and UEMR ones). */
	private static List<XdrCompoundSource> models() {
		List<XdrCompoundSource> list = new ArrayList<XdrCompoundSource>();
		// Signaling record with 4294967295, the largest unsigned 32-bit value, no bearers and one
		// single.
		list.add(withCommon(1, new XdrCompoundSourceSignaling((short) 5, T1, T2, 113.25, 23.125, 113.5, 23.5,
				(short) 1, 300, (short) 5, (short) 2, 40, (short) 1, (short) 2, (short) 3, (short) 4, 4294967295L,
				123456L, 0x8001, (short) 9, 0x1234, "10.1.2.3", "2001:db8:0:0:0:0:0:9", 7L, 8L, 2, (short) 3, 4,
				(short) 255, new ArrayList<EpsBearer>(), (short) 1,
				Arrays.asList(new XdrSingle((short) 5, ID, (short) 2, T1, T2, 1.5, 2.5, 3.5, 4.5, (short) 0, 1, 2)))));
		// Application record with two cells and an empty string field.
		list.add(withCommon(2, new XdrCompoundSourceApp(103, 7, T1, T2, 1.0, 2.0, 3.0, 4.0, "192.168.0.1", "", (short) 2,
				Arrays.asList(new XdrApplicationCell(ID, T1, T2, 1, 2, 3, 4, 5L, 6L, 7L, 4294967295L, 9L, 10L),
						new XdrApplicationCell(ID, T2, T2, 5, 6, 7, 8, 1L, 2L, 3L, 4L, 5L, 6L)))));
		// UEMR record with no neighbor cells.
		list.add(withCommon(3, new XdrCompoundSourceUEMR(113.25, 23.125, 100L, 200L, T1, (short) 1, (short) 2, 300,
				(short) 4, 38950, (short) 50, (short) 20, (short) 0, new ArrayList<XdrNeighborCell>())));
		// VoLTE record with two singles whose ports reach 65535 and whose addresses mix IP1 and
		// IP2.
		list.add(withCommon(4, new XdrCompoundSourceVolte((short) 1, T1, T2, (short) 0, "8613800000001", "13900000002",
				(short) 2, Arrays.asList(new volteSingle((short) 14, ID, (short) 1, T2, T2, (short) 0, IP1, 5060, IP2, 5061),
						new volteSingle((short) 18, ID, (short) 2, T1, T2, (short) 1, IP2, 1, IP1, 65535)))));
		// VoLTE signaling record with one bearer and one single, the largest unsigned 16- and
		// 32-bit values, and an empty called number.
		list.add(withCommon(5, new XdrCompoundSourceVolteSignaling((short) 5, T1, T2, (short) 0, 4294967295L, 65535, 1L, 2,
				"8613800000001", "", (short) 1,
				Arrays.asList(new VolteEpsBearer((short) 5, (short) 1, (short) 9, (short) 0, 1, 2, 3L, 4L)), (short) 1,
				Arrays.asList(new volteSignalingSingle((short) 14, ID, "8613800000001", (short) 5, T1, T2, (short) 0,
						65535, 1, 200, 4294967295L, 0x8001, (short) 255, 11L, 12, 13L, 14, IP1, 5060, IP2, 5061, 1,
						(short) 2, (short) 3, (short) 4, (short) 5, (short) 6, (short) 7, (short) 8)))));
		return list;
	}

	private static XdrCompoundSource withCommon(int xdrType, XdrCompoundSource cxdr) {
		// The length starts at 0 and is set just below, once the body is known.
		XdrCompoundCommon common = new XdrCompoundCommon(0, "755", (short) 6, (short) xdrType, ID, "460001234567890",
				"3540000000000001", "8613800000001");
		// The header length covers both the common and the body, which is what the decoder steps
		// by to reach the next record.
		common.setLength(common.getBodyLength() + cxdr.getBodyLength());
		cxdr.setCommon(common);
		return cxdr;
	}

	private static byte[] bytes(XdrCompoundSource cxdr) {
		// Sized to the header length, which covers the common and body written below.
		IoBuffer buffer = IoBuffer.allocate(cxdr.getCommon().getLength());
		buffer.put(cxdr.getCommon().toByteArray());
		buffer.put(cxdr.toByteArray());
		return buffer.array();
	}

	private static String text(XdrCompoundSource cxdr) {
		return String.join("|", cxdr.toStringArr());
	}

	private static byte[] concat(byte[]... parts) {
		// Grows as parts are added; flip then limits reading to what was written.
		IoBuffer buffer = IoBuffer.allocate(0).setAutoExpand(true);
		for (byte[] part : parts) {
			buffer.put(part);
		}
		buffer.flip();
		byte[] ret = new byte[buffer.remaining()];
		buffer.get(ret);
		return ret;
	}

	@Test
	public void eachTypeRoundTrips() {
		for (XdrCompoundSource cxdr : models()) {
			// Each record alone must decode to one model of the same class with the same text.
			List<XdrCompoundSource> decoded = decoder.decode(bytes(cxdr));
			assertEquals(1, decoded.size());
			assertEquals(cxdr.getClass(), decoded.get(0).getClass());
			assertEquals(text(cxdr), text(decoded.get(0)));
		}
		// After these decodes the decoder's statistics report holds an entry starting 5/1=; the
		// report doubles as the failure message.
		assertTrue(StaticUtil.report(), StaticUtil.report().contains("5/1="));
	}

	@Test
	public void volteComparatorOrdersByStartTime() {
		// The T2 single comes first and the T1 single second.
		List<volteSingle> singles = new ArrayList<volteSingle>(Arrays.asList(
				new volteSingle((short) 14, ID, (short) 1, T2, T2, (short) 0, IP1, 1, IP2, 2),
				new volteSingle((short) 18, ID, (short) 1, T1, T2, (short) 0, IP1, 1, IP2, 2)));
		XdrCompoundSource cxdr = withCommon(4,
				new XdrCompoundSourceVolte((short) 1, T1, T2, (short) 0, "1", "2", (short) 2, singles));
		// the model keeps the caller's list, so sorting it afterwards changes what is written
		Collections.sort(singles, XdrCompoundSourceVolte.XDR_VOLTE_COMPARATOR);
		assertEquals(T1, singles.get(0).getStartTime());
		String decoded = text(decoder.<List<XdrCompoundSource>>decode(bytes(cxdr)).get(0));
		// The ISC (18) single, first after sorting, comes before the MW (14) one in the decoded
		// text.
		assertTrue(decoded, decoded.indexOf("|18|") < decoded.indexOf("|14|"));
	}

	@Test
	public void framing() {
		List<XdrCompoundSource> models = models();
		byte[] a = bytes(models.get(0));
		byte[] b = bytes(models.get(3));
		// two records back to back
		List<XdrCompoundSource> two = decoder.decode(concat(a, b));
		assertEquals(Arrays.asList(text(models.get(0)), text(models.get(3))),
				Arrays.asList(text(two.get(0)), text(two.get(1))));

		// an unknown xdrType is skipped, its body by the header's length
		byte[] unknown = new XdrCompoundCommon(54, "755", (short) 6, (short) 9, ID, "", "", "").toByteArray();
		// Header length 54 is the common alone, so the next record follows right after it.
		assertEquals(1, decoder.<List<XdrCompoundSource>>decode(concat(unknown, b)).size());
		// Length 58 leaves a 4-byte body, which is skipped.
		unknown = new XdrCompoundCommon(58, "755", (short) 6, (short) 9, ID, "", "", "").toByteArray();
		List<XdrCompoundSource> afterUnknown = decoder.decode(concat(unknown, new byte[] { 4, 3, 2, 1 }, b));
		assertEquals(Arrays.asList(text(models.get(3))), Arrays.asList(text(afterUnknown.get(0))));

		// application layer: every record after the first is preceded by one byte
		boolean old = SdtpConfig.IS_APPLICATION_LAYER;
		// The static flag is restored in finally so other tests see its old value.
		SdtpConfig.IS_APPLICATION_LAYER = true;
		try {
			// One zero byte between the two records.
			assertEquals(2, decoder.<List<XdrCompoundSource>>decode(concat(a, new byte[] { 0 }, b)).size());
		} finally {
			SdtpConfig.IS_APPLICATION_LAYER = old;
		}

		// a truncated record fails the whole load
		try {
			// Drops the last byte of the second record; the call must throw rather than return the
			// first record alone.
			decoder.decode(Arrays.copyOf(concat(a, b), a.length + b.length - 1));
			fail();
		} catch (UnkownProcessException e) {
			assertTrue(e.getMessage().startsWith("xdr:"));
		}
	}
}
