/*
 * Consumes text lines from a bounded queue, decodes each into a single-interface record, and
 * passes that record's MSISDN, IMSI and IMEI to the shared external-cache backfill component. The
 * record's interface code decides which fill method is used. run drains up to drainMaxElements
 * lines at a time, handles them in order and then clears the batch. When the queue is empty it
 * sleeps drainTaskSleepMills before polling again. Each fill helper casts the record to the
 * subclass for its code group and builds the matching parameter object.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.model.single.XdrSingleSourceRX;
import com.calsanix.lte.model.single.XdrSingleSourceSIP;
import com.calsanix.lte.model.single.XdrSingleSourceSV;
import com.calsanix.lte.processor.backfill.BackFillWithExternalCache;
import com.calsanix.lte.processor.decoder.XdrSingleBytesDecoder;
import com.calsanix.lte.vo.backfill.DIAFillParam;
import com.calsanix.lte.vo.backfill.RXFillParam;
import com.calsanix.lte.vo.backfill.SIPFillParam;
import com.calsanix.lte.vo.backfill.SVFillParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPVolteXdrDataBackFillTask extends AbstractBackFillTask<String> {
	private static final Logger logger = LoggerFactory.getLogger(FTPVolteXdrDataBackFillTask.class);
	/**
	 * One decoder per task, reused for every line that run reads.
	 */
	XdrSingleBytesDecoder xdrDecoder = new XdrSingleBytesDecoder();
	private BackFillWithExternalCache backfill;

	public FTPVolteXdrDataBackFillTask(ArrayBlockingQueue<String> queue) {
		// The singleton backfill component is fetched once at construction, and every fill call in
		// this task goes through it.
		this.backfill = BackFillWithExternalCache.getInstance();
		this.queue = queue;
	}

	@Override
	public void run() {
		Collection<String> coll = new ArrayList<String>();
		while (true) {
			// drainTo moves at most drainMaxElements lines into coll without blocking; e.g. with
			// 500 lines queued and a limit of 200, count is 200 and the other 300 wait for the
			// next pass.
			int count = queue.drainTo(coll, drainMaxElements);
			if (count > 0) {
				for (String data : coll) {
					// A bad line is logged and skipped; the task goes on with the next one.
					try {
						XdrSingleSource xdr = xdrDecoder.FTPdecode(data);
						doFTPVolteBackfill(xdr);
					} catch (RuntimeException e) {
						logger.warn("backfill of line failed: {}", data, e);
					}
				}
				// Emptying the reused list keeps the next drain from appending to, and
				// reprocessing, lines already handled.
				coll.clear();
			} else {
				try {
					// Only reached when nothing was drained, so an idle queue is polled at a fixed
					// interval rather than in a tight loop.
					TimeUnit.MILLISECONDS.sleep(drainTaskSleepMills);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void doFTPVolteBackfill(XdrSingleSource xdr) {
		// A null decode result is dropped without any backfill.
		if (xdr == null) {
		} else {
			XdrSingleCommon common = xdr.getCommon();
			// For example, code 27 joins the SIP group with 13 to 18, while 19 alone goes to SV.
			int Interface = xdr.getCommon().getInterface();
			// Each code group must match the subclass the decoder built, since the fill methods
			// cast to it. Codes not listed are ignored.
			switch (Interface) {
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 27:

				fillSIP(xdr, common);
				break;
			case 19:
				fillSV(xdr, common);
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				fillDIA(xdr, common);
				break;
			case 25:
			case 26:
				fillRX(xdr, common);
				break;
			default:
				break;
			}
		}
	}

	private void fillSV(XdrSingleSource xdr, XdrSingleCommon common) {
		// A record whose class does not match throws ClassCastException, a RuntimeException, which
		// run catches and logs as a failed line.
		XdrSingleSourceSV sv = (XdrSingleSourceSV) xdr;
		this.backfill.fillSV(new SVFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), sv);

	}

	private void fillSIP(XdrSingleSource xdr, XdrSingleCommon common) {

		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;

		this.backfill.fillSIP(new SIPFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), sip);
	}

	private void fillDIA(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceDIA dia = (XdrSingleSourceDIA) xdr;
		this.backfill.fillDIA(new DIAFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), dia);
	}

	private void fillRX(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
		this.backfill.fillRX(new RXFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), rx);
	}

}
