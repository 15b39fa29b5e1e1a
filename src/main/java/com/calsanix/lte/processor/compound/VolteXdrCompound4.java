/*
 * Correlates the VoLTE single-interface XDRs of one keyed group into compound records. call
 * decodes every byte payload into single XDRs. prepare turns interface 14 (MW) and 18 (ISC)
 * records with a recognised procedure type into main procedures and indexes those records by
 * callId and icid. search looks up the related records for each main procedure, and compound
 * builds one XdrCompoundSourceVolte per successful match. The index maps are created fresh in each
 * call and reach prepare and search only as parameters, so prepare must run before search. Records
 * not joined into any compound are passed through as single XDRs if they start late enough.
 */
package com.calsanix.lte.processor.compound;

import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte.volteSingle;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceSIP;
import com.calsanix.lte.model.single.XdrSingleSourceSV;
import com.calsanix.lte.processor.decoder.XdrCustomBytesDecoder;
import com.calsanix.lte.vo.compound.CompInfo;
import com.calsanix.lte.vo.compound.CompMessage;
import com.calsanix.lte.vo.compound.CompVolteIndexInfo;
import com.calsanix.lte.vo.compound.VolteMainProcedureInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import scala.Tuple2;

/**
 * volte多接口关联
 * */

public class VolteXdrCompound4 extends Compounder {
	private static final long serialVersionUID = 2982298501383671919L;
	/**
	 * Tolerance in milliseconds below the cut-off start: an uncombined XDR is kept only if its
	 * produce start time is at least cut-off minus this value. For example, with a cut-off of
	 * 50000 the threshold is 40000.
	 */
	public static long DIFF_MILLS = 10000;// 容差(毫秒)
	/**
	 * One decoder instance per Compounder object, reused for every payload of every call on that
	 * object.
	 */
	XdrCustomBytesDecoder decoder = new XdrCustomBytesDecoder();

	/**
	 * The tuple key is not read here; each value element is one encoded payload that may decode to
	 * several XDRs. The result always holds exactly one CompInfo, even when nothing was combined.
	 */
	@Override
	public Iterable<CompInfo> call(Tuple2<String, Iterable<byte[]>> t)
			throws Exception {
		// Keeps decode order, which sets the order in which prepare indexes records and compound
		// passes them through.
		List<XdrSingleSource> xdrs = new ArrayList<XdrSingleSource>();
		//第一步：bytes解码
		for (byte[] load : t._2) {
			CompMessage compMessage = decoder.decode(load);
			xdrs.addAll(compMessage.getXdrs());
		}
	
		// Filled by prepare with one entry per record whose procedure type marks it as a main
		// procedure, in xdrs order.
		List<VolteMainProcedureInfo> voltempInfos = new ArrayList<VolteMainProcedureInfo>();//临时数据
		
		// Keyed by SIP callId; each list holds the records sharing that callId, in xdrs order.
		Map<String,List<XdrSingleSource>> callIDMWMap= new HashMap<String,List<XdrSingleSource>>();
		Map<String,List<XdrSingleSource>> callIDMGMap= new HashMap<String,List<XdrSingleSource>>();
		Map<String,List<XdrSingleSource>> callIDMIMap= new HashMap<String,List<XdrSingleSource>>();
		Map<String,List<XdrSingleSource>> callIDMJMap= new HashMap<String,List<XdrSingleSource>>();
		Map<String,List<XdrSingleSource>> callIDISCMap= new HashMap<String,List<XdrSingleSource>>();
		// Keyed by icid instead of callId, so one ISC record can sit in both callIDISCMap and
		// icIDISCMap.
		Map<String,List<XdrSingleSource>> icIDISCMap= new HashMap<String,List<XdrSingleSource>>();
		Map<String,List<XdrSingleSource>> callIDGMMap= new HashMap<String,List<XdrSingleSource>>();
		
		Map<String,List<XdrSingleSource>> callIDI2Map= new HashMap<String,List<XdrSingleSource>>();
		Map<String,List<XdrSingleSource>> icIDI2Map= new HashMap<String,List<XdrSingleSource>>();
		
		TreeMap<Long,List<XdrSingleSource>> CXStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		TreeMap<Long,List<XdrSingleSource>> DXStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		TreeMap<Long,List<XdrSingleSource>> SHStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		TreeMap<Long,List<XdrSingleSource>> DHStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		
		TreeMap<Long,List<XdrSingleSource>> GXStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		TreeMap<Long,List<XdrSingleSource>> RXStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		
		List<VolteMainProcedureInfo> voltesvmpInfos = new ArrayList<VolteMainProcedureInfo>();
		
		TreeMap<Long,List<XdrSingleSource>> I2StartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		TreeMap<Long,List<XdrSingleSource>> MWStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();
		TreeMap<Long,List<XdrSingleSource>> ISCStartTimeMap= new TreeMap<Long,List<XdrSingleSource>>();

		//数据预处理（转换与索引）
		prepare(xdrs,voltempInfos,callIDMWMap,
				callIDMGMap,callIDMIMap,callIDMJMap,
				callIDISCMap,icIDISCMap,callIDGMMap,
				callIDI2Map,icIDI2Map,
				CXStartTimeMap,DXStartTimeMap,
				SHStartTimeMap,DHStartTimeMap,
				GXStartTimeMap,RXStartTimeMap,
				voltesvmpInfos,I2StartTimeMap,MWStartTimeMap,ISCStartTimeMap);

		//第二步：数据匹配（索引）
		 List<CompVolteIndexInfo> compIndexs = search(xdrs,voltempInfos,callIDMWMap,
				callIDMGMap,callIDMIMap,callIDMJMap,
				callIDISCMap,icIDISCMap,callIDGMMap,callIDI2Map,icIDI2Map,
				CXStartTimeMap,DXStartTimeMap,
				SHStartTimeMap,DHStartTimeMap,
				GXStartTimeMap,RXStartTimeMap,
				voltesvmpInfos,I2StartTimeMap,MWStartTimeMap,
				ISCStartTimeMap);

		//第三步：数据组合
		CompInfo compInfo = compound(xdrs,compIndexs);
		
		// Arrays.asList gives a fixed-size list, so callers cannot add to the returned Iterable's
		// backing list.
		return Arrays.asList(compInfo);
    }

	private void prepare(List<XdrSingleSource> xdrs,
			List<VolteMainProcedureInfo> voltempInfos,
			Map<String,List<XdrSingleSource>> callIDMWMap, 
			Map<String,List<XdrSingleSource>> callIDMGMap,
			Map<String,List<XdrSingleSource>> callIDMIMap,
			Map<String,List<XdrSingleSource>> callIDMJMap,
			Map<String,List<XdrSingleSource>> callIDISCMap,
			Map<String,List<XdrSingleSource>> icIDISCMap,
			Map<String,List<XdrSingleSource>> callIDGMMap,
			Map<String,List<XdrSingleSource>> callIDI2Map,
			Map<String,List<XdrSingleSource>> icIDI2Map,
			TreeMap<Long,List<XdrSingleSource>> CXStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> DXStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> SHStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> DHStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> GXStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> RXStartTimeMap,
			List<VolteMainProcedureInfo> voltesvmpInfos,
			TreeMap<Long,List<XdrSingleSource>> I2StartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> MWStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> ISCStartTimeMap) {
			

		// 数据预处理
		int size = xdrs.size();
		// Indexed loop over the decoded records; only interfaces 14 and 18 are handled, and all
		// others fall to default untouched.
		for (int i = 0; i < size; i++) {
			XdrSingleSource xdr = xdrs.get(i);
			XdrSingleCommon common = xdr.getCommon();
			int Interface = common.getInterface();
			
			
			switch (Interface) {
			 /*MW 多流程*/
			case 14://MW
				// The cast requires every interface 14 record to decode as XdrSingleSourceSIP; any
				// other subtype throws ClassCastException here.
				XdrSingleSourceSIP	mw= (XdrSingleSourceSIP)xdr;
				// 255 is the marker for "not a main procedure"; any other value becomes the
				// compound type cspt used by search.
				int compmwprotype = getCompMWProcedureType(mw);
				String callidmw = mw.getCallId();
				String icidmw = mw.getIcid();
				// A main record is also indexed below under its own callId, so search later finds
				// it inside its own MW list and it becomes one of its own compound's singles.
				if(compmwprotype!=255){//是主流程
					voltempInfos.add(new VolteMainProcedureInfo(mw,compmwprotype,
							mw.getProduceStartTime(),mw.getProduceEndTime(),callidmw,icidmw));
					System.out.print("成功设置一个MW主流程,流程类型为:"+compmwprotype);
				}
				// With a null or empty callId the record is not indexed. As a main procedure it
				// then gets no singles, builds no compound and can only be output as a plain
				// single.
				if(callidmw!=null&&!callidmw.equals("")){
					List<XdrSingleSource> callIDMWList =null;
					callIDMWList =callIDMWMap.get(callidmw);
					if(callIDMWList==null){
						callIDMWList = new ArrayList<XdrSingleSource>();
						callIDMWMap.put(callidmw, callIDMWList);
					}
					callIDMWList.add(mw);
					System.out.print("成功设置一个MW单接口,callid为:"+callidmw);
				}
				break;	
			case 18://ISC
				XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
				int compiscprotype = getCompISCProcedureType(isc);
				String callidisc = isc.getCallId();
				String icidisc = isc.getIcid();
				
				// For ISC only procedure types 3 and 4 count as main procedures.
				if(compiscprotype!=255){
					voltempInfos.add(new VolteMainProcedureInfo(isc,compiscprotype,
							isc.getProduceStartTime(),isc.getProduceEndTime(),callidisc,icidisc));
					//主流程
					System.out.print("成功设置一个ISC主流程,流程类型为:"+compiscprotype);
				}
				if(callidisc!=null&&!callidisc.equals("")){//按callid索引
					List<XdrSingleSource> callIDISCList =null;
					callIDISCList =callIDISCMap.get(callidisc);
					if(callIDISCList==null){
						callIDISCList = new ArrayList<XdrSingleSource>();
						callIDISCMap.put(callidisc, callIDISCList);
					}
					callIDISCList.add(isc);
					System.out.print("成功设置一个ISC单接口,callid为:"+callidisc);
				}
				// The icid index is built independently of callId, so a record with both keys is
				// added to both maps.
				if(icidisc!=null&&!icidisc.equals("")){//按icid索引
					List<XdrSingleSource> icIDISCList =null;
					icIDISCList =icIDISCMap.get(icidisc);
					if(icIDISCList==null){
						icIDISCList = new ArrayList<XdrSingleSource>();
						icIDISCMap.put(icidisc, icIDISCList);
					}
					icIDISCList.add(isc);
					System.out.print("成功设置一个ISC单接口,callid为:"+icidisc);
				}
				break;	
			default:
				break;
			}
			
		}
	}

	/**
	 * Produces one CompVolteIndexInfo per main procedure, in voltempInfos order, including entries
	 * whose lookups found nothing.
	 */
	private List<CompVolteIndexInfo> search(List<XdrSingleSource> xdrs,
			List<VolteMainProcedureInfo> voltempInfos,
			Map<String,List<XdrSingleSource>> callIDMWMap, 
			Map<String,List<XdrSingleSource>> callIDMGMap,
			Map<String,List<XdrSingleSource>> callIDMIMap,
			Map<String,List<XdrSingleSource>> callIDMJMap,
			Map<String,List<XdrSingleSource>> callIDISCMap,
			Map<String,List<XdrSingleSource>> icIDISCMap,
			Map<String,List<XdrSingleSource>> callIDGMMap,
			Map<String,List<XdrSingleSource>> callIDI2Map,
			Map<String,List<XdrSingleSource>> icIDI2Map,
			TreeMap<Long,List<XdrSingleSource>> CXStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> DXStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> SHStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> DHStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> GXStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> RXStartTimeMap,
			List<VolteMainProcedureInfo> voltesvmpInfos,
			TreeMap<Long,List<XdrSingleSource>> I2StartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> MWStartTimeMap,
			TreeMap<Long,List<XdrSingleSource>> ISCStartTimeMap) {
		
		 //存放匹配号的索引
		List<CompVolteIndexInfo> ret = new ArrayList<CompVolteIndexInfo>();
		for (VolteMainProcedureInfo info : voltempInfos) {
			CompVolteIndexInfo indexInfo = new CompVolteIndexInfo();
			String callId = info.getCallID();
			String icid   = info.getIcID();
			XdrSingleSource mainXdr= info.getMainXdr();
			
			// cspt is the value from getCompMWProcedureType (1, 2, 5, 6, 7, 8) or
			// getCompISCProcedureType (3, 4), and it chooses which indexes are consulted.
			int cspt = info.getCspt();
			indexInfo.setVoltecspt(cspt);
			
			//TODO 多流程填充
			switch (cspt) {
			// Types 1 and 2 attach only MW records sharing the callId. Map.get returns null when
			// there is no entry, and compound treats a null list as empty.
			case 1:// MW
				indexInfo.setMainXdr(mainXdr);
				/**设置MW接口*/
				if(callId!=null&&!callId.equals("")){
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
				}
				break;
			case 2:
				indexInfo.setMainXdr(mainXdr);
				/**设置MW接口*/
				if(callId!=null&&!callId.equals("")){
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
				}
				break;
			// Types 3 and 4 attach only ISC records sharing the callId.
			case 3:// ISC
				indexInfo.setMainXdr(mainXdr);
				if(callId!=null&&!callId.equals("")){
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				break;
			case 4:// ISC
				indexInfo.setMainXdr(mainXdr);
				if(callId!=null&&!callId.equals("")){
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				break;
			// Types 5 and 6 attach MW and ISC by callId, then call setIscXdrs a second time by
			// icid. When icid is non-empty, whatever the icid lookup returns, null included, is
			// what remains.
			case 5:
				indexInfo.setMainXdr(mainXdr);
				//单接口
				if(callId!=null&&!callId.equals("")){
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				if(icid!=null&&!icid.equals("")){
					indexInfo.setIscXdrs(icIDISCMap.get(icid));
				}
				break;
			case 6:
				indexInfo.setMainXdr(mainXdr);
				if(callId!=null&&!callId.equals("")){
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				if(icid!=null&&!icid.equals("")){
					indexInfo.setIscXdrs(icIDISCMap.get(icid));
				}
				break;
			// Types 7 and 8 attach both MW and ISC by callId and do not consult icid.
			case 7:// MW
				indexInfo.setMainXdr(mainXdr);
				if(callId!=null&&!callId.equals("")){
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				break;
			case 8:// MW
				indexInfo.setMainXdr(mainXdr);
				if(callId!=null&&!callId.equals("")){
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				break;
			// Any other cspt leaves mainXdr unset, and compound skips such entries.
			default:
				break;
			}
			
			//加入索引数据
			ret.add(indexInfo);
		}
		return ret;
	}

	/**
	 * Builds at most one compound per index entry from its MW then ISC lists, marks every joined
	 * record, then passes through the unjoined records.
	 */
	private CompInfo compound(List<XdrSingleSource> xdrs,
			List<CompVolteIndexInfo> compIndexs) {
		//遍历索引
		CompInfo compInfo= new CompInfo();
		// Tracks the latest produce start time among entries that have a main record; it stays
		// Long.MIN_VALUE if there are none before being handed to cutoffStart.
		long maxStartTime=Long.MIN_VALUE;
		for (CompVolteIndexInfo compIndex : compIndexs) {
			XdrSingleSource mainXdr= compIndex.getMainXdr();
			// Entries without a main record produce nothing and do not affect maxStartTime.
			if(mainXdr == null){
				continue;
			}
			
			//1)以主接口为准，生成一个组合话单
			maxStartTime = Math.max(mainXdr.getProduceStartTime(), maxStartTime);
			XdrSingleCommon mainCommon = mainXdr.getCommon();
			
			String city = mainCommon.getCity();
			short rat = mainCommon.getRat();
			// Every compound record produced here has XDR type 4.
			short xdrType = 4;
			// A new id is drawn for every entry with a main record, even if validation below
			// rejects it.
			byte[] xdrId = XdrIDGenerater.getXdrID();
			String imsi = mainCommon.getImsi();
			String imei = mainCommon.getImei();
			String msisdn = mainCommon.getMsisdn();
			
			
			//都用主接口参数的部分参数
			short procedureType = (short) (compIndex.getVoltecspt());
			// 255 remains only if the main record is not SIP; every main record built by prepare
			// is SIP, so the status normally comes from it.
			short procedureStatus=255;
			
			//判断主接口是否是SIP开始
			if(mainXdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip =(XdrSingleSourceSIP) mainXdr;
				procedureStatus = sip.getStatus();
			}
			
			//主叫号码
			String callingNum="";
			if(mainXdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip =(XdrSingleSourceSIP) mainXdr;
				callingNum=sip.getCallingNum();
			}
			//被叫号码
			String calledNum="";
			if(mainXdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip =(XdrSingleSourceSIP) mainXdr;
				calledNum=sip.getCalledNum();
			}
			// Counts joined singles; it also gives each single's position in singles, because it
			// is incremented before xdrNumber-1 is used.
			short xdrNumber=0;
			List<volteSingle> singles = new ArrayList<volteSingle>();//存放单接口
			volteSingle single=null;
			// The earliest produce start and latest produce end are tracked together with their
			// positions in singles, so the compound's Date bounds can be taken from those records.
			long singleXdrStartTime = Long.MAX_VALUE;;
			int singleXdrStartIndex = 0;
			
			long singleXdrEndTime   = Long.MIN_VALUE;;
			int singleXdrEndIndex = 0;
			//TODO 找起始时间和结束时间，先存为singles的list
			
			//MW单接口列表信息/对singles获取
			
			List<XdrSingleSource> mwXdrs = compIndex.getMwXdrs();
			if(mwXdrs!= null&&mwXdrs.size()>0){
				for (XdrSingleSource xdr : mwXdrs) {
					xdrNumber++;
					// Marks the record as joined so the final pass does not also output it alone.
					// A record shared by several main procedures is joined into each of them.
					xdr.setComped(true);
					
					XdrSingleSourceSIP mw= (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = mw.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = mw.getCalledNum();
					}
					
					long produceStartTime = mw.getProduceStartTime();
					// Ties move the index to the later record: starts of 100 and 100 give index 1.
					// The comparison uses produce times, but the compound later reads getStartTime
					// and getEndTime from the chosen singles.
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = mw.getProduceEndTime();
					if(singleXdrEndTime <=produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					// short Interface,byte[] xdrId,int procedureType,Date startTime,Date endTime,int status,String sourceNeIp,int sourceNePort,String destNeIp,int destNePort
					
					//一次填充
					single  = new volteSingle((short)14,mw.getCommon().getXdrId(),mw.getProcedureType(),mw.getStartTime(),
										mw.getEndTime(),mw.getStatus(),mw.getSourceNeIp(),mw.getSourceNePort(),
										mw.getDestNeIp(),mw.getDestNePort());
					singles.add(single);
					
				}
			}
			List<XdrSingleSource> iscXdrs = compIndex.getIscXdrs();
			if(iscXdrs!= null&&iscXdrs.size()>0){
				for (XdrSingleSource xdr : iscXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					
					XdrSingleSourceSIP isc= (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = isc.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = isc.getCalledNum();
					}
					
					long produceStartTime = isc.getProduceStartTime();
					// Continues the same min/max scan across ISC records. Example: MW start 100,
					// end 300, then ISC start 90, end 250 gives a start index of 1 (ISC) and an
					// end index of 0 (MW).
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = isc.getProduceEndTime();
					if(singleXdrEndTime <=produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					//填充变量（单接口的类型为18的属性值）
					// short Interface,byte[] xdrId,int procedureType,Date startTime,Date endTime,int status,String sourceNeIp,int sourceNePort,String destNeIp,int destNePort
					single  = new volteSingle((short)18,isc.getCommon().getXdrId(),isc.getProcedureType(),isc.getStartTime(),
										isc.getEndTime(),isc.getStatus(),isc.getSourceNeIp(),isc.getSourceNePort(),
										isc.getDestNeIp(),isc.getDestNePort());
					singles.add(single);
					
				}
			}
			//组合话单验证
			if(xdrNumber>0&&xdrNumber<=255){
				//获得组合话单基本内容
				Date startTime=null;Date endTime=null;
				//取指定位置的话单
				volteSingle startXdr = singles.get(singleXdrStartIndex);
				volteSingle endXdr   = singles.get(singleXdrEndIndex);
				
				startTime = startXdr.getStartTime();
				endTime   = endXdr.getEndTime();
				
				//组合话单
				XdrCompoundSourceVolte compVolteXdr  = new XdrCompoundSourceVolte(procedureType,startTime,endTime,procedureStatus,
						callingNum,calledNum,xdrNumber,singles);
				// 重排序
				Collections.sort(singles, XdrCompoundSourceVolte.XDR_VOLTE_COMPARATOR);
				
				// The total length is the common header's body length plus the VoLTE body length,
				// computed after sorting.
				XdrCompoundCommon common = new XdrCompoundCommon(0,city,rat,xdrType,xdrId,imsi,imei,msisdn);
				common.setLength(common.getBodyLength()+compVolteXdr.getBodyLength());
				compVolteXdr.setCommon(common);
				//<---------加入都到组合话单结果中
				compInfo.getCxdrs().add(compVolteXdr);
			}
				
		}
		//2）未组话单，做为单接口话单输出
		//TODO 非组合话单处理
		maxStartTime = cutoffStart(maxStartTime, xdrs);
		// Unjoined records are output if produce start is at least cut-off minus DIFF_MILLS. With
		// a cut-off of 60000, a record starting at 49999 is dropped and one starting at 50000 is
		// kept.
		for (XdrSingleSource xdr : xdrs) {
			if(!xdr.isComped()){
				if(xdr.getProduceStartTime() >= (maxStartTime - DIFF_MILLS))
				compInfo.getXdrs().add(xdr);
			}
		}
			
		return compInfo;
	}
	
	/**
	 * Maps MW procedure types 1, 2, 5, 6, 7 and 8 to themselves; every other type, including 3 and
	 * 4, gives 255.
	 */
	private int getCompMWProcedureType(XdrSingleSourceSIP sip) {
		int ret = 255;
		int procedureType = sip.getProcedureType();
		switch(procedureType){
			case 1: //MO
				ret = 1;
				break;
			case 2: //MT
				ret = 2;
				break;
			case 5: //Reg
				ret = 5;
				break;
			case 6: //ReReg
				ret = 6;
				break;
			case 7: //UPDATE
				ret = 7;
				break;
			case 8: //Subcribe
				ret = 8;
				break;
			default:
			break;	
		}
		return ret;
	}

	/**
	 * Maps ISC procedure types 3 and 4 to themselves; every other type gives 255, so it does not
	 * become a main procedure.
	 */
	private int getCompISCProcedureType(XdrSingleSourceSIP sip) {
		int ret = 255;
		int procedureType = sip.getProcedureType();
		switch(procedureType){
			case 3: //ORIG
				ret = 3;
				break;
			case 4: //TERM
				ret = 4;
				break;
			default:
			break;	
		}
		return ret;
	}

		//sv xdr 流程类型
		private int getCompSVProcedureType(XdrSingleSourceSV sv) {
			// Only SV procedure type 1 yields 1; every other type yields the 255 not-main marker.
			int ret = 255;
			int procedureType = sv.getProcedureType();
			switch(procedureType){
				case 1: //SRVCC_CS_TO_PS
					ret = 1;
					break;
				default:
				break;	
			}
			return ret;
		}
	
	//------------------------其他函数------------------------------------	
	//获得起止时间之间（含边界）的集合
	public List<XdrSingleSource> getBetween(TreeMap<Long,List<XdrSingleSource>> map,long start,long end){
		// Inclusive on both ends. Keys are walked in ascending order and the walk stops at the
		// first key above end: keys 5, 10, 20, 21 with start 10 and end 20 return the lists at 10
		// and 20.
		List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
		for (Entry<Long,List<XdrSingleSource>> entry : map.entrySet()) {
			long time= entry.getKey();
			if(time >= start && time <=end){
				rets.addAll(entry.getValue());
			}else if(time >end){
				break;
			}
		}
		return rets;
	}
	//获得起止时间之间（不含边界）的集合
	public List<XdrSingleSource> getBetween1(TreeMap<Long,List<XdrSingleSource>> map,long start,long end){
		// Exclusive on both ends and stops at the first key at or above end: keys 5, 10, 15, 20
		// with start 10 and end 20 return only the list at 15.
		List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
		for (Entry<Long,List<XdrSingleSource>> entry : map.entrySet()) {
			long time= entry.getKey();
			if(time > start && time <end){
				rets.addAll(entry.getValue());
			}else if(time >=end){
				break;
			}
		}
		return rets;
	}
	//取出开始时间在区间内、结束时间晚于end且流程类型为6的sip集合
	public List<XdrSingleSource> getBetweenandenddateandtype6(TreeMap<Long,List<XdrSingleSource>> map,long start,long end){
		// Candidates come from the strict start-time window of getBetween1. A SIP record is kept
		// only if its produce end is after end and its procedure type is 6; non-SIP records are
		// skipped.
		List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
		List<XdrSingleSource> startTimelist=getBetween1(map, start, end);
		for (XdrSingleSource xdr :startTimelist ) {
			if(xdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP)xdr;
				if(sip.getProduceEndTime()>end){
					if(sip.getProcedureType()==6){
						rets.add(sip);
					}
				}
				
			}
		}
		return rets;
	}
	
	
	//list转换为VolteMainProcedureInfo种
	List<VolteMainProcedureInfo> XdrSingleSourceListgetVolteMainProcedureInfoList(List<XdrSingleSource> list){
		// Wraps each SIP record as a main procedure of type 6 carrying its own produce times,
		// callId and icid; non-SIP records are dropped.
		List<VolteMainProcedureInfo> rets = new ArrayList<VolteMainProcedureInfo>();
		for (XdrSingleSource xdr : list) {
			if(xdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip=(XdrSingleSourceSIP)xdr;
				rets.add(new VolteMainProcedureInfo(sip,6,sip.getProduceStartTime(),sip.getProduceEndTime(),sip.getCallId(),sip.getIcid()));
			}
		}
		return rets;
	}
	/***
	 * 测试重写的equals和hashcode方法
	 * @param args
	 * @throws DecoderException 
	 */
	public static void main(String[] args) throws DecoderException {
		// Builds two SIP records that differ only in their xdrId arrays, adds both to a HashSet
		// and prints each stored id. How many are printed depends on XdrSingleSourceSIP's equals
		// and hashCode.
		List<XdrSingleSourceSIP> list1 = new ArrayList<XdrSingleSourceSIP>();
		byte[] xdrId1=Hex.decodeHex("016620f30b5b42403362393037323835ffffffffff0664008080611874f46801".toCharArray());

		byte[] xdrId2=Hex.decodeHex("11016620f30b5b42403362393037323835ffffffffff0664008080611874f46801".toCharArray());
		
		XdrSingleSourceSIP sip1 = new XdrSingleSourceSIP();
		sip1.setCommon(new XdrSingleCommon(0, "", (short) 0, xdrId1, (short) 0, "", "", ""));
		list1.add(sip1);
		
		List<XdrSingleSourceSIP> list2 = new ArrayList<XdrSingleSourceSIP>();
		
		XdrSingleSourceSIP sip2 = new XdrSingleSourceSIP();
		sip2.setCommon(new XdrSingleCommon(0, "", (short) 0, xdrId2, (short) 0, "", "", ""));
		list2.add(sip2);
		
		Set<XdrSingleSourceSIP> ts = new HashSet<XdrSingleSourceSIP>();
		ts.addAll(list1);
		ts.addAll(list2);
		for (XdrSingleSource ss1 : ts) {
			System.out.print(Hex.encodeHexString(ss1.getCommon().getXdrId())+"===============");
		}
		
	}
}
