/*
 * Drives two XdrDataBackFillTask2 threads with hand-built SDTP packets and reads the filled
 * records from the shared SDTP output queue, matching each to its input by xdrId. One task fills
 * normally; the other is started while is_skip_backfill is set. In each test only the S1MME record
 * carries the user's imsi, msisdn and imei. The Uu, X2, S1U, UEMR and SIP records share only its
 * keys (S1AP id, MME group and code, cell, TEID or msisdn), so any ids they come out with were
 * learned from it.
 */
package com.calsanix.lte.processor.backfill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceS1MME;
import com.calsanix.lte.model.single.XdrSingleSourceS1U;
import com.calsanix.lte.model.single.XdrSingleSourceSIP;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;
import com.calsanix.lte.model.single.XdrSingleSourceUu;
import com.calsanix.lte.model.single.XdrSingleSourceX2;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UAppRaw;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UBusinessCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UMobileCommon;
import com.calsanix.lte.processor.compound.UemrXdrCompound;
import com.calsanix.lte.processor.decoder.XdrAppBytesDecoder;
import com.calsanix.lte.processor.task.XdrDataBackFillTask2;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.tosdtp.SdtpToSdtpOutputTools;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SDTP packets through XdrDataBackFillTask2 with the local Redis (127.0.0.1:6379,
 * scripts/redis-local.sh); the filled records are read back from the filled-XDR SDTP output. Ids are
 * random, so what earlier runs left in Redis does not matter.
 */
public class BackFillWithExternalCacheTest {

	/**
	 * One generator for all random ids, keys and digits, so they differ on every run.
	 */
	static final Random RND = new Random();
	/**
	 * One second apart; used as start and end of every record.
	 */
	static final Date T1 = new Date(1500000000000L), T2 = new Date(1500000001000L);
	static final short S = 1;
	/**
	 * Input of the normal task; a capacity of 100 is far above the few packets a test puts.
	 */
	static final ArrayBlockingQueue<byte[]> IN = new ArrayBlockingQueue<byte[]>(100);
	/**
	 * Input of the task started with is_skip_backfill set.
	 */
	static final ArrayBlockingQueue<byte[]> SKIP_IN = new ArrayBlockingQueue<byte[]>(100);
	/**
	 * Singleton output queue shared by both tasks, so run() keeps polling until it has seen each
	 * of its own ids.
	 */
	static final BlockingQueue<NotifyXDRDataReq> OUT = SdtpToSdtpOutputTools.getInstance().getSingleQueue();

	/**
	 * Instance fields, so each test method gets fresh keys and cannot be filled from an earlier
	 * test's records.
	 */
	final long s1ap = 1 + RND.nextInt(Integer.MAX_VALUE);
	/**
	 * 0x8000 plus 0..0x7ffe keeps the group within 0x8000..0xfffe.
	 */
	final int group = 0x8000 + RND.nextInt(0x7fff);
	final short code = (short) (1 + RND.nextInt(250));
	final long teid = 1 + RND.nextInt(Integer.MAX_VALUE);
	final long cell = 1 + RND.nextInt(Integer.MAX_VALUE);
	/**
	 * 15, 13 and 15 digits.
	 */
	final String imsi = "46000" + digits(10), msisdn = "86138" + digits(8), imei = "86" + digits(13);

	@BeforeClass
	public static void start() throws InterruptedException {
		// Both flags are set before either task starts, so the filled records reach the SDTP
		// output and filled UEMR records are queued.
		SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP = true;
		SdtpConfig.IS_UEMR_COMPOUND = true;
		startTask(IN);
		// the task reads is_skip_backfill when it starts
		SdtpConfig.PROPERTIES.setProperty("is_skip_backfill", "true");
		// The second task is started while the property is set; startTask returns only once that
		// task has read it.
		startTask(SKIP_IN);
		// Removed once the second task has read it, leaving the shared properties as they were for
		// the rest of the run.
		SdtpConfig.PROPERTIES.remove("is_skip_backfill");
	}

	/** Returns once the task sleeps in its loop, i.e. has read is_skip_backfill. */
	static void startTask(ArrayBlockingQueue<byte[]> queue) throws InterruptedException {
		Thread t = new Thread(new XdrDataBackFillTask2(queue), "backfill-test");
		t.setDaemon(true);
		t.start();
		// TIMED_WAITING is taken as the sign that the task has finished starting and sleeps in its
		// loop; checked every millisecond.
		while (t.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(1);
		}
	}

	@AfterClass
	public static void off() {
		SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP = false;
		SdtpConfig.IS_UEMR_COMPOUND = false;
		// Empties the static queue so filled UEMR records from these tests do not stay in it.
		BackFillWithExternalCache.UEMR_COMPOUND_QUEUE.clear();
	}

	@Test
	public void idsLearnedFromS1mmeFillTheRecordsOfTheSameUser() throws Exception {
		// Only this record carries the user's ids; the others below get empty ones from with().
		XdrSingleSource s1mme = s1mme(imsi, msisdn, imei);
		// Uu with the same S1AP id, group, code and cell as the S1MME.
		XdrSingleSource uu = with(new XdrSingleSourceUu(S, T1, T2, S, S, 1L, cell, 2, 3L, 4L, 5, s1ap, group, code, 6L,
				S, S), 1, "", "", "");
		XdrSingleSource x2 = with(new XdrSingleSourceX2(S, T1, T2, S, cell, 7L, 1L, 8L, s1ap, group, code, 0, 0), 2, "",
				"", "");
		// Its SGW TEID equals the bearer TEID of the S1MME record.
		XdrSingleSource s1u = s1u(teid);
		XdrSingleSource uemr = with(new XdrSingleSourceUEMR(group, code, s1ap, 1L, cell, T1, S, S, 3, S, 4, 5, 6, S, S,
				(short) 1, Arrays.asList(new XdrSingleSourceUEMR.Neighbor(1, 2, S, S))), 3, "", "", "");
		// The SIP record carries the msisdn but no imsi or imei.
		XdrSingleSource sip = sip(msisdn);
		// All six go into one packet, S1MME first.
		Map<String, XdrSingleSource> out = run(IN, s1mme, uu, x2, s1u, uemr, sip);

		for (XdrSingleSource xdr : new XdrSingleSource[] { s1mme, uu, x2, s1u, uemr, sip }) {
			// Every record, the S1MME included, must come out with all three ids.
			XdrSingleCommon c = out.get(id(xdr)).getCommon();
			assertEquals("interface " + c.getInterface(), imsi + "|" + msisdn + "|" + imei,
					c.getImsi() + "|" + c.getMsisdn() + "|" + c.getImei());
		}
		// the filled UEMR is queued for the UEMR compound record
		XdrSingleSourceUEMR filled = BackFillWithExternalCache.UEMR_COMPOUND_QUEUE.poll(5, TimeUnit.SECONDS);
		assertNotNull(filled);
		// The compound record is built from the filled UEMR taken off the queue.
		XdrCompoundSourceUEMR cxdr = UemrXdrCompound.compoundUEMR(filled);
		assertEquals(3, cxdr.getCommon().getXdrType());
		assertEquals(imsi, cxdr.getCommon().getImsi());
		// Length is the 54-byte common plus the compound body.
		assertEquals(54 + cxdr.getBodyLength(), cxdr.getCommon().getLength());
		assertEquals(0, cxdr.getLongitude(), 0);
	}

	@Test
	public void recordsWithUnknownKeysOrSkippedBackfillGoOutUnfilled() throws Exception {
		// a bad packet is skipped, the next one is still handled
		IN.put(new byte[3]);
		XdrSingleSource uu = with(new XdrSingleSourceUu(S, T1, T2, S, S, 1L, cell, 2, 3L, 4L, 5, s1ap, group, code, 6L,
				S, S), 1, "", "", "");
		XdrSingleSource sip = sip(msisdn);
		// Fresh keys that no S1MME has taught, so there is nothing to fill from.
		Map<String, XdrSingleSource> out = run(IN, uu, sip);
		// Empty imsi, msisdn and imei leave just the two separators.
		assertEquals("||", ids(out.get(id(uu))));
		// The SIP record keeps the msisdn it carried and gains no imsi or imei.
		assertEquals("|" + msisdn + "|", ids(out.get(id(sip))));

		// learned, but skipped: no fill
		run(IN, s1mme(imsi, msisdn, imei));
		// The S1MME just sent through the normal task has taught these keys; this X2 with the same
		// keys goes through the skip task instead.
		XdrSingleSource x2 = with(new XdrSingleSourceX2(S, T1, T2, S, cell, 7L, 1L, 8L, s1ap, group, code, 0, 0), 2, "",
				"", "");
		// Even with known keys, the skip task passes the X2 on unfilled.
		assertEquals("||", ids(run(SKIP_IN, x2).get(id(x2))));
	}

	/** imsi|msisdn|imei */
	static String ids(XdrSingleSource xdr) {
		XdrSingleCommon c = xdr.getCommon();
		return c.getImsi() + "|" + c.getMsisdn() + "|" + c.getImei();
	}

	/** One packet of the records into the task; their filled copies by xdrId. */
	static Map<String, XdrSingleSource> run(ArrayBlockingQueue<byte[]> queue, XdrSingleSource... xdrs) throws Exception {
		ByteArrayOutputStream load = new ByteArrayOutputStream();
		for (XdrSingleSource xdr : xdrs) {
			// The S1U record is built with its common passed in and is written by its own
			// toByteArray alone. Every other record needs its common's bytes written first.
			if (!(xdr instanceof XdrSingleSourceS1U)) {
				load.writeBytes(xdr.getCommon().toByteArray());
			}
			load.writeBytes(xdr.toByteArray());
		}
		NotifyXDRDataReq req = new NotifyXDRDataReq(load.toByteArray());
		// The header length is the load size plus 9; the last argument is the number of records.
		req.setHeader(new SdtpHeader(9 + load.size(), 5, 1, (short) xdrs.length));
		queue.put(req.toByteArray());

		Map<String, XdrSingleSource> out = new HashMap<String, XdrSingleSource>();
		// Waits at most 10 s for all the records. Records from the other task or earlier tests are
		// collected too, but only these ids are checked.
		long end = System.currentTimeMillis() + 10000;
		while (out.size() < xdrs.length && System.currentTimeMillis() < end) {
			NotifyXDRDataReq got = OUT.poll(100, TimeUnit.MILLISECONDS);
			if (got != null) {
				// A fresh decoder for each output packet; every record in it is indexed by its hex
				// xdrId.
				for (XdrSingleSource xdr : new XdrAppBytesDecoder().decode(got.getLoad()).getXdrs()) {
					out.put(id(xdr), xdr);
				}
			}
		}
		for (XdrSingleSource xdr : xdrs) {
			// Names the interface of any record that never came out.
			assertNotNull("not output: interface " + xdr.getCommon().getInterface(), out.get(id(xdr)));
		}
		return out;
	}

	static String id(XdrSingleSource xdr) {
		// The 16-byte xdrId as hex, the key that links input and output records.
		return Hex.encodeHexString(xdr.getCommon().getXdrId());
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RND.nextInt(10));
		}
		return sb.toString();
	}

	static XdrSingleSource with(XdrSingleSource xdr, int Interface, String imsi, String imei, String msisdn) {
		// A random 16-byte id, so records are told apart even across runs.
		byte[] id = new byte[16];
		RND.nextBytes(id);
		// Length is the 54-byte common plus the body. The argument order is imsi, imei, msisdn,
		// which the callers follow.
		xdr.setCommon(new XdrSingleCommon(54 + xdr.getBodyLength(), "571", (short) Interface, id, (short) 6, imsi,
				imei, msisdn));
		return xdr;
	}

	/**
	 * S1MME on interface 5 with the test's S1AP id, group, code and cell, and one bearer whose
	 * last field is the test's TEID.
	 */
	XdrSingleSource s1mme(String imsi, String msisdn, String imei) {
		return with(new XdrSingleSourceS1MME((short) 5, T1, T2, S, 0, 0, S, S, S, S, s1ap, 0, S, 0L, group, code,
				1L + RND.nextInt(Integer.MAX_VALUE), 0L, new byte[] { 10, 9, 8, 7 }, new byte[16], new byte[16],
				new byte[16], 36412, 36412, 100, cell, 0, 0L, "ims", S,
				Arrays.asList(new XdrSingleSourceS1MME.Bearer((short) 5, S, (short) 9, S, 0, 0, 11L, teid))), 5, imsi,
				imei, msisdn);
	}

	static XdrSingleSource s1u(long sgwTeid) {
		byte[] id = new byte[16];
		RND.nextBytes(id);
		// The TEID goes into the S1U mobile common, matching the S1MME bearer.
		XdrSingleS1UMobileCommon mobile = new XdrSingleS1UMobileCommon("", "", "", S, new byte[16], new byte[16], 2152,
				2152, 12L, sgwTeid, 100, 5L, "cmnet");
		XdrSingleS1UBusinessCommon business = new XdrSingleS1UBusinessCommon((short) 103, T1, T2, 1, 2, 3, S, S,
				new byte[4], new byte[16], 4, S, new byte[4], new byte[16], 80, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L,
				11L, 12L, 13L, 14L, 15L, 16L, S, S, S);
		XdrSingleS1UAppRaw app = new XdrSingleS1UAppRaw(new byte[] { 1, 2, 3 });
		// Interface 11, with a length of 274 plus the app body.
		return new XdrSingleSourceS1U(new XdrSingleS1UCommon(274 + app.getBodyLength(), "571", (short) 11, id,
				(short) 6), mobile, business, app);
	}

	static XdrSingleSource sip(String msisdn) {
		byte[] v6 = new byte[16];
		// Interface 13. The msisdn appears twice in the SIP body and again as the common's msisdn.
		return with(new XdrSingleSourceSIP(S, T1, T2, S, S, msisdn, "8613800000002", "sip:a@x", "sip:b@x", v6,
				"call-1@x", "icid-1", v6, 5060, v6, 5060, S, S, 1L, 2, "", "", S, 3L, 4, "", "", S, 5L, 6L, v6, 7, 8,
				v6, 9, 10, S, S, "sip:r@x", "sip:o@x", S, 200, 0, S, 16, 11L, v6, S, 12L, 13L, 14L, 15L, 16L, 17L,
				"stn", "atcf", "atu", msisdn, "ssi"), 13, "", "", msisdn);
	}
}
