/*
 * Builds the csv river settings and passes them to the inherited printRiver, which adds the field
 * names and the index target and prints the curl PUT.
 */
package com.calsanix.lte.river.utils;

import java.util.LinkedHashMap;

/**
 * River over the text files of a folder (type "csv"): one line a document, columns split by the
 * separator and named after the fields of the class.
 */
public class EsFlatFileCurlUtil extends EsRiverCurlUtil {

	// Elasticsearch HTTP port; the call has no port argument.
	private static final int PORT = 9200;

	/**
	 * @param firstLineIsHeader whether the first line of each file holds the column names
	 */
	public void printRiver(String host, String folder, boolean firstLineIsHeader, String separator,
			String fileNameRegex, String index, Class clazz) throws Exception {
		// A LinkedHashMap keeps these settings in insertion order in the printed JSON, ahead of
		// the "fields" entry that is added later.
		LinkedHashMap<String, Object> settings = new LinkedHashMap<String, Object>();
		settings.put("folder", folder);
		settings.put("filename_pattern", fileNameRegex);
		settings.put("first_line_is_header", firstLineIsHeader);
		settings.put("field_separator", separator);
		printRiver(host, PORT, index, clazz, "csv", settings);
	}

}
