/*
 * Routes each compound XDR by its xdrType to a per-type SdtpFileBufferCache. Every cache is built
 * with the queue of one shared SdtpFileBufferOutput, which runs as its own task on FILE_EXEC.
 */
package com.calsanix.lte.output;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.config.SdtpConfig.FileOutputConfig;
import com.calsanix.lte.main.LteMain;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.sdtp.file.SdtpFileBufferCache;
import com.calsanix.lte.sdtp.file.SdtpFileBufferOutput;

import java.io.File;

/**
 * Compound XDRs to text files, one folder per compound type under comp_xdr_dir; the caches and
 * their writer start on first use. File rules as for single XDRs ("cxdr" sizes).
 */
public class CompXdrFileOutput {
	/** Folder per xdrType 1..5. */
	private static final String[] TYPES = { null, "signaling", "app", "uemr", "volte", "voltesignaling" };
	/**
	 * Slot 0 stays null so that an xdrType indexes its cache directly.
	 */
	private static final SdtpFileBufferCache[] CACHES = new SdtpFileBufferCache[TYPES.length];

	static {
		SdtpFileBufferOutput fileOutput = new SdtpFileBufferOutput();
		FileOutputConfig config = SdtpConfig.getFileOutputConfigs("cxdr");
		// The loop starts at 1 to skip the null slot, and each cache is submitted as a task before
		// the writer is.
		for (int i = 1; i < TYPES.length; i++) {
			CACHES[i] = new SdtpFileBufferCache(SdtpConfig.getCompXdrDir() + File.separator + TYPES[i],
					config.max_memory_size, config.expire_time, fileOutput.getFileBufferQueue(), 1000, TYPES[i], 0);
			LteMain.FILE_EXEC.execute(CACHES[i]);
		}
		LteMain.FILE_EXEC.execute(fileOutput);
	}

	public static void output(XdrCompoundSource cxdr) {
		int type = cxdr.getCommon().getXdrType();
		// Types outside 1 to 5 are dropped without notice.
		if (type > 0 && type < CACHES.length) {
			try {
				CACHES[type].put(cxdr);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller; the record is not written.
				Thread.currentThread().interrupt();
			}
		}
	}
}
