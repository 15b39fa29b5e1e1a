/*
 * Passes each filled XDR straight to write on the shared SdtpFileOutputTools instance, which
 * handles the writing itself.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.model.single.XdrSingleSource;

/**
 * Filled XDRs to the filled_* directories (is_output_filled_xdr_2_file).
 */
public class SdtpFileFillOutputTools {

	public static void output(XdrSingleSource xdr) {
		SdtpFileOutputTools.getInstance().write(xdr);
	}
}
