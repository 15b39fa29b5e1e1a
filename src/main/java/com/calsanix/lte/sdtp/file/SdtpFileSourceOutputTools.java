/*
 * A singleton whose four directory getters point every XDR kind at the source directories from
 * SdtpConfig. It is enabled only while grouping is off; with grouping on, the grouping subclass
 * takes over, so the same source XDR is not written by both.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.single.XdrSingleSource;

/**
 * Original (source) XDRs to the source_* directories (is_output_original_xdr_2_file).
 */
public class SdtpFileSourceOutputTools extends SdtpFileOutputTools {

	private static final SdtpFileSourceOutputTools instance = new SdtpFileSourceOutputTools();

	@Override
	protected boolean isEnabled() {
		// This condition is the exact complement of the grouping subclass on
		// IS_USE_GROUPING_OUTPUT, so at most one of the two is enabled at a time.
		return SdtpConfig.IS_OUTPUT_ORIGINAL_XDR_2_FILE && !SdtpConfig.IS_USE_GROUPING_OUTPUT;
	}

	@Override
	public String ScaDir() {
		return SdtpConfig.getSourceScaDir();
	}

	@Override
	public String SigDir() {
		return SdtpConfig.getSourceSigDir();
	}

	@Override
	public String VolteDir() {
		return SdtpConfig.getSourceVolteDir();
	}

	@Override
	public String S1uDir() {
		return SdtpConfig.getSourceS1uDir();
	}

	public static void output(XdrSingleSource xdr) {
		instance.write(xdr);
	}
}
