/*
 * Checks the VoLTE call compounders, VolteXdrCompound3 and the older VolteXdrCompound and
 * VolteXdrCompound4, on the records of one msisdn. A call's main record gathers the legs that
 * share its Call-ID or icid and, depending on the version, the Diameter or RX records in its
 * window. Records after the window are returned for a later pass, and records long before it are
 * dropped. In the decoded text, f[8..14] hold procedure type, start, end, status, calling number,
 * called number and single count. The singles start at f[15], ten fields each.
 */
package com.calsanix.lte.processor.compound;

import static com.calsanix.lte.processor.compound.CompoundRecords.CALLED;
import static com.calsanix.lte.processor.compound.CompoundRecords.CALLING;
import static com.calsanix.lte.processor.compound.CompoundRecords.MSISDN;
import static com.calsanix.lte.processor.compound.CompoundRecords.T;
import static com.calsanix.lte.processor.compound.CompoundRecords.call;
import static com.calsanix.lte.processor.compound.CompoundRecords.dia;
import static com.calsanix.lte.processor.compound.CompoundRecords.interfaces;
import static com.calsanix.lte.processor.compound.CompoundRecords.rx;
import static com.calsanix.lte.processor.compound.CompoundRecords.sent;
import static com.calsanix.lte.processor.compound.CompoundRecords.sip;
import static com.calsanix.lte.processor.compound.CompoundRecords.sv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceSIP;
import com.calsanix.lte.vo.compound.CompInfo;

import java.util.Arrays;

import org.junit.Test;

/**
 * VoLTE compounding (xdrType 4) of the records of one msisdn, as the compounding task calls it.
 */
public class VolteXdrCompound3Test {

	/** Call-IDs are not digits: a called number taken from one could not be TBCD-encoded. */
	private static final String CALL_ID = "a84b4c76e66710@pcscf.ims";

	@Test
	public void compoundsOneCallAndReturnsTheRecentLeftovers() throws Exception {
		// MW main over T..T+5000; the GM shares its Call-ID and the ISC its icid.
		XdrSingleSource mw = sip(14, 5, T, T + 5000, CALL_ID, "icid-1");
		XdrSingleSource gm = sip(13, 5, T + 100, T + 4900, CALL_ID, "");
		XdrSingleSource isc = sip(18, 5, T + 200, T + 4800, "", "icid-1");
		// CX and RX inside the window, a DX 1 s after it ends, and an SH 20 s before it starts.
		XdrSingleSource cx = dia(20, T + 1000);
		XdrSingleSource rx = rx(T + 2000);
		XdrSingleSource lateDx = dia(21, T + 6000);
		XdrSingleSource oldSh = dia(22, T - 20000);

		// The input starts with the oldest record; the output is sorted by start.
		CompInfo compInfo = call(new VolteXdrCompound3(), oldSh, mw, gm, isc, cx, rx, lateDx);

		assertEquals(1, compInfo.getCxdrs().size());
		String[] f = sent(compInfo.getCxdrs().get(0));
		// common: type 4 of the main record's user
		assertEquals("4", f[3]);
		assertEquals(MSISDN, f[7]);
		// procedure type 5 (call), from the first start to the last end, status of the MW main
		assertEquals(Arrays.asList("5", "" + T, "" + (T + 5000), "0", CALLING, CALLED, "5"),
				Arrays.asList(f).subList(8, 15));
		// singles sorted by start: MW, GM, ISC (matched by icid), CX and RX inside the main's window
		assertEquals(Arrays.asList(14, 13, 18, 20, 26), interfaces(f, 15, 10));
		// the DX after the window is kept for the next pass; the SH 20 s before the main is dropped
		assertEquals(Arrays.asList(lateDx), compInfo.getXdrs());
	}

	/** The older versions, with the called party number of the SIP records too. */
	@Test
	public void olderVersionsCompoundTheSameCall() throws Exception {
		// Records are rebuilt for each compounder, so each pass gets distinct ids.
		for (Compounder compounder : new Compounder[] { new VolteXdrCompound(), new VolteXdrCompound4() }) {
			XdrSingleSource mw = sip(14, 5, T, T + 5000, CALL_ID, "icid-1");
			XdrSingleSource gm = sip(13, 5, T + 100, T + 4900, CALL_ID, "");
			XdrSingleSource isc = sip(18, 5, T + 200, T + 4800, "", "icid-1");
			XdrSingleSource cx = dia(20, T + 1000);
			XdrSingleSource lateDx = dia(21, T + 6000);

			CompInfo compInfo = call(compounder, mw, gm, isc, cx, lateDx);

			assertEquals(1, compInfo.getCxdrs().size());
			String[] f = sent(compInfo.getCxdrs().get(0));
			// Only six fields are compared here; the single count is not checked.
			assertEquals(Arrays.asList("5", "" + T, "" + (T + 5000), "0", CALLING, CALLED),
					Arrays.asList(f).subList(8, 14));
			if (compounder instanceof VolteXdrCompound4) {
				// MW and ISC only
				assertEquals(Arrays.asList(14, 18), interfaces(f, 15, 10));
				// This version does not link the GM and CX, so they come back with the DX.
				assertEquals(Arrays.asList(gm, cx, lateDx), compInfo.getXdrs());
			} else {
				assertEquals(Arrays.asList(14, 13, 18, 20), interfaces(f, 15, 10));
				assertEquals(Arrays.asList(lateDx), compInfo.getXdrs());
			}
		}
	}

	/** A main record without a called number takes the one of its first leg that has one. */
	@Test
	public void olderVersionsTakeTheCalledNumberOfALeg() throws Exception {
		for (Compounder compounder : new Compounder[] { new VolteXdrCompound(), new VolteXdrCompound4() }) {
			XdrSingleSourceSIP mw = sip(14, 5, T, T + 5000, CALL_ID, "icid-1");
			// Empty called number on the main; the ISC leg still carries CALLED.
			mw.setCalledNum("");
			XdrSingleSource isc = sip(18, 5, T + 200, T + 4800, "", "icid-1");

			CompInfo compInfo = call(compounder, mw, isc);

			assertEquals(1, compInfo.getCxdrs().size());
			// f[13] is the called number.
			assertEquals(CALLED, sent(compInfo.getCxdrs().get(0))[13]);
		}
	}

	@Test
	public void svMainTakesTheHandedOverMwLeg() throws Exception {
		// SV main over T..T+3000; the type-6 MW leg starts inside it and ends at T+5000.
		XdrSingleSource sv = sv(1, T, T + 3000);
		XdrSingleSource mw = sip(14, 6, T + 1000, T + 5000, CALL_ID, "icid-2");

		CompInfo compInfo = call(new VolteXdrCompound3(), sv, mw);

		// the MW type-6 main taken by the SV main makes no compound of its own
		assertEquals(1, compInfo.getCxdrs().size());
		String[] f = sent(compInfo.getCxdrs().get(0));
		// SV result 0 gives status 1; the numbers come from the MW leg
		assertEquals(Arrays.asList("6", "" + T, "" + (T + 5000), "1", CALLING, CALLED, "2"),
				Arrays.asList(f).subList(8, 15));
		// The SV first, then the MW leg.
		assertEquals(Arrays.asList(19, 14), interfaces(f, 15, 10));
		assertTrue(compInfo.getXdrs().isEmpty());
	}

	/** Without a main record the cut is measured from the key's newest record (older versions too). */
	@Test
	public void keyWithoutMainKeepsOnlyItsRecentRecords() throws Exception {
		// The cut here is 10000 ms from the newest record at T, so the CX at T-10000 stays and the
		// one at T-10001 goes.
		XdrSingleSource oldCx = dia(20, T - 10001);
		XdrSingleSource cx = dia(20, T - 10000);
		XdrSingleSource rx = rx(T);

		for (Compounder compounder : new Compounder[] { new VolteXdrCompound3(), new VolteXdrCompound(),
				new VolteXdrCompound4() }) {
			// The same three records for every compounder; none has a main, so no compound is
			// made.
			CompInfo compInfo = call(compounder, oldCx, rx, cx);

			assertTrue(compInfo.getCxdrs().isEmpty());
			// The leftovers come back in input order, minus the old CX.
			assertEquals(Arrays.asList(rx, cx), compInfo.getXdrs());
		}
	}
}
