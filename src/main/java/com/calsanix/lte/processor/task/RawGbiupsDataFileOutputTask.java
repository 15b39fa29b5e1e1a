/*
 * Drains raw-data requests, decodes each with a RawGbiupsBytesDecoder, and writes each decoded
 * record to the raw file output as its toString text. It polls the same way as the other raw
 * tasks: a new list each pass, and a sleep of drainTaskSleepMills when the queue is empty. An
 * exception is printed, and the remaining requests of that pass are dropped.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.output.OriginalRawFileOutput;
import com.calsanix.lte.processor.decoder.RawBytesDecoder;
import com.calsanix.lte.processor.decoder.RawGbiupsBytesDecoder;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RawGbiupsDataFileOutputTask extends AbstractOutputTask<XDRRawDataSendReq> {

	public RawGbiupsDataFileOutputTask(ArrayBlockingQueue<XDRRawDataSendReq> queue) {
		super(queue);
	}

	@Override
	public void run() {
		// The variable has the base decoder type, so decode is called with the same arguments as
		// in the other raw tasks.
		RawBytesDecoder decoder = new RawGbiupsBytesDecoder();
		while (true) {
			try {
				// Because the list is rebuilt each pass, requests left after an exception are
				// discarded with it.
				Collection<XDRRawDataSendReq> coll = new ArrayList<XDRRawDataSendReq>();
				int count = queue.drainTo(coll, drainMaxElements);
				if (count > 0) {
					for (XDRRawDataSendReq rawData : coll) {
						List<XdrRawPayData> payDatas = decoder.decode(rawData.getLoad(), false);
						for (XdrRawPayData payData : payDatas)
							OriginalRawFileOutput.output(payData.toString());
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
