/*
 * Runs one example of each of three utilities on a single model class and the index gbiups_source,
 * in this order: a mapping utility, then a flat-file utility that gets a river name and a river,
 * then a river utility. Each utility is an anonymous subclass whose createClazzFields combines
 * XdrSingleCommon with the class's own fields.
 */
package com.calsanix.lte.river.utils.exam;

import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSourceCellMR;
import com.calsanix.lte.model.single.XdrSingleSourceS1MME;
import com.calsanix.lte.river.utils.EsFlatFileCurlUtil;
import com.calsanix.lte.river.utils.EsMappingCurlUtil;
import com.calsanix.lte.river.utils.EsRiverCurlUtil;
import com.calsanix.lte.river.utils.FieldType;

public class Examle {

	public static void main(String[] args) throws Exception {
		String host = "203.0.113.34";
		int port = 9200;
		String index = "gbiups_source";
		
		//生成mapping文件
		EsMappingCurlUtil emcu = new EsMappingCurlUtil() {
			// getDeclaredFields returns only the fields the class declares itself, not inherited
			// ones, so the shared part comes from passing XdrSingleCommon.
			public FieldType[] createClazzFields(Class clazz) {
				return FieldType.toArray(XdrSingleCommon.class, clazz.getDeclaredFields());
			}
		};
		//只选择了一个model来进行测试,本例中其它没有列出来，实际要用的时候可以按照这个写，或者将中间的对应关系用文件保存
		emcu.printMapping(host, port, index, XdrSingleSourceS1MME.class);
		
		//生成river的名字，实际应该在生成river或者运行之前调用
		EsFlatFileCurlUtil cec = new EsFlatFileCurlUtil() {
			public FieldType[] createClazzFields(Class clazz) {
				return FieldType.toArray(XdrSingleCommon.class, clazz.getDeclaredFields());
			}
		};
		cec.printRiverName(XdrSingleSourceS1MME.class);
		
		//只选择了一个model来进行测试,本例中其它没有列出来，实际要用的时候可以按照这个写，或者将中间的对应关系用文件保存
		cec.printRiver(host, "/root/gbrun/", false, ",", ".*\\.csv$", index, XdrSingleSourceCellMR.class);
		
		EsRiverCurlUtil ri = new EsRiverCurlUtil() {
			public FieldType[] createClazzFields(Class clazz) {
				return FieldType.toArray(XdrSingleCommon.class, clazz.getDeclaredFields());
			}
		}; 
		// Passes a fixed port of 9009 rather than the port variable.
		ri.printRiver(host, 9009, index, XdrSingleSourceS1MME.class);
	}

}
