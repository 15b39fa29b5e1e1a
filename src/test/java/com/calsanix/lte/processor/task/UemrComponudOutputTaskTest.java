/*
 * UemrComponudOutputTask must keep running after one queued UEMR record fails, and must still take
 * the next record off the queue.
 */
package com.calsanix.lte.processor.task;

import static org.junit.Assert.assertTrue;

import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.junit.Test;

public class UemrComponudOutputTaskTest {

	private static XdrSingleSourceUEMR uemr(List<XdrSingleSourceUEMR.Neighbor> neighbors, String imsi) {
		XdrSingleSourceUEMR uemr = new XdrSingleSourceUEMR(1, (short) 2, 3, 4, 5, new Date(3000), (short) 1,
				(short) 2, 3, (short) 4, 5, 6, 7, (short) 8, (short) 9, (short) 0, neighbors);
		// The header length is fixed at 54 + 40 for every record, whatever its neighbor list
		// holds.
		uemr.setCommon(new XdrSingleCommon(54 + 40, "571", (short) 3, new byte[16], (short) 6, imsi, "", ""));
		return uemr;
	}

	@Test
	public void aRecordThatFailsIsSkippedAndTheNextIsTaken() throws Exception {
		ArrayBlockingQueue<XdrSingleSourceUEMR> queue = new ArrayBlockingQueue<>(4);
		// the first fails in compounding (no neighbor list); the second, without an imsi, is only taken
		queue.put(uemr(null, "460001234567890"));
		queue.put(uemr(new ArrayList<>(), ""));
		Thread task = new Thread(new UemrComponudOutputTask(queue), "uemr-compound-test");
		task.setDaemon(true);
		task.start();
		// Waits up to 50 times 100 ms, 5 s, for the task to empty the queue.
		for (int i = 0; i < 50 && !queue.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// An empty queue alone would not show that the failure was survived, so the thread must
		// also still be alive.
		assertTrue(queue.isEmpty() && task.isAlive());
	}
}
