/*
 * Builds a curl command string that deletes an Elasticsearch type under an index, and prints it
 * with the type name derived from a class by the inherited createTypeName.
 */
package com.calsanix.lte.river.utils;

public class EsDeleteCurlUtil extends EsCurlUtil {

	public void main(String[] args) throws Exception {
		String host = "192.168.30.39";
		int port  = 9200;
		String index = "sdtp-lte";
	}
	
	/**
	 * 生成删除type的curl命令
	 */
	public String createDelete(String host, int port, String index,  String type)throws Exception{
		return "curl -XDELETE 'http://"+host+":"+port+"/"+index+"/"+type+"/'";
	}
	
	public void printDelete(String host, int port, String index, Class clazz) throws Exception {
		System.out.println(createDelete(host, port, index, createTypeName(clazz)));
	}

}
