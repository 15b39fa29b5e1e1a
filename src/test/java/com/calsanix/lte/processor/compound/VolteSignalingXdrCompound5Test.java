/*
 * Checks the VoLTE signaling compounders on the records of one key. It checks which main records
 * become compound records, which singles each holds and in what order, and which leftovers are
 * returned for a later pass. VolteSignalingXdrCompound5 also links S1MME, S6a and SGs records; the
 * older VolteSignalingXdrCompound is run on SIP and Diameter records only. Field positions refer
 * to the decoded text from sent(), where f[3] is the xdrType and f[7] the msisdn.
 */
package com.calsanix.lte.processor.compound;

import static com.calsanix.lte.processor.compound.CompoundRecords.CALLED;
import static com.calsanix.lte.processor.compound.CompoundRecords.CALLING;
import static com.calsanix.lte.processor.compound.CompoundRecords.MSISDN;
import static com.calsanix.lte.processor.compound.CompoundRecords.T;
import static com.calsanix.lte.processor.compound.CompoundRecords.call;
import static com.calsanix.lte.processor.compound.CompoundRecords.dia;
import static com.calsanix.lte.processor.compound.CompoundRecords.interfaces;
import static com.calsanix.lte.processor.compound.CompoundRecords.s1mme;
import static com.calsanix.lte.processor.compound.CompoundRecords.s6a;
import static com.calsanix.lte.processor.compound.CompoundRecords.sent;
import static com.calsanix.lte.processor.compound.CompoundRecords.sgs;
import static com.calsanix.lte.processor.compound.CompoundRecords.sip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.vo.compound.CompInfo;

import java.util.Arrays;

import org.junit.Test;

/**
 * VoLTE signaling compounding (xdrType 5) of the records of one key, as the compounding task
 * calls it.
 */
public class VolteSignalingXdrCompound5Test {

	/**
	 * Shared by the GM and MW registration records so they are linked by it.
	 */
	private static final String CALL_ID = "reg-77e1@pcscf.ims";

	@Test
	public void compoundsRegistrationWithItsS1mmeAndS6a() throws Exception {
		// The attach and E-RAB S1MME end before the register starts; the S6a at T-2500 falls
		// inside the E-RAB window T-3000..T-500.
		XdrSingleSource attach = s1mme(2, T - 5000, T - 4000);
		XdrSingleSource erab = s1mme(18, T - 3000, T - 500);
		XdrSingleSource s6a = s6a(T - 2500);
		XdrSingleSource gm = sip(13, 1, T - 100, T + 1100, CALL_ID, "");
		XdrSingleSource register = sip(14, 1, T, T + 1000, CALL_ID, "icid-reg");
		XdrSingleSource cx = dia(20, T + 200);
		// An SGs 10 s after the register, and an S6a 200 s before it.
		XdrSingleSource lateSgs = sgs(T + 10000);
		XdrSingleSource oldS6a = s6a(T - 200000);

		// Records are passed out of time order; the output is checked sorted by start.
		CompInfo compInfo = call(new VolteSignalingXdrCompound5(), oldS6a, attach, erab, s6a, gm, register, cx,
				lateSgs);

		assertEquals(1, compInfo.getCxdrs().size());
		String[] f = sent(compInfo.getCxdrs().get(0));
		assertEquals("5", f[3]);
		assertEquals(MSISDN, f[7]);
		// procedure type 1 (register) over the MW main's time, with its calling and called numbers
		assertEquals(Arrays.asList("1", "" + T, "" + (T + 1000), "0"), Arrays.asList(f).subList(8, 12));
		assertEquals(Arrays.asList(CALLING, CALLED), Arrays.asList(f).subList(16, 18));
		// the bearer of the E-RAB S1MME main (id 5, type 1, QCI 5)
		assertEquals(Arrays.asList("1", "5", "1", "5"), Arrays.asList(f).subList(18, 22));
		// each record once, sorted by start: both S1MME of the main's low id, the S6a inside the
		// S1MME main, GM, the MW main, CX
		assertEquals("6", f[27]);
		// One bearer takes 8 fields after its count at f[18], so the single count lands at f[27]
		// and the singles start at 28, 29 fields each.
		assertEquals(Arrays.asList(5, 5, 6, 13, 14, 20), interfaces(f, 28, 29));
		// the SGs outside the S1MME window is kept, the S6a 200 s before the main is dropped
		assertEquals(Arrays.asList(lateSgs), compInfo.getXdrs());
	}

	/** The older version links SIP and Diameter records only. */
	@Test
	public void olderVersionCompoundsTheRegistration() throws Exception {
		XdrSingleSource s6a = s6a(T - 2500);
		XdrSingleSource gm = sip(13, 1, T - 100, T + 1100, CALL_ID, "");
		XdrSingleSource register = sip(14, 1, T, T + 1000, CALL_ID, "icid-reg");
		XdrSingleSource cx = dia(20, T + 200);

		// The older compounder.
		CompInfo compInfo = call(new VolteSignalingXdrCompound(), s6a, gm, register, cx);

		assertEquals(1, compInfo.getCxdrs().size());
		String[] f = sent(compInfo.getCxdrs().get(0));
		assertEquals(Arrays.asList("1", "" + T, "" + (T + 1000), "0"), Arrays.asList(f).subList(8, 12));
		// With no bearer, f[18] is a bearer count of 0, so the single count moves to f[19] and the
		// singles start at 20.
		assertEquals(Arrays.asList(CALLING, CALLED, "0", "3"), Arrays.asList(f).subList(16, 20));
		assertEquals(Arrays.asList(13, 14, 20), interfaces(f, 20, 29));
		// This version does not link the S6a, so it comes back as a leftover.
		assertEquals(Arrays.asList(s6a), compInfo.getXdrs());
	}

	@Test
	public void reRegistrationTakesMwSubscribeAsMw() throws Exception {
		// ISC re-registration matched by icid, with the MW subscribe and the SH inside its window.
		XdrSingleSource isc = sip(18, 3, T, T + 1000, "", "icid-3");
		XdrSingleSource subscribe = sip(14, 8, T + 300, T + 400, "", "");
		XdrSingleSource sh = dia(22, T + 500);

		CompInfo compInfo = call(new VolteSignalingXdrCompound5(), isc, subscribe, sh);

		// the MW subscribe is a main of its own (type 8) too; the ISC re-registration is type 3
		assertEquals(2, compInfo.getCxdrs().size());
		// Index 1 holds the ISC main; index 0 holds the subscribe's own compound.
		XdrCompoundSource reg = compInfo.getCxdrs().get(1);
		String[] f = sent(reg);
		assertEquals("3", f[8]);
		assertEquals("0", f[18]);
		assertEquals("3", f[19]);
		// the ISC main once, the subscribe as MW (14), the SH
		assertEquals(Arrays.asList(18, 14, 22), interfaces(f, 20, 29));
		// Nothing left over: all three records were placed.
		assertTrue(compInfo.getXdrs().isEmpty());
	}

	/** A deregistration without icid takes the MW subscribe in its window as MW. */
	@Test
	public void deregistrationTakesMwSubscribeAsMw() throws Exception {
		// Deregistration (type 2) with neither Call-ID nor icid; the subscribe lies inside it.
		XdrSingleSource deregister = sip(14, 2, T, T + 1000, "", "");
		XdrSingleSource subscribe = sip(14, 8, T + 300, T + 400, "", "");

		CompInfo compInfo = call(new VolteSignalingXdrCompound5(), deregister, subscribe);

		assertEquals(2, compInfo.getCxdrs().size());
		String[] f = sent(compInfo.getCxdrs().get(1));
		assertEquals("2", f[8]);
		// The deregistration main and the subscribe, both on interface 14.
		assertEquals(Arrays.asList(14, 14), interfaces(f, 20, 29));
	}

	/** A call whose earliest calling-side record is an MG one holds that main record once. */
	@Test
	public void callWithMgMainHoldsItOnce() throws Exception {
		// The MG and MW legs of one call share the icid; the MG starts first.
		XdrSingleSource mg = sip(15, 5, T - 100, T + 1000, "", "icid-5");
		XdrSingleSource mw = sip(14, 5, T, T + 1000, "", "icid-5");

		// The MW is passed first, yet the MG leads the compound.
		CompInfo compInfo = call(new VolteSignalingXdrCompound5(), mw, mg);

		assertEquals(1, compInfo.getCxdrs().size());
		String[] f = sent(compInfo.getCxdrs().get(0));
		// Two singles: the MG main is not repeated.
		assertEquals("2", f[19]);
		assertEquals(Arrays.asList(15, 14), interfaces(f, 20, 29));
	}

	/** Without a main record the cut is measured from the key's newest record. */
	@Test
	public void keyWithoutMainKeepsOnlyItsRecentRecords() throws Exception {
		// One millisecond older than the S6a, which lies exactly 120000 ms before the newest
		// record at T.
		XdrSingleSource oldSgs = sgs(T - 120001);
		XdrSingleSource s6a = s6a(T - 120000);
		XdrSingleSource sgs = sgs(T);

		CompInfo compInfo = call(new VolteSignalingXdrCompound5(), oldSgs, sgs, s6a);

		assertTrue(compInfo.getCxdrs().isEmpty());
		// The kept records come back in input order, with the old SGs dropped.
		assertEquals(Arrays.asList(sgs, s6a), compInfo.getXdrs());
	}

	@Test
	public void olderVersionKeyWithoutMainKeepsOnlyItsRecentRecords() throws Exception {
		// The older version uses the same 120000 ms cut; the GM alone makes no compound.
		XdrSingleSource oldCx = dia(20, T - 120001);
		XdrSingleSource cx = dia(20, T - 120000);
		XdrSingleSource gm = sip(13, 1, T, T + 1000, CALL_ID, "");

		CompInfo compInfo = call(new VolteSignalingXdrCompound(), oldCx, gm, cx);

		assertTrue(compInfo.getCxdrs().isEmpty());
		assertEquals(Arrays.asList(gm, cx), compInfo.getXdrs());
	}
}
