/*
 * Generates an Elasticsearch mapping for a class and prints it as a curl PUT command.
 * createMappingJson walks the fields from the inherited createClazzFields and maps each Java type
 * to a mapping type. Per-field EsMetaDataInfo can drop a field or override its name, type, store,
 * index and date format. The result is serialised with Jackson. printMapping prints the inherited
 * comment for the class, formats the JSON and wraps it in the curl command.
 */
package com.calsanix.lte.river.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class EsMappingCurlUtil extends EsCurlUtil {

	public void main(String[] args) throws Exception {
		String host = "192.168.30.39";
		int port  = 9200;
		String index = "sdtp-lte";
	}
	/**
	 * Date format applied to date fields whose metadata gives none; it is not used when
	 * dateTypeLong is true.
	 */
	private String dateFormat = "yyyyMMddHHmm";

	/**
	 * When true, date fields are mapped as long (milliseconds) instead of as a formatted date.
	 */
	private boolean dateTypeLong;
	
	public String createMappingJson(Class clazz) throws Exception{
		FieldType[] fields = this.createClazzFields(clazz);
		 
        LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
        LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
        
        for(int i=0; i<fields.length; i++){
        	FieldType field = fields[i];
 			Class<?> ftype = field.getType();
 			String wtype;
			// int, short and byte all map to integer, and float and double both map to double.
			// String, byte arrays, lists and any other type map to string.
			if(ftype==int.class || ftype==Integer.class ||
			   ftype==short.class || ftype==Short.class ||
			   ftype==byte.class || ftype==Byte.class){
				//整型
				wtype = "integer";
			}else if(ftype==long.class || ftype==Long.class){
				//long
				wtype = "long";
			}else if(ftype==float.class || ftype==Float.class ||
					 ftype==double.class || ftype==Double.class){
				//float
				wtype = "double";
			}else if(ftype==String.class || ftype==byte[].class){
				//字符串
				wtype = "string";
			}else if(ftype==Date.class){
				//时间
				wtype = "date";
			}else if(ftype==List.class || ftype==ArrayList.class){
				//List
				wtype = "string";
			}else{
				//字符串
				wtype = "string";
			}
			
			//字段注解
			EsMetaDataInfo mdinfo = getMetaDataInfo(field);
			// A field whose metadata marks it unused is skipped entirely; a field with no metadata
			// is always mapped.
			if(mdinfo!=null){
				if(!mdinfo.isUse()){
					continue;
				}
			}
			
			LinkedHashMap<String, Object> fieldType = new LinkedHashMap<String, Object>();
			data.put("properties", properties);
			// A metadata field name, when set, replaces the Java field name as the mapping key.
			if(mdinfo!=null && mdinfo.getFieldName()!=null){
			    properties.put(mdinfo.getFieldName(), fieldType);
			}else{
			    properties.put(field.getName(), fieldType);
			}
			
			//数据类型
			if(mdinfo!=null && mdinfo.getDataType()!=null){
				fieldType.put("type", mdinfo.getDataType());
			}else{
			    fieldType.put("type", wtype);
			}
		
			//是否存储,默认"yes"
			if(mdinfo!=null){
				if(!mdinfo.isStore()){
				    fieldType.put("store", "no");
				}else{
				    fieldType.put("store", "yes");
				}			
			}else{
			    fieldType.put("store", "yes");
			}
			
			
			//是否建索引,默认"not_analyzed"
			if(mdinfo!=null){
				if(!mdinfo.isIndex()){
					fieldType.put("index", "no");
				}else if(mdinfo.getIndexType()!=null){
					fieldType.put("index", mdinfo.getIndexType());
				}else{
					fieldType.put("index", "not_analyzed");
				}
			}else{
				// Without metadata, only string-typed fields get an index key (not_analyzed);
				// other types get none.
				if("string".equals(fieldType.get("type"))) fieldType.put("index", "not_analyzed");
			}
			 
			
			//日期格式
			if("date".equals(fieldType.get("type"))){
				// This check runs on the final type, so a field whose metadata sets its type to
				// date is handled here too.
				if(this.dateTypeLong){
					//日期采用毫秒
					fieldType.put("type","long");
				}else{
					//日期采用字符串格式
					if(mdinfo!=null && mdinfo.getFormat()!=null){
						fieldType.put("format", mdinfo.getFormat());
					}else{
					    fieldType.put("format", this.getDateFormat());
					}
				}
			}
        }
        // Put again after the loop so that data still holds properties when every field is
        // skipped, which yields {"properties":{}}.
        data.put("properties", properties);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(data);
	}
	
	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public boolean isDateTypeLong() {
		return dateTypeLong;
	}

	public void setDateTypeLong(boolean dateTypeLong) {
		this.dateTypeLong = dateTypeLong;
	}

	public String createCurlMapping(String host, int port, String index, String type, String json)throws Exception{
		// The URL targets the index/type/_mapping path, and the JSON is passed as the request body
		// between newlines inside single quotes.
		return "curl -XPUT 'http://"+host+":"+port+"/"+index+"/"+type+"/_mapping'  -d '\n"+json+"\n'";
	}

	public void printMapping(String host, int port, String index, Class clazz)throws Exception{
		System.out.println(createComment(clazz));
		String json = createMappingJson(clazz);
		json = formatJson(json);
		System.out.println(createCurlMapping(host, port, index, createTypeName(clazz), json));
	}

	public void printCreateIndex(String host, int port, String index){
		
	}
}
