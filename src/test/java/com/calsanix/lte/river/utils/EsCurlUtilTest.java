/*
 * The curl command printers for Elasticsearch setup are checked. EsMappingCurlUtil,
 * EsDeleteCurlUtil and EsFlatFileCurlUtil print to System.out; print() captures that text and
 * body() parses the JSON after -d '. Field lists come from lteFields, the common header columns
 * followed by the class's own fields. They are compared with the column count of a real SGs text
 * line, so the mapping and the csv river both match the file columns. The last test runs
 * LteSingleFile.main and expects each river's fields to equal its mapping's properties.
 */
package com.calsanix.lte.river.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSourceSGs;
import com.calsanix.lte.river.utils.exam.LteSingleFile;

public class EsCurlUtilTest {

	interface Job {
		void run() throws Exception;
	}

	/** What the job prints on System.out. */
	private static String print(Job job) throws Exception {
		// System.out is swapped and restored in finally, even when the job throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	/** The JSON between -d ' and the closing quote of a printed curl command. */
	private static JsonNode body(String printed) throws Exception {
		// The JSON runs from just after the first -d ' to the last single quote in the whole text,
		// so the body must be the last quoted part printed.
		int start = printed.indexOf("-d '") + 4;
		return new ObjectMapper().readTree(printed.substring(start, printed.lastIndexOf('\'')));
	}

	private static List<String> names(Iterator<String> it) {
		List<String> list = new ArrayList<String>();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	/** The text line the file tools write for one SGs record: common columns, then the body. */
	private static String sgsLine() {
		XdrSingleSourceSGs sgs = new XdrSingleSourceSGs((short) 1, new Date(1000), new Date(2000), (short) 0,
				(short) 0, (short) 0, (short) 0, (short) 0, new byte[4], new byte[16], new byte[16], new byte[16],
				1, 2, (short) 1, "mme", 1L, 1, 2, 3, 4L, "123", (short) 3, "vlr");
		// The header's length argument does not matter here; the line is only split to count
		// columns.
		XdrSingleCommon common = new XdrSingleCommon(237, "755", (short) 9, new byte[16], (short) 6, "460", "86", "138");
		// Callers split with limit -1, so empty trailing columns such as the empty imei field
		// still count.
		return common + "|" + sgs;
	}

	// The field rule of LteSingleFile: common header columns, then the class's own fields.
	private static FieldType[] lteFields(Class clazz) {
		return FieldType.toArray(XdrSingleCommon.class, clazz.getDeclaredFields());
	}

	@Test
	public void mappingHasTheTextColumnsInOrderWithTheirTypes() throws Exception {
		// Both printers are given lteFields as their field rule by overriding createClazzFields.
		final EsMappingCurlUtil util = new EsMappingCurlUtil() {
			public FieldType[] createClazzFields(Class clazz) {
				return lteFields(clazz);
			}
		};
		// With long dates, startTime is mapped as type long with no format.
		util.setDateTypeLong(true);
		String printed = print(() -> util.printMapping("127.0.0.1", 9200, "lte_filled", XdrSingleSourceSGs.class));

		assertTrue(printed, printed.contains("# sgs (com.calsanix.lte.model.single.XdrSingleSourceSGs)\n"));
		assertTrue(printed, printed.contains("curl -XPUT 'http://127.0.0.1:9200/lte_filled/sgs/_mapping'"));
		JsonNode props = body(printed).get("properties");
		List<String> names = names(props.getFieldNames());
		// One property per text column, in column order. Indexes 0 to 7 are header columns ending
		// in msisdn, and index 8 starts the SGs body.
		assertEquals(sgsLine().split("\\|", -1).length, names.size());
		assertEquals("length", names.get(0));
		assertEquals("msisdn", names.get(7));
		assertEquals("procedureType", names.get(8));
		assertEquals("vlrName", names.get(names.size() - 1));
		// Static fields such as serialVersionUID must not become columns.
		assertFalse(names.contains("serialVersionUID"));
		assertEquals("long", props.get("startTime").get("type").asText());
		assertTrue(props.get("startTime").get("format") == null);
		assertEquals("integer", props.get("procedureType").get("type").asText());
		assertEquals("long", props.get("tmsi").get("type").asText());
		assertEquals("string", props.get("city").get("type").asText());
		assertEquals("not_analyzed", props.get("city").get("index").asText());

		// Switching back to date types gives startTime the date type with a yyyyMMddHHmm format.
		util.setDateTypeLong(false);
		props = body(print(() -> util.printMapping("127.0.0.1", 9200, "lte_filled", XdrSingleSourceSGs.class))).get("properties");
		assertEquals("date", props.get("startTime").get("type").asText());
		assertEquals("yyyyMMddHHmm", props.get("startTime").get("format").asText());

		String delete = print(() -> new EsDeleteCurlUtil().printDelete("127.0.0.1", 9200, "lte_filled", XdrSingleSourceSGs.class));
		assertTrue(delete, delete.contains("curl -XDELETE 'http://127.0.0.1:9200/lte_filled/sgs/'\n"));
	}

	@Test
	public void riverNamesFolderPatternSeparatorIndexAndType() throws Exception {
		final EsFlatFileCurlUtil util = new EsFlatFileCurlUtil() {
			public FieldType[] createClazzFields(Class clazz) {
				return lteFields(clazz);
			}
		};
		String printed = print(() -> {
			util.printRiverNames(XdrSingleSourceSGs.class);
			util.printRiver("127.0.0.1", "/home/datauser/sig/sgs", false, "|", ".*\\.txt$", "lte_filled",
					XdrSingleSourceSGs.class);
		});

		// Adding 16 skips "# river of sgs: ", leaving the river name, which starts with sgs_, up
		// to the end of the line.
		int at = printed.indexOf("# river of sgs: sgs_") + 16;
		String name = printed.substring(at, printed.indexOf('\n', at));
		assertTrue(printed, printed.contains("curl -XPUT 'http://127.0.0.1:9200/_river/" + name + "/_meta'"));
		JsonNode river = body(printed);
		assertEquals("csv", river.get("type").asText());
		JsonNode csv = river.get("csv");
		assertEquals("/home/datauser/sig/sgs", csv.get("folder").asText());
		assertEquals(".*\\.txt$", csv.get("filename_pattern").asText());
		assertEquals("|", csv.get("field_separator").asText());
		// first_line_is_header follows the false passed to printRiver.
		assertFalse(csv.get("first_line_is_header").asBoolean());
		List<String> fields = new ArrayList<String>();
		for (JsonNode f : csv.get("fields")) {
			fields.add(f.asText());
		}
		List<String> expected = new ArrayList<String>();
		for (FieldType f : lteFields(XdrSingleSourceSGs.class)) {
			expected.add(f.getName());
		}
		// The river lists the same names as lteFields, in the same order.
		assertEquals(expected, fields);
		assertEquals(sgsLine().split("\\|", -1).length, fields.size());
		assertEquals("lte_filled", river.get("index").get("index").asText());
		assertEquals("sgs", river.get("index").get("type").asText());
	}

	@Test
	public void lteSingleFileRiversHaveTheColumnsOfTheirMappings() throws Exception {
		String printed = print(() -> LteSingleFile.main(new String[0]));
		for (String type : new String[] { "s1u", "sgs" }) {
			// Each body is cut at the first newline, quote, newline after it, keeping the quote so
			// that body() finds its closing quote inside the cut.
			String mapping = printed.substring(printed.indexOf("lte_filled/" + type + "/_mapping'"));
			List<String> expected = names(body(mapping.substring(0, mapping.indexOf("\n'\n") + 2)).get("properties").getFieldNames());
			String river = printed.substring(printed.indexOf("/_river/" + type + "_"));
			List<String> fields = new ArrayList<String>();
			for (JsonNode f : body(river.substring(0, river.indexOf("\n'\n") + 2)).get("csv").get("fields")) {
				fields.add(f.asText());
			}
			// The type is the failure message, so a mismatch names s1u or sgs.
			assertEquals(type, expected, fields);
		}
	}

}
