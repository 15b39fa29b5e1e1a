/*
 * Builds and prints the river command for a model class. createRiverJson collects column names via
 * createClazzFields and wraps them with the river settings and the index target. formatJson
 * indents the result, and createCurlRiver puts it into a curl PUT to _river/<name>/_meta. Names
 * are cached per class, so printRiverNames and later printRiver calls on the same instance name
 * the same river.
 */
package com.calsanix.lte.river.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Prints the curl command that creates a river (_river/name/_meta) feeding index/type with the
 * columns of a class.
 */
public class EsRiverCurlUtil extends EsCurlUtil {

	/**
	 * Per instance: a new EsRiverCurlUtil creates fresh, time-stamped names.
	 */
	private Map<Class, String> riverNames = new HashMap<Class, String>();

	/**
	 * The river name of a class: type name plus creation time, made once and reused.
	 */
	public String createRiverName(Class clazz) {
		String name = riverNames.get(clazz);
		if (name == null) {
			// Second resolution, e.g. XdrSingleSourceS1MME gives "s1mme_" followed by 14 digits in
			// yyyyMMddHHmmss form.
			name = createTypeName(clazz) + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			riverNames.put(clazz, name);
		}
		return name;
	}

	public void printRiverName(Class clazz) {
		System.out.println("# river of " + createTypeName(clazz) + ": " + createRiverName(clazz));
	}

	public void printRiverNames(Class... clazzes) {
		for (Class clazz : clazzes) {
			printRiverName(clazz);
		}
	}

	/**
	 * {"type":riverType, riverType:{settings, "fields":[...]}, "index":{"index":..,"type":..}}
	 */
	public String createRiverJson(String riverType, Map<String, Object> settings, String index, Class clazz) throws Exception {
		List<String> names = new ArrayList<String>();
		for (FieldType field : createClazzFields(clazz)) {
			names.add(field.getName());
		}
		// This writes into the caller's map, so the settings passed in gain a "fields" entry,
		// replacing any earlier one.
		settings.put("fields", names);
		LinkedHashMap<String, Object> target = new LinkedHashMap<String, Object>();
		target.put("index", index);
		target.put("type", createTypeName(clazz));
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("type", riverType);
		// The settings sit under a key equal to riverType, e.g. "csv": {folder, ..., fields}.
		data.put(riverType, settings);
		data.put("index", target);
		return new ObjectMapper().writeValueAsString(data);
	}

	public String createCurlRiver(String host, int port, String name, String json) {
		return "curl -XPUT 'http://" + host + ":" + port + "/_river/" + name + "/_meta'  -d '\n" + json + "\n'";
	}

	public void printRiver(String host, int port, String index, Class clazz, String riverType, Map<String, Object> settings) throws Exception {
		System.out.println(createComment(clazz));
		String json = formatJson(createRiverJson(riverType, settings, index, clazz));
		System.out.println(createCurlRiver(host, port, createRiverName(clazz), json));
	}

	public void printRiver(String host, int port, String index, Class clazz) throws Exception {
		printRiver(host, port, index, clazz, "lte", new LinkedHashMap<String, Object>());
	}

}
