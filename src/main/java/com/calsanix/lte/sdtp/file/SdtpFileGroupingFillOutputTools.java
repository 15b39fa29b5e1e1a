/*
 * A singleton subclass of SdtpFileOutputTools whose constructor turns on grouping by city. The
 * static output sends filled XDRs through it, and isEnabled requires both the filled-to-file flag
 * and the grouping flag.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.single.XdrSingleSource;

/**
 * Filled XDRs to the filled_* directories, one subfolder per city (is_use_grouping_output).
 */
public class SdtpFileGroupingFillOutputTools extends SdtpFileOutputTools {

	private static final SdtpFileGroupingFillOutputTools instance = new SdtpFileGroupingFillOutputTools();

	protected SdtpFileGroupingFillOutputTools() {
		groupByCity();
	}

	@Override
	protected boolean isEnabled() {
		return SdtpConfig.IS_OUTPUT_FILLED_XDR_2_FILE && SdtpConfig.IS_USE_GROUPING_OUTPUT;
	}

	public static void output(XdrSingleSource xdr) {
		instance.write(xdr);
	}
}
