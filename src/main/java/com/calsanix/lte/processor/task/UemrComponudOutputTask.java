/*
 * Takes UEMR records one at a time from the queue, blocking until one is available. For each
 * record with a non-blank IMSI, it builds a compound record and sends it to the file, SDTP and
 * Kafka outputs in that order. Records whose IMSI is null, empty or only whitespace are dropped
 * without output.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;
import com.calsanix.lte.output.CompXdrFileOutput;
import com.calsanix.lte.processor.compound.UemrXdrCompound;
import com.calsanix.lte.sdtp.tokafka.SdtpToKafkaOutputTools;
import com.calsanix.lte.sdtp.tosdtp.SdtpToSdtpOutputTools;

import java.util.concurrent.ArrayBlockingQueue;

import org.apache.commons.lang3.StringUtils;

public class UemrComponudOutputTask extends AbstractOutputTask<XdrSingleSourceUEMR> {

	public UemrComponudOutputTask(ArrayBlockingQueue<XdrSingleSourceUEMR> queue) {
		super(queue);
	}

	@Override
	public void run() {
		while (true) {
			try {
				// take blocks until a record arrives, so unlike the drain-based tasks this loop
				// needs no sleep.
				XdrSingleSourceUEMR uemr = queue.take();
				if (StringUtils.isNotBlank(uemr.getCommon().getImsi())) {
					XdrCompoundSourceUEMR compound = UemrXdrCompound.compoundUEMR(uemr);
					CompXdrFileOutput.output(compound);
					SdtpToSdtpOutputTools.output(compound);
					SdtpToKafkaOutputTools.output(compound);
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A record that fails is skipped; the task goes on with the next one.
				e.printStackTrace();
			}
		}
	}
}
