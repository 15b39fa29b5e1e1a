/*
 * A holder of one field's mapping options, all set by the constructor and only read through
 * getters. FieldType carries one per column, and EsCurlUtil.getMetaDataInfo returns it.
 */
package com.calsanix.lte.river.utils;

/**
 * Mapping settings of one field; a null String keeps the default of EsMappingCurlUtil.
 */
public class EsMetaDataInfo {

	/**
	 * The three flags cannot be null, so only the String settings can fall back to defaults.
	 */
	private boolean use;

	private String fieldName;

	private String dataType;

	private boolean store;

	private boolean index;

	private String indexType;

	private String format;

	public EsMetaDataInfo(boolean use, String fieldName, String dataType, boolean store, boolean index,
			String indexType, String format) {
		this.use = use;
		this.fieldName = fieldName;
		this.dataType = dataType;
		this.store = store;
		this.index = index;
		this.indexType = indexType;
		this.format = format;
	}

	public boolean isUse() {
		return use;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getDataType() {
		return dataType;
	}

	public boolean isStore() {
		return store;
	}

	public boolean isIndex() {
		return index;
	}

	public String getIndexType() {
		return indexType;
	}

	public String getFormat() {
		return format;
	}

}
