/*
 * Singleton file output that filters records by the examine numbers before the inherited write,
 * with its four directories under the examine dir.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.single.XdrSingleSource;

import java.io.File;
import java.util.Set;

/**
 * Examine (dial-test) output (is_output_examine_xdr_2_file): the records whose msisdn or imsi is in
 * examine_numbers, or all records when that list is empty, to <examine_dir>/{sca,sig,volte,s1u}.
 */
public class ExamineFileOutputTools extends SdtpFileOutputTools {

	private static final ExamineFileOutputTools instance = new ExamineFileOutputTools();

	/**
	 * Fetched once, when the singleton is created.
	 */
	private final Set<String> numbers = SdtpConfig.getExamineNumbers();

	@Override
	protected boolean isEnabled() {
		return SdtpConfig.IS_OUTPUT_EXAMINE_XDR_2_FILE;
	}

	@Override
	public String ScaDir() {
		return SdtpConfig.getExamineDir() + File.separator + "sca";
	}

	@Override
	public String SigDir() {
		return SdtpConfig.getExamineDir() + File.separator + "sig";
	}

	@Override
	public String VolteDir() {
		return SdtpConfig.getExamineDir() + File.separator + "volte";
	}

	@Override
	public String S1uDir() {
		return SdtpConfig.getExamineDir() + File.separator + "s1u";
	}

	@Override
	public void write(XdrSingleSource xdr) {
		// One matching id is enough, e.g. a record whose imsi is listed passes even if its msisdn
		// is not.
		if (numbers.isEmpty() || numbers.contains(xdr.getCommon().getMsisdn()) || numbers.contains(xdr.getCommon().getImsi())) {
			super.write(xdr);
		}
	}

	/**
	 * Static entry point: every caller shares the one instance.
	 */
	public static void output(XdrSingleSource xdr) {
		instance.write(xdr);
	}
}
