/*
 * The mixed SDTP load path is exercised here. load() writes each record behind a SINGLE or
 * COMPOUND marker byte, and XdrAppBytesDecoder splits a load into single and compound lists.
 * MixXdrDataFileOutputTask runs on its own thread, drains a queue of NotifyXDRDataReq and writes
 * each record to a .txt file in a folder chosen by config property and record type. The static
 * block gives the four records their headers before any test runs. Both tests change static
 * SdtpConfig fields and restore them in finally blocks.
 */
package com.calsanix.lte.processor.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.exception.UnkownProcessException;
import com.calsanix.lte.model.XdrData;
import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;
import com.calsanix.lte.processor.decoder.XdrAppBytesDecoder;
import com.calsanix.lte.processor.decoder.XdrCompBytesDecoder;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.vo.AppMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

public class MixXdrDataFileOutputTaskTest {

	private static final XdrSingleSourceDIA DIA = new XdrSingleSourceDIA(new Date(1000), new Date(2000), (short) 1,
			(short) 0, new byte[16], 3868, new byte[16], 3868, 2001, 0, "realm.a", "realm.b", "host.a", "host.b");
	private static final XdrSingleSourceUEMR UEMR = new XdrSingleSourceUEMR(1, (short) 2, 3, 4, 5, new Date(3000),
			(short) 1, (short) 2, 3, (short) 4, 5, 6, 7, (short) 8, (short) 9, (short) 1,
			Arrays.asList(new XdrSingleSourceUEMR.Neighbor(1, 2, (short) 3, (short) 4)));
	private static final XdrCompoundSourceUEMR CUEMR = new XdrCompoundSourceUEMR(120.1, 30.2, 4, 5, new Date(3000),
			(short) 1, (short) 2, 3, (short) 4, 7, (short) 8, (short) 9, (short) 0, new ArrayList<>());
	private static final XdrCompoundSourceVolte CVOLTE = new XdrCompoundSourceVolte((short) 1, new Date(1000),
			new Date(2000), (short) 0, "13800000000", "13900000000", (short) 0, new ArrayList<>());

	static {
		// Each header length is 54 plus that record's body length, so it matches the serialised
		// size.
		DIA.setCommon(new XdrSingleCommon(54 + DIA.getBodyLength(), "571", (short) 22, new byte[16], (short) 6,
				"460001234567890", "", "8613800000000"));
		UEMR.setCommon(new XdrSingleCommon(54 + UEMR.getBodyLength(), "571", (short) 3, new byte[16], (short) 6,
				"460001234567890", "", ""));
		CUEMR.setCommon(new XdrCompoundCommon(54 + CUEMR.getBodyLength(), "571", (short) 6, (short) 3, new byte[16],
				"460001234567890", "", ""));
		CVOLTE.setCommon(new XdrCompoundCommon(54 + CVOLTE.getBodyLength(), "571", (short) 6, (short) 4,
				new byte[16], "460001234567890", "", "8613800000000"));
	}

	/** [marker][record]... as XdrAppBytesDecoder reads it. */
	private static byte[] load(XdrData... xdrs) {
		// The buffer expands automatically because the total size of the records is not computed
		// up front.
		IoBuffer buffer = IoBuffer.allocate(64).setAutoExpand(true);
		for (XdrData xdr : xdrs) {
			if (xdr instanceof XdrSingleSource) {
				// putUnsigned writes the marker as a single byte, which is why load()[0] is the
				// first marker.
				buffer.putUnsigned(XdrAppBytesDecoder.SINGLE);
				buffer.put(((XdrSingleSource) xdr).getCommon().toByteArray());
			} else {
				buffer.putUnsigned(XdrAppBytesDecoder.COMPOUND);
				buffer.put(((XdrCompoundSource) xdr).getCommon().toByteArray());
			}
			buffer.put(xdr.toByteArray());
		}
		// flip sets the limit to what was written, so only the written bytes are copied out.
		buffer.flip();
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		return b;
	}

	private static String line(XdrData xdr) {
		// Singles print as header|body and compounds as toStringArr() joined with |, the same form
		// the output files hold.
		return xdr instanceof XdrSingleSource ? ((XdrSingleSource) xdr).getCommon() + "|" + xdr
				: String.join("|", ((XdrCompoundSource) xdr).toStringArr());
	}

	/** The marker before each record picks the decoder; the compound records alone are XdrCompBytesDecoder's framing. */
	@Test
	public void decoderSplitsByMarker() {
		// Markers alternate single, compound, single, compound, yet each kind lands in its own
		// list in order of arrival.
		byte[] load = load(DIA, CVOLTE, UEMR, CUEMR);
		AppMessage msg = new XdrAppBytesDecoder().decode(load);
		assertEquals(2, msg.getXdrs().size());
		assertEquals(line(DIA), line(msg.getXdrs().get(0)));
		assertEquals(line(UEMR), line(msg.getXdrs().get(1)));
		assertEquals(2, msg.getCxdrs().size());
		assertEquals(line(CVOLTE), line(msg.getCxdrs().get(0)));
		assertEquals(line(CUEMR), line(msg.getCxdrs().get(1)));

		// The compound bytes are decoded with the first marker cut off but the marker before CUEMR
		// still present, under IS_APPLICATION_LAYER true; the old value is restored for other
		// tests.
		boolean appLayer = SdtpConfig.IS_APPLICATION_LAYER;
		SdtpConfig.IS_APPLICATION_LAYER = true;
		try {
			byte[] comps = load(CVOLTE, CUEMR);
			List<XdrCompoundSource> cxdrs = new XdrCompBytesDecoder().decode(Arrays.copyOfRange(comps, 1, comps.length));
			assertEquals(line(CUEMR), line(cxdrs.get(1)));
		} finally {
			SdtpConfig.IS_APPLICATION_LAYER = appLayer;
		}

		// An unknown marker in front makes the whole decode throw, with the marker named in the
		// message.
		load[0] = 9;
		try {
			new XdrAppBytesDecoder().decode(load);
			fail();
		} catch (UnkownProcessException e) {
			assertTrue(e.getMessage().contains("marker 9"));
		}
	}

	/** Requests on the queue become .txt files, one folder per interface / compound type. */
	@Test
	public void queueToFiles() throws Exception {
		// The folders asserted below show the mapping: DIA goes to volte/dia, UEMR to sca/uemr,
		// and compounds to cxdr/volte and cxdr/uemr.
		File root = Files.createTempDirectory("h8mix").toFile();
		String[][] props = { { "source_sca_dir", root + "/sca" }, { "source_volte_dir", root + "/volte" },
				{ "source_sig_dir", root + "/sig" }, { "source_s1u_dir", root + "/s1u" }, { "comp_xdr_dir", root + "/cxdr" },
				{ "dia_expire_time", "100" }, { "uemr_expire_time", "100" }, { "cxdr_expire_time", "100" } };
		for (String[] p : props) {
			SdtpConfig.PROPERTIES.setProperty(p[0], p[1]);
		}
		SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE = true;
		SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_FILE = true;
		try {
			ArrayBlockingQueue<NotifyXDRDataReq> queue = new ArrayBlockingQueue<NotifyXDRDataReq>(10);
			queue.put(new NotifyXDRDataReq(load(DIA, CVOLTE)));
			queue.put(new NotifyXDRDataReq(load(UEMR, CUEMR)));
			// A daemon thread, so the running task cannot keep the JVM alive after the test.
			Thread t = new Thread(new MixXdrDataFileOutputTask(queue));
			t.setDaemon(true);
			t.start();

			assertFile(new File(root, "volte/dia"), DIA);
			assertFile(new File(root, "sca/uemr"), UEMR);
			assertFile(new File(root, "cxdr/volte"), CVOLTE);
			assertFile(new File(root, "cxdr/uemr"), CUEMR);
		} finally {
			// Config is reset even when an assertion fails, so later tests do not write original
			// XDR files.
			SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE = false;
			SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_FILE = false;
			for (String[] p : props) {
				SdtpConfig.PROPERTIES.remove(p[0]);
			}
		}
	}

	private static void assertFile(File dir, XdrData xdr) throws Exception {
		// Polls up to 100 times at 50 ms, about 5 s, until the folder exists and holds a .txt
		// file; list() is null while the folder is missing.
		for (int i = 0; i < 100 && (dir.list() == null || dir.list((d, n) -> n.endsWith(".txt")).length == 0); i++) {
			Thread.sleep(50);
		}
		String[] names = dir.list();
		// Exactly one file per folder: a header line starting with length|, then the record's
		// line.
		assertEquals(1, names.length);
		assertTrue(names[0].endsWith(".txt"));
		List<String> lines = Files.readAllLines(new File(dir, names[0]).toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("length|"));
		assertEquals(line(xdr), lines.get(1));
	}
}
