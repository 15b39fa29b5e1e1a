/*
 * Drains queued XDR data requests, decodes each payload into lists of single and compound XDRs,
 * and writes them to files according to static flags in SdtpConfig. Single records go to either
 * the filled or the original writers, and filled wins when both flags are set. The grouping flag
 * picks the grouped writer in either case, and examine output is checked on its own. Compound
 * records are written only when the original-CXDR flag is on. An exception while handling one
 * request is printed, and the batch goes on with the next request.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.output.CompXdrFileOutput;
import com.calsanix.lte.processor.decoder.XdrAppBytesDecoder;
import com.calsanix.lte.sdtp.file.ExamineFileOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileFillOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileGroupingFillOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileGroupingSourceOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileSourceOutputTools;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.vo.AppMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MixXdrDataFileOutputTask extends AbstractOutputTask<NotifyXDRDataReq> {

	public MixXdrDataFileOutputTask(ArrayBlockingQueue<NotifyXDRDataReq> queue) {
		super(queue);
	}

	@Override
	public void run() {
		// The decoder and the batch list live as long as run and are reused across batches.
		XdrAppBytesDecoder appDecoder = new XdrAppBytesDecoder();
		Collection<NotifyXDRDataReq> coll = new ArrayList<NotifyXDRDataReq>();
		while (true) {
			int count = queue.drainTo(coll, drainMaxElements);
			if (count > 0) {
				for (NotifyXDRDataReq req : coll) {
					try {
						AppMessage appMsg = appDecoder.decode(req.getLoad());
						List<XdrSingleSource> xdrs = appMsg.getXdrs();
						if (SdtpConfig.IS_OUTPUT_FILLED_XDR_2_FILE) {
							for (XdrSingleSource xdr : xdrs) {
								if (SdtpConfig.IS_USE_GROUPING_OUTPUT)
									SdtpFileGroupingFillOutputTools.output(xdr);
								else
									SdtpFileFillOutputTools.output(xdr);
							}
						} else if (SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE) {
							for (XdrSingleSource xdr : xdrs) {
								if (SdtpConfig.IS_USE_GROUPING_OUTPUT)
									SdtpFileGroupingSourceOutputTools.output(xdr);
								else
									SdtpFileSourceOutputTools.output(xdr);
							}
						}
						if (SdtpConfig.IS_OUTPUT_EXAMINE_XDR_2_FILE) {
							for (XdrSingleSource xdr : xdrs) {
								// With examine output on but IS_USE_NEW_EXAMINE off, nothing is
								// written for examine.
								if (SdtpConfig.IS_USE_NEW_EXAMINE)
									ExamineFileOutputTools.output(xdr);
							}
						}

						List<XdrCompoundSource> cxdrs = appMsg.getCxdrs();
						if (SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_FILE) {
							for (XdrCompoundSource cxdr : cxdrs) {
								CompXdrFileOutput.output(cxdr);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Cleared after each batch so drained requests are not handled again.
				coll.clear();
			} else {
				try {
					TimeUnit.MILLISECONDS.sleep(drainTaskSleepMills);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
