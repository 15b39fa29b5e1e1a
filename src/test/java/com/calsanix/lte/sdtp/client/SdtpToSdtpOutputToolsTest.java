/*
 * Builds a VoLTE compound XDR and a DIA single XDR, and passes them through SdtpToSdtpOutputTools.
 * Each request is then decoded back with XdrAppBytesDecoder and compared to its source as text.
 * The helpers volte and text are also used by SdtpLteClientTest. The second test changes static
 * output flags and the tool's shared singleton queues, then restores the flags and empties the
 * queues.
 */
package com.calsanix.lte.sdtp.client;

import static org.junit.Assert.assertEquals;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte.volteSingle;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.processor.decoder.XdrAppBytesDecoder;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.tosdtp.SdtpToSdtpOutputTools;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SdtpToSdtpOutputToolsTest {

	/**
	 * A 16-byte id shared by the common part and the single records.
	 */
	static final byte[] ID = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
	/**
	 * A 16-byte address field whose first 12 bytes are zero and whose last four hold 10.0.0.1.
	 */
	static final byte[] IP = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 1 };

	/**
	 * The fixed timestamp makes every call build an equal record, so separate calls can be
	 * compared through text.
	 */
	static XdrCompoundSource volte() {
		Date t = new Date(1500000000000L);
		XdrCompoundSource cxdr = new XdrCompoundSourceVolte((short) 1, t, t, (short) 0, "8613800000001", "13900000002",
				(short) 1, Arrays.asList(new volteSingle((short) 14, ID, (short) 1, t, t, (short) 0, IP, 5060, IP, 5061)));
		XdrCompoundCommon common = new XdrCompoundCommon(0, "755", (short) 6, (short) 4, ID, "460001234567890",
				"3540000000000001", "8613800000001");
		// The common part's length field covers itself and the compound body. The header length
		// check in the first test depends on this.
		common.setLength(common.getBodyLength() + cxdr.getBodyLength());
		cxdr.setCommon(common);
		return cxdr;
	}

	static String text(XdrCompoundSource cxdr) {
		// Compares records through their joined field strings, since the check needs field values
		// and not object identity.
		return String.join("|", cxdr.toStringArr());
	}

	@Test
	public void compoundRequestDecodesBack() {
		XdrCompoundSource cxdr = volte();
		NotifyXDRDataReq req = SdtpToSdtpOutputTools.getInstance().createCompXdrDataSendReq(cxdr);
		assertEquals(5, req.getHeader().getMessageType());
		// The expected total is the 9-byte SDTP header, one marker byte, and the common length,
		// which already includes the compound body.
		assertEquals(9 + 1 + cxdr.getCommon().getLength(), req.getHeader().getTotalLength());
		// the application-layer decoder reads the marker and hands the record to XdrCompBytesDecoder
		List<XdrCompoundSource> back = new XdrAppBytesDecoder().decode(req.getLoad()).getCxdrs();
		assertEquals(1, back.size());
		assertEquals(text(cxdr), text(back.get(0)));
	}

	@Test
	public void outputQueuesOnlyWhileItsFlagIsOn() {
		SdtpToSdtpOutputTools tools = SdtpToSdtpOutputTools.getInstance();
		XdrSingleSource dia = new XdrSingleSourceDIA(new Date(0), new Date(0), (short) 1, (short) 0, IP, 3868, IP, 3868,
				2001L, 0L, "a", "b", "c", "d");
		// The length of 54 + 278 is passed in as the record length. The request total checked
		// below adds 9 header bytes and 1 marker byte to it.
		dia.setCommon(new XdrSingleCommon(54 + 278, "755", (short) 20, ID, (short) 6, "460001234567890", "", ""));
		// Both flags are static and shared with other tests, so they are saved here and restored
		// in finally.
		boolean single = SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP;
		boolean comp = SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_SDTP;
		try {
			SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP = false;
			SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_SDTP = false;
			SdtpToSdtpOutputTools.output(dia);
			SdtpToSdtpOutputTools.output(volte());
			// While both flags are off, output must queue nothing.
			assertEquals(0, tools.getSingleQueue().size() + tools.getCompQueue().size());

			SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP = true;
			SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_SDTP = true;
			SdtpToSdtpOutputTools.output(dia);
			SdtpToSdtpOutputTools.output(volte());
			// a single XDR other than S1U goes as marker, common part and body
			NotifyXDRDataReq req = tools.getSingleQueue().poll();
			assertEquals(9 + 1 + 54 + 278, req.getHeader().getTotalLength());
			assertEquals(dia.toString(), new XdrAppBytesDecoder().decode(req.getLoad()).getXdrs().get(0).toString());
			assertEquals(text(volte()), text(new XdrAppBytesDecoder().decode(tools.getCompQueue().poll().getLoad()).getCxdrs().get(0)));
		} finally {
			SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP = single;
			SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_SDTP = comp;
			// The queues belong to the singleton, so they are emptied here or leftover requests
			// would reach the next test.
			tools.getSingleQueue().clear();
			tools.getCompQueue().clear();
		}
	}
}
