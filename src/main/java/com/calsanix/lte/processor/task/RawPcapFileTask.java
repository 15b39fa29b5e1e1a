/*
 * Drains raw-data requests, decodes each load into payload records, and hands every record to
 * RawPcapOutput. Polling takes up to drainMaxElements requests per pass and sleeps when the queue
 * is empty. A printed exception ends the current pass.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.output.RawPcapOutput;
import com.calsanix.lte.processor.decoder.RawBytesDecoder;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RawPcapFileTask extends AbstractOutputTask<XDRRawDataSendReq> {

	public RawPcapFileTask(ArrayBlockingQueue<XDRRawDataSendReq> queue) {
		super(queue);
	}

	@Override
	public void run() {
		RawBytesDecoder decoder = new RawBytesDecoder();
		while (true) {
			try {
				// A new list per pass, so a failure partway through drops the requests still in
				// it.
				Collection<XDRRawDataSendReq> coll = new ArrayList<XDRRawDataSendReq>();
				int count = queue.drainTo(coll, drainMaxElements);
				if (count > 0) {
					for (XDRRawDataSendReq rawData : coll) {
						List<XdrRawPayData> payDatas = decoder.decode(rawData.getLoad(), false);
						for (XdrRawPayData payData : payDatas)
							RawPcapOutput.output(payData);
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
