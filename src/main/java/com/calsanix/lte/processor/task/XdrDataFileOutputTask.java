/*
 * Runs forever on one thread. Each pass drains up to drainMaxElements requests, decodes each load
 * into single XDRs and passes every record to the consumer; an empty drain sleeps
 * drainTaskSleepMills instead.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.processor.decoder.XdrSingleBytesDecoder;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Drains a queue of notify-XDR requests whose loads are plain single XDRs (Kafka and comp-layer
 * input) and hands every decoded record to output.
 */
public class XdrDataFileOutputTask extends AbstractOutputTask<NotifyXDRDataReq> {

	private final Consumer<XdrSingleSource> output;

	public XdrDataFileOutputTask(ArrayBlockingQueue<NotifyXDRDataReq> queue, Consumer<XdrSingleSource> output) {
		super(queue);
		this.output = output;
	}

	@Override
	public void run() {
		// One decoder is created per run and reused for every request.
		XdrSingleBytesDecoder decoder = new XdrSingleBytesDecoder();
		Collection<NotifyXDRDataReq> coll = new ArrayList<NotifyXDRDataReq>();
		while (true) {
			if (queue.drainTo(coll, drainMaxElements) > 0) {
				for (NotifyXDRDataReq req : coll) {
					try {
						for (XdrSingleSource xdr : decoder.decode(req.getLoad())) {
							output.accept(xdr);
						}
					} catch (Exception e) {
						// A failing request is only printed, and the rest of the batch goes on;
						// records handed to output before the failure stay handed on.
						e.printStackTrace();
					}
				}
				// Cleared so the next drainTo does not process this batch again.
				coll.clear();
			} else {
				try {
					TimeUnit.MILLISECONDS.sleep(drainTaskSleepMills);
				} catch (InterruptedException e) {
					// Only an interrupt during the idle sleep ends the task; one that arrives
					// while a batch is processed takes effect at the next sleep.
					return;
				}
			}
		}
	}
}
