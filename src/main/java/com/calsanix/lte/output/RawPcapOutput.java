/*
 * Hands each raw record to PcapUtil with the current wall-clock time as its stamp. Both methods
 * take the class lock, so a flush never runs in the middle of a write.
 */
package com.calsanix.lte.output;

import com.calsanix.lte.model.raw.XdrRawPayData;
import com.calsanix.lte.sdtp.pcap.PcapUtil;

/**
 * Writes raw records to pcap files through PcapUtil, whose state is static and not thread-safe, so
 * both calls hold this class's lock. tryFlush() is scheduled by LteMain.
 */
public class RawPcapOutput {

	public static synchronized void output(XdrRawPayData raw) {
		PcapUtil.writeRawToPcap(raw, System.currentTimeMillis());
	}

	public static synchronized void tryFlush() {
		PcapUtil.tryFlush();
	}
}
