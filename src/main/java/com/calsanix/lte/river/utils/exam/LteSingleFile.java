/*
 * Runs the same three-stage setup for eleven single-source model classes against the index
 * lte_filled. First printMapping is called once per class, then printRiverNames for all of them at
 * once, then printRiver once per class. The flat-file utility takes its field lists from the
 * mapping utility, so both stages use the same list for each class. Only the S1U class gets a
 * different list; the other ten use XdrSingleCommon plus the fields they declare.
 */
package com.calsanix.lte.river.utils.exam;

import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSourceCellMR;
import com.calsanix.lte.model.single.XdrSingleSourceGnC;
import com.calsanix.lte.model.single.XdrSingleSourceS10S11;
import com.calsanix.lte.model.single.XdrSingleSourceS1MME;
import com.calsanix.lte.model.single.XdrSingleSourceS1U;
import com.calsanix.lte.model.single.XdrSingleSourceS5S8C;
import com.calsanix.lte.model.single.XdrSingleSourceS6a;
import com.calsanix.lte.model.single.XdrSingleSourceSGs;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;
import com.calsanix.lte.model.single.XdrSingleSourceUu;
import com.calsanix.lte.model.single.XdrSingleSourceX2;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UBusinessCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UMobileCommon;
import com.calsanix.lte.river.utils.EsFlatFileCurlUtil;
import com.calsanix.lte.river.utils.EsMappingCurlUtil;
import com.calsanix.lte.river.utils.FieldType;

public class LteSingleFile {

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		int port = 9200;
		String index = "lte_filled";
		
		//生成mapping文件
		EsMappingCurlUtil emcu = new EsMappingCurlUtil() {
			public FieldType[] createClazzFields(Class clazz) {
				// S1U's list is built from three shared S1U field groups plus an extra String
				// field named app, and its own declared fields are not used.
				if (clazz == XdrSingleSourceS1U.class) {
					return FieldType.toArray(XdrSingleS1UCommon.class, XdrSingleS1UMobileCommon.class, 
							XdrSingleS1UBusinessCommon.class, new FieldType("app", String.class, null));
				} else {
					return FieldType.toArray(XdrSingleCommon.class, clazz.getDeclaredFields());
				}
			}
		};
		
		// Called before the printMapping calls below, so any effect it has is in place for all
		// eleven. The flat-file utility gets no such call.
		emcu.setDateTypeLong(true);
		
		emcu.printMapping(host, port, index, XdrSingleSourceCellMR.class);
		emcu.printMapping(host, port, index, XdrSingleSourceGnC.class);
		emcu.printMapping(host, port, index, XdrSingleSourceS10S11.class);
		emcu.printMapping(host, port, index, XdrSingleSourceS1MME.class);
		emcu.printMapping(host, port, index, XdrSingleSourceS1U.class);
		emcu.printMapping(host, port, index, XdrSingleSourceS5S8C.class);
		emcu.printMapping(host, port, index, XdrSingleSourceS6a.class);
		emcu.printMapping(host, port, index, XdrSingleSourceSGs.class);
		emcu.printMapping(host, port, index, XdrSingleSourceUEMR.class);
		emcu.printMapping(host, port, index, XdrSingleSourceUu.class);
		emcu.printMapping(host, port, index, XdrSingleSourceX2.class);
		
		//生成river的名字，实际应该在生成river或者运行之前调用
		EsFlatFileCurlUtil cec = new EsFlatFileCurlUtil() {
			// Same field lists as the mappings above, so the river columns line up with them.
			public FieldType[] createClazzFields(Class clazz) {
				// emcu is captured by this anonymous class, which Java allows only because the
				// variable is never reassigned. Reassigning it would stop this from compiling.
				return emcu.createClazzFields(clazz);
			}
		};
		// Passes the same eleven classes in the same order as the printMapping calls above.
		cec.printRiverNames(XdrSingleSourceCellMR.class, XdrSingleSourceGnC.class, XdrSingleSourceS10S11.class, 
				XdrSingleSourceS1MME.class, XdrSingleSourceS1U.class, XdrSingleSourceS5S8C.class, 
				XdrSingleSourceS6a.class, XdrSingleSourceSGs.class, XdrSingleSourceUEMR.class, 
				XdrSingleSourceUu.class, XdrSingleSourceX2.class);
		
		// Each call pairs one class with its own input directory. All calls share the false flag,
		// a pipe separator and a Java regex for names ending in .txt. The escaped dot in the regex
		// matches a literal dot.
		cec.printRiver(host, "/home/datauser/sca/cellmr", false, "|", ".*\\.txt$", index, XdrSingleSourceCellMR.class);
		cec.printRiver(host, "/home/datauser/sig/gnc", false, "|", ".*\\.txt$", index, XdrSingleSourceGnC.class);
		cec.printRiver(host, "/home/datauser/sig/s11", false, "|", ".*\\.txt$", index, XdrSingleSourceS10S11.class);
		cec.printRiver(host, "/home/datauser/sig/s1mme", false, "|", ".*\\.txt$", index, XdrSingleSourceS1MME.class);
		// This call uses the special S1U field list.
		cec.printRiver(host, "/home/datauser/s1u/s1u", false, "|", ".*\\.txt$", index, XdrSingleSourceS1U.class);
		cec.printRiver(host, "/home/datauser/sig/s5s8c", false, "|", ".*\\.txt$", index, XdrSingleSourceS5S8C.class);
		cec.printRiver(host, "/home/datauser/sig/s6a", false, "|", ".*\\.txt$", index, XdrSingleSourceS6a.class);
		cec.printRiver(host, "/home/datauser/sig/sgs", false, "|", ".*\\.txt$", index, XdrSingleSourceSGs.class);
		cec.printRiver(host, "/home/datauser/sca/uemr", false, "|", ".*\\.txt$", index, XdrSingleSourceUEMR.class);
		cec.printRiver(host, "/home/datauser/sca/uu", false, "|", ".*\\.txt$", index, XdrSingleSourceUu.class);
		cec.printRiver(host, "/home/datauser/sca/x2", false, "|", ".*\\.txt$", index, XdrSingleSourceX2.class);

	}

}
