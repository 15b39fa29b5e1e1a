/*
 * Describes one model column and builds column lists by reflection. EsCurlUtil.createClazzFields
 * uses toArray, and EsRiverCurlUtil reads the names.
 */
package com.calsanix.lte.river.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * One column of a model: its name, its Java type and optional mapping settings (null = defaults).
 */
public class FieldType {

	private String name;

	private Class<?> type;

	private EsMetaDataInfo metaDataInfo;

	public FieldType(String name, Class<?> type, EsMetaDataInfo metaDataInfo) {
		this.name = name;
		this.type = type;
		this.metaDataInfo = metaDataInfo;
	}

	/**
	 * Joins the items in order: a Class gives its declared fields, a Field[] its fields,
	 * a FieldType itself. Static and synthetic fields are left out, they are no text columns.
	 */
	public static FieldType[] toArray(Object... items) {
		List<FieldType> list = new ArrayList<FieldType>();
		for (Object item : items) {
			if (item instanceof FieldType) {
				list.add((FieldType) item);
				continue;
			}
			Field[] fields;
			if (item instanceof Class) {
				// getDeclaredFields leaves out inherited fields, so superclass columns must be
				// passed as a separate item.
				fields = ((Class<?>) item).getDeclaredFields();
			} else {
				// Any item that is neither a FieldType nor a Class is cast to Field[]. Another
				// type throws ClassCastException, and a null item throws NullPointerException in
				// the loop below.
				fields = (Field[]) item;
			}
			for (Field f : fields) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					// Reflected columns get a null metaDataInfo, i.e. default mapping.
					list.add(new FieldType(f.getName(), f.getType(), null));
				}
			}
		}
		return list.toArray(new FieldType[list.size()]);
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public EsMetaDataInfo getMetaDataInfo() {
		return metaDataInfo;
	}

}
