/*
 * A singleton that inherits the source directories from SdtpFileSourceOutputTools and turns on
 * city grouping in its constructor. Its isEnabled replaces the parent's non-grouping condition, so
 * it writes only when grouping is on.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.single.XdrSingleSource;

/**
 * Original (source) XDRs to the source_* directories, one subfolder per city
 * (is_use_grouping_output).
 */
public class SdtpFileGroupingSourceOutputTools extends SdtpFileSourceOutputTools {

	private static final SdtpFileGroupingSourceOutputTools instance = new SdtpFileGroupingSourceOutputTools();

	protected SdtpFileGroupingSourceOutputTools() {
		groupByCity();
	}

	@Override
	protected boolean isEnabled() {
		return SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE && SdtpConfig.IS_USE_GROUPING_OUTPUT;
	}

	public static void output(XdrSingleSource xdr) {
		instance.write(xdr);
	}
}
