/*
 * Drains raw-data requests, decodes each load into per-record payload data, and writes one line
 * per record. Each line holds the interface code, the XDR id as lowercase hex, and the payload
 * times joined by commas. Each written id is also counted by RawStat. An exception anywhere in a
 * pass is printed, the loop continues, and the requests left in that pass's list are dropped.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.model.raw.XdrRawPayload;
import com.calsanix.lte.output.OriginalRawFileOutput;
import com.calsanix.lte.processor.decoder.RawBytesDecoder;
import com.calsanix.lte.processor.statistics.RawStat;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Hex;

public class RawDataFileOutputTask extends AbstractOutputTask<XDRRawDataSendReq> {

	public RawDataFileOutputTask(ArrayBlockingQueue<XDRRawDataSendReq> queue) {
		super(queue);
	}

	@Override
	public void run() {
		RawBytesDecoder decoder = new RawBytesDecoder();
		while (true) {
			try {
				// A fresh list on every pass means no clear is needed.
				Collection<XDRRawDataSendReq> coll = new ArrayList<XDRRawDataSendReq>();
				int count = queue.drainTo(coll, drainMaxElements);
				if (count > 0) {
					for (XDRRawDataSendReq rawData : coll) {
						List<XdrRawPayData> payDatas = decoder.decode(rawData.getLoad(), false);
						for (XdrRawPayData payData : payDatas) {
							short Interface = payData.getInterface();
							byte[] xdrId = payData.getXdrID();
							List<XdrRawPayload> payloads = payData.getPayloads();
							StringBuilder sb = new StringBuilder();
							for (XdrRawPayload payload : payloads) {
								sb.append(payload.getTime());
								sb.append(",");
							}
							// Trims the trailing comma; e.g. times 10 and 20 give "10,20", and a
							// record with no payloads gives an empty string because nothing is
							// deleted.
							if (sb.length() > 0) {
								sb.deleteCharAt(sb.length() - 1);
							}
							// Concatenating with an empty string turns the short code into its
							// decimal text.
							OriginalRawFileOutput.output(Interface + "", Hex.encodeHexString(xdrId), sb.toString());
							RawStat.statRaw(xdrId);
						}
					}

				} else {
					try {
						TimeUnit.MILLISECONDS.sleep(drainTaskSleepMills);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
