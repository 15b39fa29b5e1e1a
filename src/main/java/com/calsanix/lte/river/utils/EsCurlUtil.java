/*
 * Base helpers for printing Elasticsearch curl commands: they derive field lists, type names and
 * shell comment lines from a model class and pretty-print the JSON the commands send.
 */
package com.calsanix.lte.river.utils;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Base of the tools that print Elasticsearch curl commands for the model classes.
 */
public class EsCurlUtil {

	/**
	 * The columns of a class, in declaration order; subclasses override it to add shared parts.
	 */
	public FieldType[] createClazzFields(Class clazz) {
		return FieldType.toArray(clazz);
	}

	public EsMetaDataInfo getMetaDataInfo(FieldType field) {
		return field.getMetaDataInfo();
	}

	/**
	 * Type name of a class: simple name without the XdrSingleSource prefix, lower case
	 * (XdrSingleSourceS1MME -> s1mme).
	 */
	public String createTypeName(Class clazz) {
		// Only a leading prefix is removed, e.g. XdrCompoundCommon becomes "xdrcompoundcommon".
		return clazz.getSimpleName().replaceFirst("^XdrSingleSource", "").toLowerCase();
	}

	/**
	 * Shell comment line printed before a command.
	 */
	public String createComment(Class clazz) {
		return "# " + createTypeName(clazz) + " (" + clazz.getName() + ")";
	}

	public String formatJson(String json) throws Exception {
		// Parses and re-serialises the text, so any valid JSON comes out indented; invalid JSON
		// throws.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.readTree(json));
	}

}
