/*
 * Loads UTF-8 text files, whose paths come from KPIConfig, into in-memory lookups: terminal rows
 * into a list or into a map keyed by their first field, and TAC rows into a map. Each loader reads
 * line by line, splits the line, parses the integer fields and fills one bean per line. If the
 * path is not a regular file, a message is printed and an empty collection is returned. An
 * exception during reading is caught and printed, and the rows collected before it are still
 * returned. main compares a linear list scan against a map lookup.
 */
package com.calsanix.lte.kpi.util;

import com.calsanix.lte.kpi.config.KPIConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取txt文本工具类
 */

public class ReadTxtUtils {
	/**
	 *
	 * 函数名称: readKpiImeiList
	 * 功能描述: 读取imei厂商、型号、国别信息
	 */
	public static List<Terimei> readKpiImeiList(){
		//读取kpi_imei.txt文件路径
		String filePath = KPIConfig.getKpiImeiFile();
		// Returned even after an exception, so it may hold only the rows parsed before the failing
		// line.
		List<Terimei> alist=new ArrayList<Terimei>();
		try {
			//创建输入流
			File file = new File(filePath);
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file),"UTF-8");
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				// Each line needs at least four "|"-separated fields, and fields 1 to 3 must be
				// integers; for example "A|1|2|3" gives imei "A", fac 1, type 2 and class 3. A
				// short line or a non-numeric field throws, which stops reading at that line.
				while ((lineTxt = bufferedReader.readLine()) != null) {
					//以“|”分割存储的数据
					String[] sline = lineTxt.split("\\|");
					//实体化Terimei对象
					Terimei ter=new Terimei();
					ter.setImei(sline[0]);
					ter.setTerfac_id(Integer.parseInt(sline[1]));
					ter.setTertype_id(Integer.parseInt(sline[2]));
					ter.setTerclass_id(Integer.parseInt(sline[3]));
					alist.add(ter);
				}
				// Closing the reader also closes the wrapped FileInputStream.
				read.close();
			} else {
				System.out.println("找不到指定的文件[kpi_imei.txt]");
			}
		} catch (Exception e) {
			System.out.println("读取[kpi_imei.txt]文件内容出错");
			e.printStackTrace();
		}
		return alist;
	}
	/**
	 *
	 * 函数名称: readKpiImeiMap
	 * 功能描述: 读取imei厂商、机型、国别信息
	 */
	public static Map<String,Terimei> readKpiImeiMap(){
		//读取kpi_imei.txt文件路径
		String filePath = KPIConfig.getKpiImeiFile();
		//存储imei厂商、机型、国别信息
		Map<String,Terimei> map=new HashMap<String,Terimei>();
		try {
			//创建输入流
			File file = new File(filePath);
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file),"UTF-8");
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					//以“|”分割存储的数据
					String[] sline = lineTxt.split("\\|");

					//实体化Terimei对象
					Terimei ter=new Terimei();
					// The map key is the first field as read, so a repeated imei replaces the
					// earlier entry and the map can hold fewer rows than the list.
					ter.setImei(sline[0]);
					ter.setTerfac_id(Integer.parseInt(sline[1]));
					ter.setTertype_id(Integer.parseInt(sline[2]));
					ter.setTerclass_id(Integer.parseInt(sline[3]));
					//存入map
					map.put(sline[0]+"", ter);
				}
				read.close();
			} else {
				System.out.println("找不到指定的文件[kpi_imei.txt]");
			}
		} catch (Exception e) {
			System.out.println("读取[kpi_imei.txt]文件内容出错");
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 测试方法
	 */
	public static void main(String []args){
		// The first two timings include loading the whole file; the third times only a map get on
		// the map already loaded.
		long first = System.currentTimeMillis();
		List<Terimei> list=readKpiImeiList();
		Terimei terimei=null;
		for(Terimei ter:list){
			if("35882858".equals(ter.getImei())){
			    terimei=ter;
			    break;
            }
		}
		long last = System.currentTimeMillis();
		System.out.println("时间:"+(last-first)+"s"+", fac:"+terimei.getTerfac_id()+", type:"+terimei.getTertype_id()+", code:"+terimei.getTerclass_id());
		first = System.currentTimeMillis();
		Map<String,Terimei> map=readKpiImeiMap();
		Terimei terimei2=map.get("35882858");
		last = System.currentTimeMillis();
		System.out.println("时间:"+(last-first)+"s"+", fac:"+terimei2.getTerfac_id()+", type:"+terimei2.getTertype_id()+", code:"+terimei2.getTerclass_id());
		first = System.currentTimeMillis();
		Terimei terimei3=map.get("35882858");
		last = System.currentTimeMillis();
		System.out.println("时间:"+(last-first)+"s"+", fac:"+terimei3.getTerfac_id()+", type:"+terimei3.getTertype_id()+", code:"+terimei3.getTerclass_id());

	}
	/**
	 *
	 * 函数名称: readTacCityMap
	 * 功能描述:读取TAC码对应的城市信息
	 */
	public static Map<String,TacCity> readTacCityMap(){
		//读取kpi_city_guangdong.txt文件路径
		String filePath = KPIConfig.getKpiCityGuangDongFile();
		// Keyed by the first field's text, while the bean stores that field parsed as an int.
		Map<String,TacCity> map=new HashMap<String,TacCity>();
		try {
			//创建输入流
			File file = new File(filePath);
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file),"UTF-8");
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				// Lines take the form "tac,city", for example "100,CityA", which gives key "100",
				// tac 100 and city "CityA". A city containing a comma keeps only the text before
				// it, and a non-numeric tac stops reading at that line.
				while ((lineTxt = bufferedReader.readLine()) != null) {
					//以“,”分割存储的数据
					String[] sline = lineTxt.split(",");
					//实体化TacCity对象
					TacCity model=new TacCity();
					model.setTac(Integer.parseInt(sline[0]));
					model.setCity(sline[1]);
					//将TAC码对应的城市信息存入map中
					map.put(sline[0],model);
				}
				read.close();
			} else {
				System.out.println("找不到指定的文件[kpi_city_guangdong.txt]");
			}
		} catch (Exception e) {
			System.out.println("读取[kpi_city_guangdong.txt]文件内容出错");
			e.printStackTrace();
		}
		return map;
	}
}
