/*
 * Merges one key's batch of single-interface XDR records into compound VoLTE signaling records,
 * and returns them together with the records left unmerged. call decodes every payload into one
 * list. prepare sorts that list by interface number into call-id and icid hash maps, start-time
 * TreeMaps and pending lists, and chooses the main procedures. search links each main procedure to
 * related records by id and by time window in a CompVolteIndexInfo, and compound turns each of
 * those into an XdrCompoundSourceVolteSignaling. The indexes live in local variables passed as
 * parameters, and the comped flag that compound sets on consumed records later separates merged
 * records from leftovers, so the three steps have to run in that order.
 */
package com.calsanix.lte.processor.compound;

import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.model.single.XdrSingleSourceRX;
import com.calsanix.lte.model.single.XdrSingleSourceS10S11;
import com.calsanix.lte.model.single.XdrSingleSourceS1MME;
import com.calsanix.lte.model.single.XdrSingleSourceS6a;
import com.calsanix.lte.model.single.XdrSingleSourceSGs;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

import scala.Tuple2;

/**
 * Compounder subclass whose call method is the unit of work: one call receives one key with its
 * grouped payloads and returns a single CompInfo. The indexes are local variables of call and are
 * passed explicitly, so one group's indexes are not visible to the next call. The public
 * getBetween-style helpers near the end are range scans over start-time TreeMaps that search uses
 * for its time windows.
 */
public class VolteSignalingXdrCompound5 extends Compounder {
	
	private static final long serialVersionUID = 7925599617618970777L;

	// 时间窗口(ms) 2分钟
    public static long DIFF_MILLS = 1000 * 60 * 2;

    // S1MME关联时间窗口 2秒
    public static long S1MME_AFTER_MILLS = 1000 * 2;

    /**
     * One decoder instance is used for every payload of every call. decode turns one byte array
     * into a CompMessage whose getXdrs list is appended in full, so one payload can contribute
     * several records.
     */
    XdrCustomBytesDecoder decoder = new XdrCustomBytesDecoder();

    /**
     * The key in t._1 is not read; only the payloads in t._2 matter. prepare must fill the local
     * indexes before search reads them, and compound must mark consumed records comped before it
     * picks leftovers, so reordering the steps would leave search with empty indexes or compound
     * with unmarked records. An empty payload group still returns a one-element list holding a
     * CompInfo to which nothing was added.
     */
    @Override
    public Iterable<CompInfo> call(Tuple2<String, Iterable<byte[]>> t) throws Exception {

        // Flattens every decoded record into one pool. prepare classifies this pool, and compound
        // later scans it again for records that no compound record consumed, so its order is also
        // the order of the returned leftovers.
        List<XdrSingleSource> xdrs = new ArrayList<>();
        for (byte[] load : t._2) {
        	CompMessage compMessage = decoder.decode(load);
            xdrs.addAll(compMessage.getXdrs());
        }

        // Main procedures built from SIP records on interfaces 14 and 18. search turns each entry
        // into at least one CompVolteIndexInfo, and the entry's cspt selects the linking rule.
        List<VolteMainProcedureInfo> voltempInfos = new ArrayList<>();
        // Hash indexes from a SIP call id or icid to the records carrying it, with one map per
        // interface and id kind. prepare skips null and empty ids, so a record without an id is
        // reachable only through a start-time map, and only if its interface has one. GM has a
        // call-id index but no icid index.
        Map<String, List<XdrSingleSource>> callIDMWMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> icIDMWMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> callIDMGMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> icIDMGMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> callIDMIMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> icIDMIMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> callIDMJMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> icIDMJMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> callIDISCMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> icIDISCMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> callIDGMMap = new HashMap<>();
        Map<String, List<XdrSingleSource>> callIDI2Map = new HashMap<>();
        Map<String, List<XdrSingleSource>> icIDI2Map = new HashMap<>();

        // Start-time indexes keyed by produce start time in milliseconds. TreeMap keeps keys
        // ascending, which lets getBetween, getBefore and the InDiff helpers stop at the first key
        // past their window. Records with an identical start time share one list under the same
        // key.
        TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap = new TreeMap<>();
        
        // SV main procedures are kept apart from voltempInfos because search handles them in a
        // second loop. That loop tags them with cspt 6 and links other records by time only, not
        // by ids.
        List<VolteMainProcedureInfo> voltesvmpInfos = new ArrayList<>();

        //获取6的sip流程
        TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap = new TreeMap<>();
        // SIP start-time indexes. The MW, ISC and GM maps feed the time-window lookups in search.
        // MW and ISC records are added whatever their procedure type, so each lookup filters by
        // type itself.
        TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> GMStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap = new TreeMap<>();
        
        // Index from S1MME lowID to the S1MME records carrying it. Once search picks an S1MME
        // record as a main record, this map supplies the other records that share its lowID.
        Map<String, List<XdrSingleSource>> lowIDS1mmeMap = new HashMap<>();
        TreeMap<Long, List<XdrSingleSource>> s1mmeStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> s6aStartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> s11StartTimeMap = new TreeMap<>();
        TreeMap<Long, List<XdrSingleSource>> sgsStartTimeMap = new TreeMap<>();
        
        // Pending MW Register, Deregister and Calling records, and pending ISC Rdregister records.
        // prepare promotes one record from each non-empty list to a main procedure. search later
        // scans the lists for the other records sharing that main's icid, so three Register
        // records yield one main procedure and up to three matched MW records.
        List<XdrSingleSource> RegisterList = new ArrayList<>();
        List<XdrSingleSource> DeregisterList = new ArrayList<>();
        List<XdrSingleSource> CallingList = new ArrayList<>();
        List<XdrSingleSource> RdregisterList = new ArrayList<>();
        
        // Fills every index, list and map passed in. They are all empty beforehand and are mutated
        // in place.
        prepare(xdrs, voltempInfos, callIDMWMap, icIDMWMap, callIDMGMap, icIDMGMap, callIDMIMap, icIDMIMap, callIDMJMap, 
        		icIDMJMap,callIDISCMap, icIDISCMap, callIDGMMap, callIDI2Map, icIDI2Map, CXStartTimeMap, DXStartTimeMap, SHStartTimeMap, 
        		DHStartTimeMap,GXStartTimeMap,RXStartTimeMap, voltesvmpInfos, MWStartTimeMap, ISCStartTimeMap, GMStartTimeMap, I2StartTimeMap, 
        		lowIDS1mmeMap, s1mmeStartTimeMap, s6aStartTimeMap, s11StartTimeMap, sgsStartTimeMap,
        		RegisterList, DeregisterList, CallingList, RdregisterList);

        // Returns one CompVolteIndexInfo per main procedure. A calling procedure can also add a
        // called-side info, and each SV main procedure adds one more.
        List<CompVolteIndexInfo> compIndexs = search(xdrs, voltempInfos, callIDMWMap, icIDMWMap, callIDMGMap, icIDMGMap, callIDMIMap,
        		icIDMIMap, callIDMJMap, icIDMJMap, callIDISCMap, icIDISCMap,callIDGMMap,callIDI2Map,icIDI2Map,CXStartTimeMap, DXStartTimeMap, SHStartTimeMap, DHStartTimeMap,GXStartTimeMap,RXStartTimeMap
                , voltesvmpInfos, MWStartTimeMap, ISCStartTimeMap, GMStartTimeMap, I2StartTimeMap, lowIDS1mmeMap, s1mmeStartTimeMap, s6aStartTimeMap, s11StartTimeMap, sgsStartTimeMap,
                RegisterList, DeregisterList,CallingList,RdregisterList);

        // Builds the compound records from the index infos, then collects unmerged leftovers from
        // the same xdrs list.
        CompInfo compInfo = compound(xdrs, compIndexs);
        return Arrays.asList(compInfo);
    }

    /**
     * 记录主流程xdrs，以及按照startTime记录xdr
     */
    private void prepare(List<XdrSingleSource>xdrs,List<VolteMainProcedureInfo> voltempInfos, Map<String, List<XdrSingleSource>> callIDMWMap, Map<String, List<XdrSingleSource>> icIDMWMap,
            		Map<String, List<XdrSingleSource>> callIDMGMap,Map<String, List<XdrSingleSource>> icIDMGMap,Map<String, List<XdrSingleSource>> callIDMIMap,Map<String, List<XdrSingleSource>> icIDMIMap,Map<String, List<XdrSingleSource>> callIDMJMap,Map<String, List<XdrSingleSource>> icIDMJMap,Map<String, List<XdrSingleSource>> callIDISCMap,Map<String, List<XdrSingleSource>> icIDISCMap,Map<String, List<XdrSingleSource>> callIDGMMap,Map<String, List<XdrSingleSource>> callIDI2Map,Map<String, List<XdrSingleSource>> icIDI2Map,TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap,
            		TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap,TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap,TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap,TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap,TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap,List<VolteMainProcedureInfo> voltesvmpInfos,TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap,TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap,TreeMap<Long, List<XdrSingleSource>> GMStartTimeMap,TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap,Map<String, List<XdrSingleSource>> lowIDS1mmeMap, TreeMap<Long, List<XdrSingleSource>> s1mmeStartTimeMap,
                    TreeMap<Long, List<XdrSingleSource>> s6aStartTimeMap,TreeMap<Long, List<XdrSingleSource>> s11StartTimeMap,TreeMap<Long, List<XdrSingleSource>> sgsStartTimeMap,List<XdrSingleSource> RegisterList,List<XdrSingleSource> DeregisterList,List<XdrSingleSource> CallingList,List<XdrSingleSource> RdregisterList) {

        // 统计录入
        int size = xdrs.size();
        // Single pass over the records in list order. Each record enters only the structures for
        // its interface number. Interfaces without a case, for example 8 or 24, are skipped here
        // but stay in xdrs, so compound can still return them as leftovers.
        for (int i = 0; i < size; i++) {
            XdrSingleSource xdr = xdrs.get(i);

            XdrSingleCommon common = xdr.getCommon();
            // The interface number from the common header selects both the cast and the target
            // indexes. A record whose number does not match its class fails the cast with
            // ClassCastException.
            int Interface = common.getInterface();
            switch (Interface) {

                // MW records. getCompMWProcedureType yields 1, 2, 5, 6, 7, 8 or 255. Types 6, 7
                // and 8 become main procedures at once; 1 goes to RegisterList, 2 to
                // DeregisterList and 5 to CallingList; 255 is only indexed. For example, raw
                // procedure type 3 maps to 255, so that record can be linked by id or time but
                // never drives a compound record.
                case 14: {
                	XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;
                    int compMwProType = getCompMWProcedureType(mw);
                    String callidmw = mw.getCallId();
                    String icidmw = mw.getIcid();
                	if(!(compMwProType ==255||compMwProType ==1||compMwProType ==2||compMwProType ==4||compMwProType ==5)){
                		//放MW主流程集合里面
                    	voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType, mw.getProduceStartTime(), mw.getProduceEndTime(), callidmw, icidmw));
                	}else if(compMwProType ==1){
                		//放MW主流程Register集合里面
                		RegisterList.add(xdr);
                	}else if(compMwProType ==2||compMwProType ==4){
                		//放MW主流程Deregister集合里面
                		DeregisterList.add(xdr);
                	}else if(compMwProType ==5){
                		//放MW主流程Calling集合里面
                		CallingList.add(xdr);
                	}
                	// Null and empty call ids are skipped, so records that lack one are not
                	// grouped together under the empty key. The list for a call id is created on
                	// its first use.
                	if(callidmw != null && !callidmw.equals("")){
                		//索引callidmw
                		List<XdrSingleSource> callIDMWList = callIDMWMap.get(callidmw);
                		if (callIDMWList == null) {
                			callIDMWList = new ArrayList<>();
                			callIDMWMap.put(callidmw, callIDMWList);
                		}
                		callIDMWList.add(mw);
                	}
                	if(icidmw != null && !icidmw.equals("")) {
                		//索引icidmw
                        List<XdrSingleSource> icIDMWList = icIDMWMap.get(icidmw);
                        if (icIDMWList == null) {
                            icIDMWList = new ArrayList<>();
                            icIDMWMap.put(icidmw, icIDMWList);
                        }
                        icIDMWList.add(mw);
                	}
                	
                	// Every MW record enters the time map whatever its type. The Deregister,
                	// Rdregister and SV lookups in search select MW records by start time first
                	// and filter by procedure type afterwards.
                	long MWStartTime = mw.getProduceStartTime();
                    List<XdrSingleSource> MWList = MWStartTimeMap.get(MWStartTime);
                    if (MWList == null) {
                    	MWList = new ArrayList<>();
                    	MWStartTimeMap.put(MWStartTime, MWList);
                    }
                    MWList.add(mw);
                	
                    break;
                }

                // MG records are reachable only through their call-id and icid indexes. There is
                // no MG start-time map, so search links MG records by id alone, in the calling and
                // cspt 8 cases.
                case 15: {
                	XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;
                	String callidmg = mg.getCallId();
                	String icidmg = mg.getIcid();
                	if(callidmg != null && !callidmg.equals("")){
                		//索引callidmg
                		List<XdrSingleSource> callIDMGList = callIDMGMap.get(callidmg);
                		if (callIDMGList == null) {
                			callIDMGList = new ArrayList<>();
                			callIDMGMap.put(callidmg, callIDMGList);
                		}
                		callIDMGList.add(mg);
                	}
                	if(icidmg != null && !icidmg.equals("")) {
                		//索引icidmg
                        List<XdrSingleSource> icIDMGList = icIDMGMap.get(icidmg);
                        if (icIDMGList == null) {
                            icIDMGList = new ArrayList<>();
                            icIDMGMap.put(icidmg, icIDMGList);
                        }
                        icIDMGList.add(mg);
                	}
                    break;
                }

                // MI records follow the same id-only indexing as MG.
                case 16: {
                	XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;
                	String callidmi = mi.getCallId();
                	String icidmi = mi.getIcid();
                	if(callidmi != null && !callidmi.equals("")){
                		//索引callidmi
                		List<XdrSingleSource> callIDMIList = callIDMIMap.get(callidmi);
                		if (callIDMIList == null) {
                			callIDMIList = new ArrayList<>();
                			callIDMIMap.put(callidmi, callIDMIList);
                		}
                		callIDMIList.add(mi);
                	}
                	if(icidmi != null && !icidmi.equals("")) {
                		//索引icidmi
                        List<XdrSingleSource> icIDMIList = icIDMIMap.get(icidmi);
                        if (icIDMIList == null) {
                        	icIDMIList = new ArrayList<>();
                            icIDMIMap.put(icidmi, icIDMIList);
                        }
                        icIDMIList.add(mi);
                	}
                    break;
                }

                // MJ records are indexed like MG and MI. search reads them in the calling case
                // through icid and in cspt 8 through call id.
                case 17: {
                	XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;
                	String callidmj = mj.getCallId();
                	String icidmj = mj.getIcid();
                	if(callidmj != null && !callidmj.equals("")){
                		//索引callidmj
                		List<XdrSingleSource> callIDMJList = callIDMJMap.get(callidmj);
                		if (callIDMJList == null) {
                			callIDMJList = new ArrayList<>();
                			callIDMJMap.put(callidmj, callIDMJList);
                		}
                		callIDMJList.add(mj);
                	}
                	if(icidmj != null && !icidmj.equals("")) {
                		//索引icidmj
                        List<XdrSingleSource> icIDMJList = icIDMJMap.get(icidmj);
                        if (icIDMJList == null) {
                            icIDMJList = new ArrayList<>();
                            icIDMJMap.put(icidmj, icIDMJList);
                        }
                        icIDMJList.add(mj);
                	}
                    break;
                }

                // ISC records. getCompISCProcedureType yields 3, 4 or 255. Type 3 is queued in
                // RdregisterList for later promotion, while 4 and 255 are only indexed. Indexed
                // ISC records still matter: search picks ISC records with raw type 2 or 4 by icid
                // when it builds a Deregister compound record.
                case 18: {
                	XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
                	int compIscProType = getCompISCProcedureType(isc);
                	String callidisc = isc.getCallId();
                	String icidisc = isc.getIcid();
                	if(!(compIscProType ==255||compIscProType ==3||compIscProType ==4)){
                		//放ISC主流程集合里面
                    	voltempInfos.add(new VolteMainProcedureInfo(isc, compIscProType, isc.getProduceStartTime(), isc.getProduceEndTime(), callidisc, icidisc));
                	}else if(compIscProType ==3){
                		//放ISC主流程Rdregister集合里面
                		RdregisterList.add(xdr);
                	}
                	if(callidisc != null && !callidisc.equals("")){
                		//索引callidisc
                		List<XdrSingleSource> callIDISCList = callIDISCMap.get(callidisc);
                		if (callIDISCList == null) {
                			callIDISCList = new ArrayList<>();
                			callIDISCMap.put(callidisc, callIDISCList);
                		}
                		callIDISCList.add(isc);
                	}
                	if(icidisc != null && !icidisc.equals("")) {
                		//索引icidisc
                        List<XdrSingleSource> icIDISCList = icIDISCMap.get(icidisc);
                        if (icIDISCList == null) {
                            icIDISCList = new ArrayList<>();
                            icIDISCMap.put(icidisc, icIDISCList);
                        }
                        icIDISCList.add(isc);
                	}
                	
                	// The ISC start-time map feeds the SV loop in search, which looks for type-6
                	// ISC records inside the SV window.
                	long ISCStartTime = isc.getProduceStartTime();
                    List<XdrSingleSource> ISCList = ISCStartTimeMap.get(ISCStartTime);
                    if (ISCList == null) {
                    	ISCList = new ArrayList<>();
                    	ISCStartTimeMap.put(ISCStartTime, ISCList);
                    }
                    ISCList.add(isc);
                	
                    break;
                }

                // GM records get a call-id index and a start-time map but no icid index. search
                // finds GM Register and Deregister records by time span, and cspt 8 GM records by
                // call id.
                case 13: {
                	
                    XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;
                	String callidgm = gm.getCallId();
                	if(callidgm != null && !callidgm.equals("")){
                		//索引callidgm
                		List<XdrSingleSource> callIDGMList = callIDGMMap.get(callidgm);
                		if (callIDGMList == null) {
                			callIDGMList = new ArrayList<>();
                			callIDGMMap.put(callidgm, callIDGMList);
                		}
                		callIDGMList.add(gm);
                	}
                	
                	long GMStartTime = gm.getProduceStartTime();
                    List<XdrSingleSource> GMList = GMStartTimeMap.get(GMStartTime);
                    if (GMList == null) {
                    	GMList = new ArrayList<>();
                    	GMStartTimeMap.put(GMStartTime, GMList);
                    }
                    GMList.add(gm);
                	
                    break;
                }

                // I2 records are indexed by call id and icid.
                case 27: {
                	XdrSingleSourceSIP i2 = (XdrSingleSourceSIP) xdr;
                	String callidi2 = i2.getCallId();
                	String icidi2 = i2.getIcid();
                	if(callidi2 != null && !callidi2.equals("")){
                		//索引callidi2
                		List<XdrSingleSource> callIDI2List = callIDI2Map.get(callidi2);
                		if (callIDI2List == null) {
                			callIDI2List = new ArrayList<>();
                			callIDI2Map.put(callidi2, callIDI2List);
                		}
                		callIDI2List.add(i2);
                	}
                	if(icidi2 != null && !icidi2.equals("")) {
                		//索引icidi2
                        List<XdrSingleSource> icIDI2List = icIDI2Map.get(icidi2);
                        if (icIDI2List == null) {
                            icIDI2List = new ArrayList<>();
                            icIDI2Map.put(icidi2, icIDI2List);
                        }
                        icIDI2List.add(i2);
                	}
                	
                    break;
                }

                // SV records. getCompSVProcedureType returns 1 for raw type 1 and 255 for anything
                // else, so only raw type-1 records become SV main procedures. Their call id and
                // icid are left empty because the SV loop in search links records by time only.
                case 19: {
                	XdrSingleSourceSV sv = (XdrSingleSourceSV) xdr;
                	int compSvProType = getCompSVProcedureType(sv);
                	String callidsv = "";
                	String icidsv = "";
                	if(compSvProType != 255){
                		//放SV主流程集合里面
                		voltesvmpInfos.add(new VolteMainProcedureInfo(sv, compSvProType, sv.getProduceStartTime(), sv.getProduceEndTime(), callidsv, icidsv));
                		System.out.print("成功设置一个SV主流程,流程类型为:"+compSvProType);
                	}
                    break;
                }
                
                // Interface 20 records, cast as Diameter (CX). Only a start-time map is built;
                // search attaches CX records by window around Register and Deregister main
                // procedures.
                case 20: {
                	
                    XdrSingleSourceDIA cx = (XdrSingleSourceDIA) xdr;
                	long cxStartTime = cx.getProduceStartTime();
                    List<XdrSingleSource> cxList = CXStartTimeMap.get(cxStartTime);
                    if (cxList == null) {
                    	cxList = new ArrayList<>();
                    	CXStartTimeMap.put(cxStartTime, cxList);
                    }
                    cxList.add(cx);

                    break;
                }
                
                // Interface 21 (DX) records are indexed by start time only.
                case 21: {
                	
                    XdrSingleSourceDIA dx = (XdrSingleSourceDIA) xdr;
                	long dxStartTime = dx.getProduceStartTime();
                    List<XdrSingleSource> dxList = DXStartTimeMap.get(dxStartTime);
                    if (dxList == null) {
                    	dxList = new ArrayList<>();
                    	DXStartTimeMap.put(dxStartTime, dxList);
                    }
                    dxList.add(dx);
                	
                    break;
                }
                
                // Interface 22 (SH) records; search collects them in the Deregister and Rdregister
                // windows.
                case 22: {
                	
                    XdrSingleSourceDIA sh = (XdrSingleSourceDIA) xdr;
                	long shStartTime = sh.getProduceStartTime();
                    List<XdrSingleSource> shList = SHStartTimeMap.get(shStartTime);
                    if (shList == null) {
                    	shList = new ArrayList<>();
                    	SHStartTimeMap.put(shStartTime, shList);
                    }
                    shList.add(sh);
                	
                    break;
                }
                
                // Interface 23 (DH) records get a start-time index only.
                case 23: {
                	
                    XdrSingleSourceDIA dh = (XdrSingleSourceDIA) xdr;
                	long dhStartTime = dh.getProduceStartTime();
                    List<XdrSingleSource> dhList = DHStartTimeMap.get(dhStartTime);
                    if (dhList == null) {
                    	dhList = new ArrayList<>();
                    	DHStartTimeMap.put(dhStartTime, dhList);
                    }
                    dhList.add(dh);
                	
                    break;
                }
                
                // Interface 25 records are decoded into the same class as interface 26, but they
                // are kept in their own start-time map.
                case 25: {
                	
                    XdrSingleSourceRX gx = (XdrSingleSourceRX) xdr;
                	long gxStartTime = gx.getProduceStartTime();
                    List<XdrSingleSource> gxList = GXStartTimeMap.get(gxStartTime);
                    if (gxList == null) {
                    	gxList = new ArrayList<>();
                    	GXStartTimeMap.put(gxStartTime, gxList);
                    }
                    gxList.add(gx);
                	
                    break;
                }

                // Interface 26 (RX) records get a start-time index only.
                case 26: {
                	
                    XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
                	long rxStartTime = rx.getProduceStartTime();
                    List<XdrSingleSource> rxList = RXStartTimeMap.get(rxStartTime);
                    if (rxList == null) {
                    	rxList = new ArrayList<>();
                    	RXStartTimeMap.put(rxStartTime, rxList);
                    }
                    rxList.add(rx);
                	
                    break;
                }
                
                // S1MME records get two indexes. The lowID index lets search collect the
                // companions of a chosen S1MME main record. The start-time index is what search
                // scans for candidates around each SIP main procedure.
                case 5: {
                	
                	XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
                    String lowID = s1mme.getLowID();
                    if(lowID != null && !lowID.equals("")){
                    	//索引lowid
                        List<XdrSingleSource> lowIDList = lowIDS1mmeMap.get(lowID);
                        if (lowIDList == null) {
                        	lowIDList = new ArrayList<>();
                        	lowIDS1mmeMap.put(lowID, lowIDList);
                        }
                        lowIDList.add(s1mme);
                    }
                	long s1mmeStartTime = s1mme.getProduceStartTime();
                    List<XdrSingleSource> s1mmeList = s1mmeStartTimeMap.get(s1mmeStartTime);
                    if (s1mmeList == null) {
                    	s1mmeList = new ArrayList<>();
                    	s1mmeStartTimeMap.put(s1mmeStartTime, s1mmeList);
                    }
                    s1mmeList.add(s1mme);
                	
                    break;
                }
                
                // S6a records are indexed by start time; search attaches them by window in the
                // Register and calling cases.
                case 6: {
                	
                    XdrSingleSourceS6a s6a = (XdrSingleSourceS6a) xdr;
                	long s6aStartTime = s6a.getProduceStartTime();
                    List<XdrSingleSource> s6aList = s6aStartTimeMap.get(s6aStartTime);
                    if (s6aList == null) {
                    	s6aList = new ArrayList<>();
                    	s6aStartTimeMap.put(s6aStartTime, s6aList);
                    }
                    s6aList.add(s6a);
                	
                    break;
                }
                
                // S11 records are indexed by start time. search uses them by window in cspt 1, 2,
                // 5 and 6 and in the SV loop.
                case 7: {
                	
                    XdrSingleSourceS10S11 s11 = (XdrSingleSourceS10S11) xdr;
                	long s11StartTime = s11.getProduceStartTime();
                    List<XdrSingleSource> s11List = s11StartTimeMap.get(s11StartTime);
                    if (s11List == null) {
                    	s11List = new ArrayList<>();
                    	s11StartTimeMap.put(s11StartTime, s11List);
                    }
                    s11List.add(s11);
                	
                    break;
                }
                
                // SGs records are indexed by start time and used in the Register and Deregister
                // windows.
                case 9: {
                	
                    XdrSingleSourceSGs sgs = (XdrSingleSourceSGs) xdr;
                	long sgsStartTime = sgs.getProduceStartTime();
                    List<XdrSingleSource> sgsList = sgsStartTimeMap.get(sgsStartTime);
                    if (sgsList == null) {
                    	sgsList = new ArrayList<>();
                    	sgsStartTimeMap.put(sgsStartTime, sgsList);
                    }
                    sgsList.add(sgs);
                	
                    break;
                }

            }

        }
        // Promotes one pending Register record to a main procedure. The list is sorted in place
        // with XDR_SINGLE_SOURCE_COMPARATOR and its first element is taken, so a group yields at
        // most one Register compound record however many Register records it holds. search then
        // pulls in the remaining ones through the shared icid, scanning the list in this sorted
        // order.
        if((RegisterList!=null)&&(RegisterList.size()>0)){
        	//新增MW Register主流程
        	System.out.print("MW主流程RegisterList的数量为:"+RegisterList.size());
        	Collections.sort(RegisterList,XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);//排好顺序
        	XdrSingleSourceSIP mw = (XdrSingleSourceSIP) RegisterList.get(0);
            int compMwProType = getCompMWProcedureType(mw);
            String callidmw = mw.getCallId();
            String icidmw = mw.getIcid();
            //放MW主流程集合里面
            voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType, mw.getProduceStartTime(), mw.getProduceEndTime(), callidmw, icidmw));
            System.out.print("成功设置一个MW主流程Register,流程类型为:"+compMwProType);
        }
        
        // Same promotion for Deregister. The first record after sorting becomes the main
        // procedure, and its cspt is recomputed through getCompMWProcedureType, which gives 2.
        if((DeregisterList!=null)&&(DeregisterList.size()>0)){
        	//新增MW Deregister主流程
        	System.out.print("MW主流程DeregisterList的数量为:"+DeregisterList.size());
        	Collections.sort(DeregisterList,XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);//排好顺序
        	XdrSingleSourceSIP mw = (XdrSingleSourceSIP) DeregisterList.get(0);
        	int compMwProType = getCompMWProcedureType(mw);
        	String callidmw = mw.getCallId();
        	String icidmw = mw.getIcid();
        	//放MW主流程集合里面
        	voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType, mw.getProduceStartTime(), mw.getProduceEndTime(), callidmw, icidmw));
        	System.out.print("成功设置一个MW主流程Deregister,流程类型为:"+compMwProType);
        }
        
        // Calling promotion: the first sorted record becomes a main procedure with cspt 5. In
        // search this record only supplies the icid; the compound record's real main record is the
        // first callside-1 record found there.
        if((CallingList!=null)&&(CallingList.size()>0)){
        	//新增MW Calling主流程
        	System.out.print("MW主流程CallingList的数量为:"+CallingList.size());
        	Collections.sort(CallingList,XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);//排好顺序
        	XdrSingleSourceSIP mw = (XdrSingleSourceSIP) CallingList.get(0);
        	int compMwProType = getCompMWProcedureType(mw);
        	String callidmw = mw.getCallId();
        	String icidmw = mw.getIcid();
        	//放MW主流程集合里面
        	voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType, mw.getProduceStartTime(), mw.getProduceEndTime(), callidmw, icidmw));
        	System.out.print("成功设置一个MW主流程Calling,流程类型为:"+compMwProType);
        }
        
        // Rdregister promotion from ISC: the first sorted record becomes a main procedure with
        // cspt 3. The later icid match in search finds this same record again.
        if((RdregisterList!=null)&&(RdregisterList.size()>0)){
        	//新增ISC Rdregister主流程
        	System.out.print("ISC主流程Rdregister"+"List的数量为:"+RdregisterList.size());
        	Collections.sort(RdregisterList,XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);//排好顺序
        	XdrSingleSourceSIP isc = (XdrSingleSourceSIP) RdregisterList.get(0);
        	int compIscProType = getCompISCProcedureType(isc);
        	String callidisc = isc.getCallId();
        	String icidisc = isc.getIcid();
        	//放ISC主流程集合里面
        	voltempInfos.add(new VolteMainProcedureInfo(isc, compIscProType, isc.getProduceStartTime(), isc.getProduceEndTime(), callidisc, icidisc));
        	System.out.print("成功设置一个ISC主流程Rdregister,流程类型为:"+compIscProType);
        }

    }

    /**
     * 根据索引查询关联xdr
     */
    private List<CompVolteIndexInfo> search(List<XdrSingleSource>xdrs,List<VolteMainProcedureInfo> voltempInfos, Map<String, List<XdrSingleSource>> callIDMWMap, Map<String, List<XdrSingleSource>> icIDMWMap,
    		Map<String, List<XdrSingleSource>> callIDMGMap,Map<String, List<XdrSingleSource>> icIDMGMap,Map<String, List<XdrSingleSource>> callIDMIMap,Map<String, List<XdrSingleSource>> icIDMIMap,Map<String, List<XdrSingleSource>> callIDMJMap,Map<String, List<XdrSingleSource>> icIDMJMap,Map<String, List<XdrSingleSource>> callIDISCMap,Map<String, List<XdrSingleSource>> icIDISCMap,Map<String, List<XdrSingleSource>> callIDGMMap,Map<String, List<XdrSingleSource>> callIDI2Map,Map<String, List<XdrSingleSource>> icIDI2Map,TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap,
    		TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap,TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap,TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap,TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap,TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap,
    		List<VolteMainProcedureInfo> voltesvmpInfos,TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap,TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap,TreeMap<Long, List<XdrSingleSource>> GMStartTimeMap,TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap, 
    		Map<String, List<XdrSingleSource>> lowIDS1mmeMap,
            TreeMap<Long, List<XdrSingleSource>> s1mmeStartTimeMap,TreeMap<Long, List<XdrSingleSource>> s6aStartTimeMap,TreeMap<Long, List<XdrSingleSource>> s11StartTimeMap,TreeMap<Long, List<XdrSingleSource>> sgsStartTimeMap,
            List<XdrSingleSource> RegisterList,List<XdrSingleSource> DeregisterList,List<XdrSingleSource> CallingList,List<XdrSingleSource> RdregisterList) {

        // Walks voltempInfos first and voltesvmpInfos second, and returns index infos in that
        // order. For SIP main procedures, cspt picks the linking rule. Register (1), Deregister
        // (2) and Rdregister (3) match pending lists by icid and widen time windows. Calling (5)
        // splits related SIP records by call side. 6 links by icid, and 7 and 8 link by call id.
        List<CompVolteIndexInfo> ret = new ArrayList<>();
        for (VolteMainProcedureInfo info : voltempInfos) {

            // A second info, indexInfo1, is created for the called side of a call. Only case 5
            // gives it a main record, and it is returned only when that happens.
            CompVolteIndexInfo indexInfo = new CompVolteIndexInfo();
            //新增一路cspt=5的非主流程合成话单用来标记肯定是被叫的
            CompVolteIndexInfo indexInfo1 = new CompVolteIndexInfo();
            long startTime = info.getStartTime();
            long endTime = info.getEndTime();
            // endTime1 starts as the main end time. Cases 1, 2 and 3 stretch it to the latest end
            // of the icid-matched pending records, so lookups built on it cover the whole matched
            // exchange, while lookups on endTime keep the main record's own span.
            long endTime1 = info.getEndTime();
            String callId = info.getCallID();
            String icId = info.getIcID();
            // These are keys derived from S1MME. lowID feeds the lowID index after an S1MME main
            // record is found. The S1AP id and group id link calling and called S1MME records in
            // case 5. They stay empty or zero when no S1MME record matches.
            String lowID = "";
            long mmeUeS1apid = 0;
            int mmeGroupid = 0;
            XdrSingleSource mainXdr = info.getMainXdr();

            int cspt = info.getCspt();

            // The cspt is stored on both infos and later becomes the compound procedure type, so
            // the calling and called records of one call both carry type 5.
            indexInfo.setVoltecspt(cspt);
            //新增的cspt=5的非主流程合成话单用来标记肯定是被叫的
            indexInfo1.setVoltecspt(cspt);
            switch (cspt) {
                // Register (cspt 1). The main record is itself in RegisterList, so its own icid
                // matches and it reappears in the MW list. compound skips it there by comparing
                // hex-encoded xdrIds.
                case 1: {
                    indexInfo.setMainXdr(mainXdr);
                    //使用icid在RegisterList中匹配
                    if((RegisterList!=null)&&(RegisterList.size()>0)){
                        if ((icId != null)&&(!icId.equals(""))) {
                        	List<XdrSingleSource> MwRegisterresultList= new ArrayList<>();
                        	for (int i=0;i<RegisterList.size();i++){
                        		XdrSingleSource xdr = RegisterList.get(i);
                        		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                        		// Matching uses exact icid equality. Register records with another
                        		// icid are ignored here and do not join this compound record.
                        		if(sip.getIcid().equals(icId)){
                        	        MwRegisterresultList.add(xdr);
                        	        // Worked example: the main ends at 1000 and a matched record
                        	        // ends at 1500, so endTime1 becomes 1500. A matched record
                        	        // ending at 900 leaves it at 1000.
                        	        endTime1 = Math.max(endTime1, xdr.getProduceEndTime());
                        	        System.out.print("合成一个MW,Register,icid为:"+icId);
		                    	}
		                    }
                        	if((MwRegisterresultList!=null) && (MwRegisterresultList.size()>0)){
                    			indexInfo.setMwXdrs(MwRegisterresultList);          				
	                    		// endTime1 has become the latest end time of the matched Register
	                    		// entries and the main flow. The CX window below then runs from
	                    		// startTime to that time. With no match, endTime1 stays equal to
	                    		// the main flow's end.
                    		} 
                            
                        }
                    }
                    // A GM Register record must start at or before the main start, end at or after
                    // the main end, and have procedure type 1, so it encloses the MW exchange.
                    // With a main from 100 to 200, a type-1 GM record from 90 to 250 qualifies,
                    // and one from 90 to 150 does not.
                    List<XdrSingleSource> GmRegisterList = getBefore(GMStartTimeMap, startTime);
                    if ((GmRegisterList != null) && (GmRegisterList.size() > 0)) {
                    	List<XdrSingleSource> GmRegisterresultList = new ArrayList<>();
                    	for (XdrSingleSource xdr : GmRegisterList) {
                    		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                    		if((xdr.getProduceEndTime() >= endTime)&&(sip.getProcedureType()==1)){
			              	     GmRegisterresultList.add(xdr);
			              	     System.out.print("合成一个GM,Register");
                    		}
                    	}
                    	if((GmRegisterresultList!=null) && (GmRegisterresultList.size()>0)){  
                    		indexInfo.setGmXdrs(GmRegisterresultList);
                    	}
                    }
                    // CX records are taken by start time in [startTime, endTime1], both ends
                    // inclusive, so a CX record starting exactly at the last Register end is still
                    // included.
                    List<XdrSingleSource> CxRegisterList = getBetween(CXStartTimeMap, startTime, endTime1);
                    if ((CxRegisterList != null) && (CxRegisterList.size() > 0)) {
                        indexInfo.setCxXdrs(CxRegisterList);
                        System.out.print("合成一组CX,Register");
                    }
                    
                    
                    // Looks for an S1MME main record among records starting at or before the SIP
                    // start, in ascending start order. The first type-100 record with bearers ends
                    // the scan whether or not one of its bearers has type 1 and QCI 5. A type-18
                    // record qualifies only if its first bearer has both. A match moves startTime
                    // and endTime to that S1MME record, so the S6a, S11 and SGs windows follow it.
                    List<XdrSingleSource> S1mmeRegisterList = getBefore(s1mmeStartTimeMap, startTime);
                    if ((S1mmeRegisterList != null) && (S1mmeRegisterList.size() > 0)) {
                    
                    	for (XdrSingleSource xdr : S1mmeRegisterList) {
                    		XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
                    		
			              	 if(s1mme.getProcedureType() == 100  && s1mme.getBearers().size() > 0){
			           			for(int i=0; i< s1mme.getBearers().size(); i++){
			           				if(s1mme.getBearers().get(i).getBearerType()==1 && s1mme.getBearers().get(i).getBearerQCI()==5){
						              	 indexInfo.setS1mmeMainXdrs(Arrays.asList(xdr));
						    			 startTime = s1mme.getProduceStartTime();
						    			 endTime = s1mme.getProduceEndTime();
						                 lowID = s1mme.getLowID();
			           				    System.out.print("成功合成一个S1MME主流程!!!");
			           					break;
			           				}
			           			}
			           			break;
			           		}
			           		else if (s1mme.getProcedureType() == 18  && s1mme.getBearers().size() > 0&& s1mme.getBearers().get(0).getBearerType()==1 && s1mme.getBearers().get(0).getBearerQCI()==5){
			           				 indexInfo.setS1mmeMainXdrs(Arrays.asList(xdr));
			           				 startTime = s1mme.getProduceStartTime();
			           				 endTime = s1mme.getProduceEndTime();
			           				 lowID = s1mme.getLowID();
			           				 System.out.print("成功合成一个S1MME主流程!!!");
			           				 break;
			           		}
                    	}
                    }
                    // When an S1MME main record was found, every S1MME record sharing its lowID is
                    // attached, the main one included; compound skips that duplicate by checking
                    // s1mmeMainXdrs. Without a match lowID stays empty and no list is set.
                    if(lowID != null && !lowID.equals("")){
                    	indexInfo.setS1mmeXdrs(lowIDS1mmeMap.get(lowID));
                    }
                    // These windows use startTime and endTime: the S1MME main record's span if one
                    // matched, otherwise the SIP main span. getBetween returns an empty list, not
                    // null, when nothing falls inside.
                    indexInfo.setS6aXdrs(getBetween(s6aStartTimeMap, startTime, endTime));
                    indexInfo.setS11Xdrs(getBetween(s11StartTimeMap, startTime, endTime));
                    indexInfo.setSgsXdrs(getBetween(sgsStartTimeMap, startTime, endTime));
                    break;
                    
                }
                // Deregister (cspt 2). This case collects icid-matched Deregister MW records, ISC
                // records of raw type 2 or 4 sharing the icid, and type-2 GM records spanning the
                // main. It adds type-8 GM and MW records in the widened window, CX and SH records,
                // and a type-6 S1MME record that starts after the main start.
                case 2: {
                    indexInfo.setMainXdr(mainXdr);
                    //使用icid在DeregisterList中匹配
                    if((DeregisterList!=null)&&(DeregisterList.size()>0)){
                        if ((icId != null)&&(!icId.equals(""))) {
                        	List<XdrSingleSource> MwDeregisterresultList= new ArrayList<>();
                        	for (int i=0;i<DeregisterList.size();i++){
                        		XdrSingleSource xdr = DeregisterList.get(i);
			              		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              		if(sip.getIcid().equals(icId)){
			              			MwDeregisterresultList.add(xdr);
			              			endTime1 = Math.max(endTime1, xdr.getProduceEndTime());
			              			System.out.print("合成一个MW,Deregister,icid为:"+icId);
			              		}	              		
                        	}
                        	if((MwDeregisterresultList!=null) && (MwDeregisterresultList.size()>0)){
                    			indexInfo.setMwXdrs(MwDeregisterresultList);
                    		} 
                            
                        }
                    }
                    if((icId != null)&&(!icId.equals(""))){
                    	// ISC records come through the icid index, not a pending list, and are
                    	// kept only when their raw procedure type is 4 or 2.
                    	List<XdrSingleSource> IscRdderegisterList = icIDISCMap.get(icId);
                    	if ((IscRdderegisterList != null) && (IscRdderegisterList.size() > 0)) {
                    		List<XdrSingleSource> IscDeregisterresultList = new ArrayList<>();
                    		for (XdrSingleSource xdr : IscRdderegisterList) {
			              	     XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              	     
			              	     if((sip.getProcedureType()==4)||(sip.getProcedureType()==2)){
			              	    	 IscDeregisterresultList.add(xdr);
			              	    	 System.out.print("合成一个ISC,Deregister,icid为:"+icId);
			              	     }
                    		}
                    		if((IscDeregisterresultList!=null) && (IscDeregisterresultList.size()>0)){
	                    		indexInfo.setIscXdrs(IscDeregisterresultList);
                    		}
                    	}
                    }
                    
                    // GM selection for Deregister keeps type-2 records that start at or before the
                    // main start and end at or after its end.
                    List<XdrSingleSource> GmDeregisterList = getBefore(GMStartTimeMap, startTime);
                    if ((GmDeregisterList != null) && (GmDeregisterList.size() > 0)) {
                    	List<XdrSingleSource> GmRegisterresultList = new ArrayList<>();
                    	for (XdrSingleSource xdr : GmDeregisterList) {
                    		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                    		if((xdr.getProduceEndTime() >= endTime)&&(sip.getProcedureType()==2)){
			              	     GmRegisterresultList.add(xdr);
			              	     System.out.print("合成一个GM,Deregister,type=2");
                    		}
                    	}
                    	
                    	// Type-8 GM records are taken by start time in [startTime, endTime1] and
                    	// appended to the same list. This lookup sits inside the preceding check,
                    	// so it runs only when at least one GM record starts at or before the main
                    	// start.
                    	List<XdrSingleSource> GmDeregisterList1 = getBetween(GMStartTimeMap, startTime, endTime1);
                    	if ((GmDeregisterList1 != null) && (GmDeregisterList1.size() > 0)) {
                    		for (XdrSingleSource xdr : GmDeregisterList1) {
                    			XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                    			if(sip.getProcedureType()==8){
			              	     GmRegisterresultList.add(xdr);
			              	     System.out.print("合成一个GM,Deregister,type=8");
                    			}
                    		}
                    	}
                    	
                    	if((GmRegisterresultList!=null) && (GmRegisterresultList.size()>0)){  
                    		indexInfo.setGmXdrs(GmRegisterresultList);
                    	}
                    }
                    
                    
                    //找到MW所有记录（MW当前记录和MW之后记录）
                    List<XdrSingleSource> MwDeregisterList = getBetween(MWStartTimeMap, startTime, endTime1);
                    // MW records starting inside [startTime, endTime1] are kept only with
                    // procedure type 8. The Deregister records themselves have type 2, so this
                    // window does not add them a second time.
                    if ((MwDeregisterList != null) && (MwDeregisterList.size() > 0)) {
                    	List<XdrSingleSource> MwDeregisterresultList = new ArrayList<>();
                    	for (XdrSingleSource xdr : MwDeregisterList) {
                    		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
	              			//消息大类:8，类型:8,MWSUBSCRIBE(订阅事件)
	              			
			              	if(sip.getProcedureType()==8){
			              		MwDeregisterresultList.add(xdr);
				              	System.out.print("合成一个MW,Deregister,type=8");
			              	}
	              			
	              		} 
                    	if((MwDeregisterresultList!=null) && (MwDeregisterresultList.size()>0)){  
                    		// getMwXdrs returns the list set above from the Deregister match, so
                    		// addAll extends that same list. When no Deregister record matched,
                    		// the type-8 list becomes the MW list instead.
                    		if(indexInfo.getMwXdrs()!=null){
                    			indexInfo.getMwXdrs().addAll(MwDeregisterresultList);
	              			}else{
	              				indexInfo.setMwXdrs(MwDeregisterresultList);
	              			}
                    	}
                    }
                    
                    // The CX and SH windows reuse endTime1, so they also cover matched Deregister
                    // records that end after the main record.
                    List<XdrSingleSource> CxDeregisterList = getBetween(CXStartTimeMap, startTime, endTime1);
                    if ((CxDeregisterList != null) && (CxDeregisterList.size() > 0)) {
                        indexInfo.setCxXdrs(CxDeregisterList);
                        System.out.print("合成一组CX,Deregister");
                    }
                    
                    List<XdrSingleSource> ShDeregisterList = getBetween(SHStartTimeMap, startTime, endTime1);
                    if ((ShDeregisterList != null) && (ShDeregisterList.size() > 0)) {
                        indexInfo.setShXdrs(ShDeregisterList);
                        System.out.print("合成一组SH,Deregister");
                    }

                    // Unlike Register, the S1MME candidate must start strictly after the SIP
                    // start. getAfter returns candidates in ascending start order, so the first
                    // type-6 record wins and its span replaces the window used for S11 and SGs.
                    List<XdrSingleSource> S1mmeDeregisterList = getAfter(s1mmeStartTimeMap, startTime);
                    if ((S1mmeDeregisterList != null) && (S1mmeDeregisterList.size() > 0)) {
                    	for (XdrSingleSource xdr : S1mmeDeregisterList) {
                    		XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
                    		if(s1mme.getProcedureType() == 6){
			              	 	indexInfo.setS1mmeMainXdrs(Arrays.asList(xdr));
			              	 	startTime = s1mme.getProduceStartTime();
			    				endTime = s1mme.getProduceEndTime();
			    				lowID = s1mme.getLowID();
			    				break;
                    		}
                    	}
                    }
                    
                    if(lowID != null && !lowID.equals("")){
                    	indexInfo.setS1mmeXdrs(lowIDS1mmeMap.get(lowID));
                    }
                    // No S6a records are linked for Deregister; only S11 and SGs are, within the
                    // possibly moved window.
                    indexInfo.setS11Xdrs(getBetween(s11StartTimeMap, startTime, endTime));
                    indexInfo.setSgsXdrs(getBetween(sgsStartTimeMap, startTime, endTime));
                    break;
                }

                // Rdregister (cspt 3). The main record is an ISC record taken from RdregisterList,
                // so the icid match returns it too; compound skips it in the ISC list by equality.
                case 3: {
                	indexInfo.setMainXdr(mainXdr);
                	//使用icid在RdregisterList中匹配
                    if((RdregisterList!=null)&&(RdregisterList.size()>0)){
                    	if ((icId != null)&&(!icId.equals(""))) {
                        	List<XdrSingleSource> IscRdregisterresultList= new ArrayList<>();
                        	for (int i=0;i<RdregisterList.size();i++){
                        		XdrSingleSource xdr = RdregisterList.get(i);
			              		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              		if(sip.getIcid().equals(icId)){
			              			IscRdregisterresultList.add(xdr);
			              			endTime1 = Math.max(endTime1, xdr.getProduceEndTime());
			              			System.out.print("合成一个ISC,Rdregister,icid为:"+icId);
			              		}	              		
                        	}
                        	if((IscRdregisterresultList!=null) && (IscRdregisterresultList.size()>0)){
                        		indexInfo.setIscXdrs(IscRdregisterresultList);
		                    	// endTime1 has become the latest end time of the matched Rdregister
		                    	// entries and the main flow, which widens the MW and SH windows
		                    	// below. With no match it equals the main flow's end.
                    		} 
                            
                        }
                    }
                    
                    
                    //找到MW所有记录（MW当前记录和MW之后记录）
                    List<XdrSingleSource> MwRdregisterList = getBetween(MWStartTimeMap, startTime, endTime1);
                    // MW type-8 records inside [startTime, endTime1] become the MW list. No other
                    // MW records are set in this case, so setMwXdrs replaces nothing.
                    if ((MwRdregisterList != null) && (MwRdregisterList.size() > 0)) {
                    	List<XdrSingleSource> MwRdregisterresultList = new ArrayList<>();
                    	for (XdrSingleSource xdr : MwRdregisterList) {
                    		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
	              			//消息大类:8，类型:8,MWSUBSCRIBE(订阅事件)
	              			
			              	if(sip.getProcedureType()==8){
			              		MwRdregisterresultList.add(xdr);
				              	System.out.print("合成一个MW,Rdregister,type=8");
			              	}
	              			
	              		} 
                    	if((MwRdregisterresultList!=null) && (MwRdregisterresultList.size()>0)){  
              				indexInfo.setMwXdrs(MwRdregisterresultList);
                    	}
                    }
                    // SH records are taken by start time in [startTime, endTime1]. No CX, GM or
                    // S1MME lookups are made for Rdregister.
                    List<XdrSingleSource> ShRdregisterList = getBetween(SHStartTimeMap, startTime, endTime1);
                    if ((ShRdregisterList != null) && (ShRdregisterList.size() > 0)) {
                        indexInfo.setShXdrs(ShRdregisterList);
                        System.out.print("合成一组SH,Rdregister");
                    }
                    break;
                }

                // Calling (cspt 5). Icid-matched SIP records from MW, MG, MI, MJ and ISC are
                // gathered into one list per interface, and both infos get these lists. Each
                // record is also sorted by call side: 1 goes to callside1List and 2 to
                // callside2List, while other values stay in the lists without picking a side. The
                // main record from prepare only supplies the icid; this case never sets it as
                // indexInfo's main record.
                case 5: {
                	
                	List<XdrSingleSource> callside1List = new ArrayList<>();
                	List<XdrSingleSource> callside2List = new ArrayList<>();
                	
                	//使用icid在CallingList中匹配
                    if((CallingList!=null)&&(CallingList.size()>0)){
                    	if ((icId != null)&&(!icId.equals(""))) {
                        	List<XdrSingleSource> MwCallingresultList= new ArrayList<>();
                        	for (XdrSingleSource xdr : CallingList) {
			              		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              		// MW candidates come from CallingList, so they are already Calling
			              		// records. The MG, MI, MJ and ISC candidates below come from the
			              		// icid indexes and must have raw procedure type 5.
			              		if(sip.getIcid().equals(icId)){
			              			MwCallingresultList.add(xdr);
			              			System.out.print("合成一个MW,Calling,icid为:"+icId);
			              			if(sip.getCallSide()==1){
				              			callside1List.add(xdr);
				              		}else if(sip.getCallSide()==2){
				              			callside2List.add(xdr);
				              		}   
			              		}	              		
                        	}
                        	if((MwCallingresultList!=null) && (MwCallingresultList.size()>0)){
                        		indexInfo.setMwXdrs(MwCallingresultList);
                        		// Both infos receive the same list object, so the calling and
                        		// called compound records can list the same SIP records.
                        		indexInfo1.setMwXdrs(MwCallingresultList);
                        	}
                    	}
                    }
                    if((icId != null)&&(!icId.equals(""))){
                    	//使用icid在IcIDMGMap索引
                    	List<XdrSingleSource> MgCallingList = icIDMGMap.get(icId);
                    	if ((MgCallingList != null) && (MgCallingList.size() > 0)) {
                    		List<XdrSingleSource> MgCallingresultList = new ArrayList<>();
                    		for (XdrSingleSource xdr : MgCallingList) {
			              	     XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              	     if(sip.getProcedureType()==5){
			              	    	 	MgCallingresultList.add(xdr);
				              	    	System.out.print("合成一个MG,Calling,icid为:"+icId);
				              		if(sip.getCallSide()==1){
				              			callside1List.add(xdr);
				              		}else if(sip.getCallSide()==2){
				              			callside2List.add(xdr);
				              		}
			              	     }
                    		}
                    		if((MgCallingresultList!=null) && (MgCallingresultList.size()>0)){
	                    		indexInfo.setMgXdrs(MgCallingresultList);
	                    		indexInfo1.setMgXdrs(MgCallingresultList);
                    		}
                    	}
                    	//使用icid在IcIDMIMap索引
                    	List<XdrSingleSource> MiCallingList = icIDMIMap.get(icId);
                    	if ((MiCallingList != null) && (MiCallingList.size() > 0)) {
                    		List<XdrSingleSource> MiCallingresultList = new ArrayList<>();
                    		for (XdrSingleSource xdr : MiCallingList) {
			              	     XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              	    
			              	     if(sip.getProcedureType()==5){
			              	    	 	MiCallingresultList.add(xdr);
			              	    	 	System.out.print("合成一个Mi,Calling,icid为:"+icId);
			              	    	 	if(sip.getCallSide()==1){
					              			callside1List.add(xdr);
					              		}else if(sip.getCallSide()==2){
					              			callside2List.add(xdr);
					              		}
			              	     }
                    		}
                    		if((MiCallingresultList!=null) && (MiCallingresultList.size()>0)){
	                    		indexInfo.setMiXdrs(MiCallingresultList);
	                    		indexInfo1.setMiXdrs(MiCallingresultList);
                    		}
                    	}
                    	//使用icid在IcIDMJMap索引
                    	List<XdrSingleSource> MjCallingList = icIDMJMap.get(icId);
                    	if ((MjCallingList != null) && (MjCallingList.size() > 0)) {
                    		List<XdrSingleSource> MjCallingresultList = new ArrayList<>();
                    		for (XdrSingleSource xdr : MjCallingList) {
			              	     XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              	    
			              	     if(sip.getProcedureType()==5){
			              	    	 		MjCallingresultList.add(xdr);
				              	    	 	System.out.print("合成一个Mj,Calling,icid为:"+icId);
				              		if(sip.getCallSide()==1){
				              			callside1List.add(xdr);
				              		}else if(sip.getCallSide()==2){
				              			callside2List.add(xdr);
				              		}
			              	     }
                    		}
                    		if((MjCallingresultList!=null) && (MjCallingresultList.size()>0)){
	                    		indexInfo.setMjXdrs(MjCallingresultList);
	                    		indexInfo1.setMjXdrs(MjCallingresultList);
                    		}
                    	}
                    	//使用icid在IcIDISCMap索引
	                    List<XdrSingleSource> IscCallingList = icIDISCMap.get(icId);
	                    if ((IscCallingList != null) && (IscCallingList.size() > 0)) {
	                    	List<XdrSingleSource> IscCallingresultList = new ArrayList<>();
	                    	for (XdrSingleSource xdr : IscCallingList) {
			              	     XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
			              	    
			              	     if(sip.getProcedureType()==5){
			              	    	 IscCallingresultList.add(xdr);
			              	    	 System.out.print("合成一个ISC,Calling,icid为:"+icId);
			              	    	if(sip.getCallSide()==1){
			              	    		callside1List.add(xdr);
			              	    	}else if(sip.getCallSide()==2){
			              	    		callside2List.add(xdr);
			              	    	}
			              	     }
	                    	}
	                    	if((IscCallingresultList!=null) && (IscCallingresultList.size()>0)){
		                    	indexInfo.setIscXdrs(IscCallingresultList);
		                    	indexInfo1.setIscXdrs(IscCallingresultList);
	                    	}
	                    }
                    }
                    //最早的callside=1话单作为主叫主流程，最早的callside=2话单作为被叫主流程
                    if((callside1List!=null) && (callside1List.size()>0)){
                        // After sorting with XDR_SINGLE_SOURCE_COMPARATOR, the first callside-1
                        // record becomes indexInfo's main record. With no callside-1 record it
                        // stays null; ret still receives indexInfo, but compound skips it.
                        Collections.sort(callside1List,XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);
                    	indexInfo.setMainXdr(callside1List.get(0));
                    }
                    if((callside2List!=null) && (callside2List.size()>0)){
                    	Collections.sort(callside2List,XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);
                    	// The first sorted callside-2 record becomes the called-side main record,
                    	// and only then is indexInfo1 added to ret.
                    	indexInfo1.setMainXdr(callside2List.get(0));
                    }
                    
                    // Calling-side S1MME uses records starting in [startTime - S1MME_AFTER_MILLS,
                    // startTime). With startTime 10000 and the 2000 ms window, that means keys
                    // 8000 to 9999. The first type-2 record is kept, its S1AP id and group id are
                    // saved, and startTime and endTime move to its span.
                    List<XdrSingleSource> S1mmecallingList = getBeforeInDiff(s1mmeStartTimeMap, startTime, S1MME_AFTER_MILLS);
                    if ((S1mmecallingList != null) && (S1mmecallingList.size() > 0)) {
                    	for (XdrSingleSource xdr : S1mmecallingList) {
                    		XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
			              	if(s1mme.getProcedureType() == 2){
			              	 	indexInfo.setS1mmeIngXdrs(Arrays.asList(xdr));
			              	 	startTime = s1mme.getProduceStartTime();
			                    endTime = s1mme.getProduceEndTime();
			                    mmeUeS1apid = s1mme.getMmeUeS1apID();
			                    mmeGroupid = s1mme.getMmeGroupID();
			                    break;
			              	}
                    	}
                    	
                    }
                    // Next, S1MME records starting after startTime that have one of the listed
                    // procedure types and the same S1AP and group ids each replace the
                    // calling-side list. The last match in start-time order therefore ends up as
                    // its single entry. If no type-2 record was found the ids are still 0, so only
                    // records whose ids are both 0 can match.
                    List<XdrSingleSource> S1mmecallingtypeList = getAfter(s1mmeStartTimeMap, startTime);
                    if ((S1mmecallingtypeList != null) && (S1mmecallingtypeList.size() > 0)) {
			              for (XdrSingleSource xdr : S1mmecallingtypeList) {
			              	 XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
			              	 if (((s1mme.getProcedureType() == 9) || (s1mme.getProcedureType() == 10) || (s1mme.getProcedureType() == 11)||(s1mme.getProcedureType() == 12)||(s1mme.getProcedureType() == 13)||(s1mme.getProcedureType() == 15)||(s1mme.getProcedureType() == 16)||(s1mme.getProcedureType() == 17)||(s1mme.getProcedureType() == 19)||(s1mme.getProcedureType() == 20)||(s1mme.getProcedureType() == 21)) && (mmeUeS1apid == s1mme.getMmeUeS1apID())&& (mmeGroupid == s1mme.getMmeGroupID())) {
			              	   indexInfo.setS1mmeIngXdrs(Arrays.asList(xdr));
			                }
			              }  
                    }
                    // Calling-side S6a and S11 windows use the type-2 S1MME record's span when one
                    // was found, otherwise the SIP main span.
                    indexInfo.setS6aIngXdrs(getBetween(s6aStartTimeMap, startTime, endTime));
                    indexInfo.setS11IngXdrs(getBetween(s11StartTimeMap, startTime, endTime));
                    
                    
                    // The called side starts from the possibly moved startTime and takes S1MME
                    // records in (startTime, startTime + 2000]. For example, a calling-side type-2
                    // record starting at 9500 moves this search to (9500, 11500]. The first type-4
                    // record is kept, and its ids replace the calling-side ids.
                    List<XdrSingleSource> S1mmecalledList = getAfterInDiff(s1mmeStartTimeMap, startTime, S1MME_AFTER_MILLS);
                    if ((S1mmecalledList != null) && (S1mmecalledList.size() > 0)) {
                    	for (XdrSingleSource xdr : S1mmecalledList) {
                    		XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
			              	if(s1mme.getProcedureType() == 4){
			              	 	indexInfo.setS1mmeEdXdrs(Arrays.asList(xdr));
			              	 	startTime = s1mme.getProduceStartTime(); 
		                    	 endTime = s1mme.getProduceEndTime();
		                    	 mmeUeS1apid = s1mme.getMmeUeS1apID();
		                    	 mmeGroupid = s1mme.getMmeGroupID();
		                    	 break;
			              	}
                    	}         	
                    }
                    // Repeats the calling-side follow-up scan, now matched against the type-4
                    // record's ids; again the last match in start-time order replaces the list.
                    List<XdrSingleSource> S1mmecalledtypeList = getAfter(s1mmeStartTimeMap, startTime);
                    if ((S1mmecalledtypeList != null) && (S1mmecalledtypeList.size() > 0)) {
			              for (XdrSingleSource xdr : S1mmecalledtypeList) {
			              	 XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
			              	 if (((s1mme.getProcedureType() == 9) || (s1mme.getProcedureType() == 10) || (s1mme.getProcedureType() == 11)||(s1mme.getProcedureType() == 12)||(s1mme.getProcedureType() == 13)||(s1mme.getProcedureType() == 15)||(s1mme.getProcedureType() == 16)
			              			 ||(s1mme.getProcedureType() == 17)||(s1mme.getProcedureType() == 19)||(s1mme.getProcedureType() == 20)||(s1mme.getProcedureType() == 21)) && (mmeUeS1apid == s1mme.getMmeUeS1apID())&& (mmeGroupid == s1mme.getMmeGroupID())) {
			              	 indexInfo.setS1mmeEdXdrs(Arrays.asList(xdr));
			                }
			              }  
                    }
                    
                    // Called-side S6a and S11 windows use the current startTime and endTime, which
                    // have moved twice if both a type-2 and a type-4 record were found.
                    indexInfo.setS6aEdXdrs(getBetween(s6aStartTimeMap, startTime, endTime));
                    indexInfo.setS11EdXdrs(getBetween(s11StartTimeMap, startTime, endTime));
                    break;
                    
                }

                // cspt 6. MW and ISC records come straight from the icid index, the main record
                // included, and compound skips that duplicate. An S1MME record of type 11 or 20
                // starting within 2000 ms after the main start becomes the S1MME main record and
                // moves the window.
                case 6: {
                    indexInfo.setMainXdr(mainXdr);
                    if ((icId != null)&&(!icId.equals(""))) {
                        indexInfo.setMwXdrs(icIDMWMap.get(icId));
                        indexInfo.setIscXdrs(icIDISCMap.get(icId));
                    }
                    
                    
                    List<XdrSingleSource> S1mmeInviteList = getAfterInDiff(s1mmeStartTimeMap,startTime,S1MME_AFTER_MILLS);
                    if ((S1mmeInviteList != null) && (S1mmeInviteList.size() > 0)) {
                    	for (XdrSingleSource xdr : S1mmeInviteList) {
                    		XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
			              	if((s1mme.getProcedureType() == 11)||(s1mme.getProcedureType() == 20)){
			              		indexInfo.setS1mmeMainXdrs(Arrays.asList(xdr));
			              		startTime = s1mme.getProduceStartTime();
	                            endTime = s1mme.getProduceEndTime();
			              	 	break;
			              	} 
                    	}         	
                    }
                    
                    
                    // S11 records starting in [startTime - 2000, startTime). The window is
                    // measured from the S1MME record when one was found, otherwise from the SIP
                    // main start.
                    List<XdrSingleSource> S11InviteList = getBeforeInDiff(s11StartTimeMap,startTime,S1MME_AFTER_MILLS);
                    if ((S11InviteList != null) && (S11InviteList.size() > 0)) {
                    	indexInfo.setS11Xdrs(S11InviteList);       	
                    }
                    break;
                }

                // cspt 7 links MW and ISC records that share the main record's call id, with no
                // time-based lookups.
                case 7: {
                    indexInfo.setMainXdr(mainXdr);
                    if ((callId != null)&&(!callId.equals(""))) {
                        indexInfo.setMwXdrs(callIDMWMap.get(callId));
                        indexInfo.setIscXdrs(callIDISCMap.get(callId));
                    }
                    
                    break;
                }

                // cspt 8 links MW, MG, MI, MJ, ISC and GM records that share the main record's
                // call id. An empty call id leaves every list unset.
                case 8: {
                    indexInfo.setMainXdr(mainXdr);
                    if ((callId != null)&&(!callId.equals(""))) {
                        indexInfo.setMwXdrs(callIDMWMap.get(callId));
                        indexInfo.setMgXdrs(callIDMGMap.get(callId));
                        indexInfo.setMiXdrs(callIDMIMap.get(callId));
                        indexInfo.setMjXdrs(callIDMJMap.get(callId));
                        indexInfo.setIscXdrs(callIDISCMap.get(callId));
                        indexInfo.setGmXdrs(callIDGMMap.get(callId));
                    }
                    break;
                }
            }
            // indexInfo is appended even when case 5 left it without a main record; compound
            // filters those out with its null check.
            ret.add(indexInfo);
            //新增的cspt=5的非主流程合成话单用来标记肯定是被叫的
            if(indexInfo1.getMainXdr()!=null){
            	ret.add(indexInfo1);
            	System.out.print("合成一个callside=2的合成话单");
            }
        }
        
        // SV main procedures get cspt 6 and are also put in their own SV list. compound writes a
        // main entry only for SIP main records, so without setSvXdrs the SV record would not
        // appear among the singles.
        for (VolteMainProcedureInfo info : voltesvmpInfos) {
        	CompVolteIndexInfo indexInfo = new CompVolteIndexInfo();
            long startTime = info.getStartTime();
            long endTime = info.getEndTime();
            XdrSingleSource mainXdr = info.getMainXdr();
            indexInfo.setVoltecspt(6);
            indexInfo.setMainXdr(mainXdr);
            indexInfo.setSvXdrs(Arrays.asList(mainXdr));
            
            // An S1MME record of type 11 or 20 starting within 2000 ms after the SV start moves
            // the window to its own span. The break keeps the earliest such record.
            List<XdrSingleSource> S1mmeJudgeList = getAfterInDiff(s1mmeStartTimeMap, startTime, S1MME_AFTER_MILLS);
            if ((S1mmeJudgeList != null) && (S1mmeJudgeList.size() > 0)) {
            	for (XdrSingleSource xdr : S1mmeJudgeList) {
            		XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
			        if((s1mme.getProcedureType() == 11)||(s1mme.getProcedureType() == 20)){
			        	indexInfo.setS1mmeXdrs(Arrays.asList(xdr));
			        	startTime = xdr.getProduceStartTime();
			        	endTime = xdr.getProduceEndTime();
			        	break;
			        }
            	}   	
            }
            
            // S11 records starting up to 2000 ms before the possibly moved start. The list is set
            // even when it is empty.
            List<XdrSingleSource> S11JudgeList = getBeforeInDiff(s11StartTimeMap,startTime,S1MME_AFTER_MILLS);
            indexInfo.setS11Xdrs(S11JudgeList);
            
            // Keeps MW and ISC records of type 6 that start strictly inside the window and end
            // after it. With a window of 1000 to 2000, a record from 1500 to 2500 qualifies.
            indexInfo.setMwXdrs(getBetweenandenddateandtype6(MWStartTimeMap,startTime,endTime));
            indexInfo.setIscXdrs(getBetweenandenddateandtype6(ISCStartTimeMap,startTime,endTime));
            
            ret.add(indexInfo);
        }
        
        
        return ret;
    }

    /**
     * 合成单条话单
     */
    private CompInfo compound(List<XdrSingleSource>xdrs, List<CompVolteIndexInfo> compIndexs) throws DecoderException {
        // Converts each index info into one XdrCompoundSourceVolteSignaling. The main record
        // supplies the header fields, each linked list becomes single entries in a fixed interface
        // order, and each record written is marked comped. Infos without a main record, or with
        // more than 255 singles, produce no compound record.
        CompInfo compInfo = new CompInfo();

        // 设置复合话单片出，所有xdr起始时间范围不能超过 数据源中最大startTime - 2分钟
        long maxStartTime = Long.MIN_VALUE;

        for (CompVolteIndexInfo compIndex : compIndexs) {
        		
        	//首先获取根据主流程话单获取父类所需的字段信息，包括common，procedure_type,procedure_status和call_id
        	XdrSingleSource mainXdr = compIndex.getMainXdr();
        	// A null main record comes from a calling-side info whose group had no callside-1
        	// record. Such infos add nothing and do not count toward maxStartTime.
        	if(mainXdr==null){
        		System.out.print("主流程为空！！！！！！！！！！！！");
        		continue;
        	} 
        	
			// maxStartTime tracks the largest main start among infos that reach this point,
			// including infos later dropped by the 255 limit. It anchors the leftover filter at
			// the end.
			maxStartTime = Math.max(mainXdr.getProduceStartTime(), maxStartTime);
			XdrSingleCommon mainCommon = mainXdr.getCommon();		
			String city = mainCommon.getCity();		
			short rat = mainCommon.getRat();		
			// Compound records carry xdrType 5, and each one gets a fresh id from XdrIDGenerater.
			short xdrType = 5;		
			byte[] xdrId = XdrIDGenerater.getXdrID();		
			String imsi = mainCommon.getImsi();		
			String imei = mainCommon.getImei();		
			String msisdn = mainCommon.getMsisdn();
			
			// The compound procedure type is the cspt from search, narrowed to short. Calling
			// records get 5 and SV records get 6, for example.
			short procedureType = (short)compIndex.getVoltecspt();
			// Status starts at 255 and is replaced by the SIP main record's status. A failure
			// inside getStatus is swallowed and leaves 255, and a non-SIP main record such as SV
			// keeps 255.
			short procedureStatus = 255 ;
			if(mainXdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				try{
					procedureStatus = sip.getStatus();
				}catch(Exception e){}
			}
			//start_eci
			long sourceEci = IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt();
			int sourceTac = 0xFFFF;
			long destEci = IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt();
			int destTac = 0xFFFF;
			if(mainXdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				try{
					sourceEci = sip.getSourceEci();
				}catch(Exception e){}
				try{
					sourceTac = sip.getSourceTac();
				}catch(Exception e){}
				try{
					destEci = sip.getDestEci();
				}catch(Exception e){}
				try{
					destTac = sip.getDestTac();
				}catch(Exception e){}
			}
			
			// Calling and called numbers start from the SIP main record. While a number is still
			// empty, the SIP blocks below fill it with the first non-empty value in block order:
			// main, MW, MG, MI, MJ, ISC, GM, I2. Non-SIP blocks do not touch them.
			String callingNum = "";
			if(mainXdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				try{
					callingNum = sip.getCallingNum();
				}catch(Exception e){}
			}
			String calledNum = "";
			if(mainXdr instanceof XdrSingleSourceSIP){
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				try{
					calledNum = sip.getCalledNum();
				}catch(Exception e){}
			}
			
			// The first S1MME record that has bearers fills epsBearerNumber and bearers. xdrNumber
			// counts the singles written and is the value later checked against 255.
			short epsBearerNumber = 0;
			List<XdrCompoundSourceVolteSignaling.VolteEpsBearer> bearers = new ArrayList<>();
			short xdrNumber = 0;
			List<XdrCompoundSourceVolteSignaling.volteSignalingSingle> singles = new ArrayList<>();
			
			XdrCompoundSourceVolteSignaling.volteSignalingSingle single = null;
			
			//设置该话单关联xdr的开始时间和结束时间
			long singleXdrStartTime = Long.MAX_VALUE;
			// These trackers hold the earliest start and latest end among the singles, plus the
			// index of the entry holding each. Because the comparisons are >= and <=, a tie moves
			// the index to the later entry: two entries starting at 100 at positions 0 and 3 leave
			// index 3.
			int singleXdrStartIndex = 0;
			long singleXdrEndTime = Long.MIN_VALUE;
			int singleXdrEndIndex = 0;
			
			//设置SIP-主流程
			String xdrIdmain ="";
			// Only a SIP main record produces the first single entry and sets xdrIdmain. For an SV
			// main, xdrIdmain stays empty and the SV record is written from svXdrs instead.
			if(mainXdr instanceof XdrSingleSourceSIP){
				//设置主消息
				//设置xdrId
				xdrIdmain=Hex.encodeHexString(mainCommon.getXdrId());
				
				//设置话单条数
				xdrNumber++;
				//设置已合成状态
				mainXdr.setComped(true);
				
				//设置single话单信息
				XdrSingleSourceSIP mwmain = (XdrSingleSourceSIP) mainXdr;
				if(callingNum.equals("")){
					callingNum = mwmain.getCallingNum();
				};
				if(calledNum.equals("")){
					calledNum = mwmain.getCalledNum();
				}
				long produceStartTimemain = mwmain.getProduceStartTime();
				if(singleXdrStartTime >= produceStartTimemain){
					singleXdrStartTime = produceStartTimemain;
					singleXdrStartIndex = xdrNumber-1;
				}
				long produceEndTimemain = mwmain.getProduceEndTime();
				if(singleXdrEndTime <= produceEndTimemain){
					singleXdrEndTime = produceEndTimemain;
					singleXdrEndIndex = xdrNumber-1;
				}
				// The main entry takes its interface from the record's own header rather than a
				// fixed number. In the calling case the main record can come from MW, MG, MI, MJ
				// or ISC, and in the Rdregister case from ISC.
				single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
						mainXdr.getCommon().getInterface(),
						mwmain.getCommon().getXdrId(), 
						mwmain.getCommon().getMsisdn(),
						mwmain.getProcedureType(), 
						mwmain.getStartTime(),
						mwmain.getEndTime(),
						mwmain.getStatus(),
						0xFFFF, 
						mwmain.getResponseCode(), 
						mwmain.getResponseCode(),
						IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
						0xFFFF,
						(short)0xFF,
						IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
						0xFFFF, 
						IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
						0xFFFF,
						mwmain.getSourceNeIp(),
						mwmain.getSourceNePort(),
						mwmain.getDestNeIp(),
						mwmain.getDestNePort(),
						65535,
						(short)0xFF,
						(short)0xFF,
						(short)0xFF,
						(short)0xFF,
						(short)0xFF,
						(short)0xFF,
						(short)0xFF
				);
				singles.add(single);
				
			}
			
			//设置SIP-MW
			List<XdrSingleSource> mwXdrs = compIndex.getMwXdrs();
			// MW records whose hex-encoded xdrId equals the main record's are skipped. This drops
			// the main record where search put it into the MW list, as in Register, Deregister and
			// cspt 6.
			if (mwXdrs != null && mwXdrs.size() > 0) {
				
				for (XdrSingleSource xdr : mwXdrs) {
					if(!Hex.encodeHexString(xdr.getCommon().getXdrId()).equals(xdrIdmain)){
						//设置话单条数
						xdrNumber++;
						//设置已合成状态
						xdr.setComped(true);
						
						//设置single话单信息
						XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;
						if(callingNum.equals("")){
							callingNum = mw.getCallingNum();
						}
						if(calledNum.equals("")){
							calledNum = mw.getCalledNum();
						}
						long produceStartTime = mw.getProduceStartTime();
						if(singleXdrStartTime >= produceStartTime){
							singleXdrStartTime = produceStartTime;
							singleXdrStartIndex = xdrNumber-1;
						}
						long produceEndTime = mw.getProduceEndTime();
						if(singleXdrEndTime <= produceEndTime){
							singleXdrEndTime = produceEndTime;
							singleXdrEndIndex = xdrNumber-1;
						}
						
						// MW entries are written with interface 14, the same number prepare used
						// to recognise them.
						single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
								(short)14,
								mw.getCommon().getXdrId(), 
								mw.getCommon().getMsisdn(),
								mw.getProcedureType(), 
								mw.getStartTime(),
								mw.getEndTime(),
								mw.getStatus(),
								0xFFFF, 
								mw.getResponseCode(), 
								mw.getResponseCode(),
								IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
								0xFFFF,
								(short)0xFF,
								IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
								0xFFFF, 
								IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
								0xFFFF,
								mw.getSourceNeIp(),
								mw.getSourceNePort(),
								mw.getDestNeIp(),
								mw.getDestNePort(),
								65535,
								(short)0xFF,
								(short)0xFF,
								(short)0xFF,
								(short)0xFF,
								(short)0xFF,
								(short)0xFF,
								(short)0xFF
						);
						
						
						
						singles.add(single);
					}
				}
			}
			
			//设置SIP-MG
			List<XdrSingleSource> mgXdrs = compIndex.getMgXdrs();
			// MG and the SIP lists after it skip the main record by object equality rather than by
			// xdrId. In the calling case the main record may be an MG, MI, MJ or ISC record
			// sitting in its own interface's list.
			if (mgXdrs != null && mgXdrs.size() > 0) {
				
				for (XdrSingleSource xdr : mgXdrs) {
					// 主流程话单已作为第一条输出
					if (xdr.equals(mainXdr)) continue;
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = mg.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = mg.getCalledNum();
					}
					long produceStartTime = mg.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = mg.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)15,
							mg.getCommon().getXdrId(), 
							mg.getCommon().getMsisdn(),
							mg.getProcedureType(), 
							mg.getStartTime(),
							mg.getEndTime(),
							mg.getStatus(),
							0xFFFF, 
							mg.getResponseCode(), 
							mg.getResponseCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							mg.getSourceNeIp(),
							mg.getSourceNePort(),
							mg.getDestNeIp(),
							mg.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
				}
			}
			
			//设置SIP-MI
			List<XdrSingleSource> miXdrs = compIndex.getMiXdrs();
			// MI entries use interface 16 and the same status, response-code and endpoint fields
			// as MG.
			if (miXdrs != null && miXdrs.size() > 0) {
				
				for (XdrSingleSource xdr : miXdrs) {
					// 主流程话单已作为第一条输出
					if (xdr.equals(mainXdr)) continue;
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = mi.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = mi.getCalledNum();
					}
					long produceStartTime = mi.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = mi.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)16,
							mi.getCommon().getXdrId(), 
							mi.getCommon().getMsisdn(),
							mi.getProcedureType(), 
							mi.getStartTime(),
							mi.getEndTime(),
							mi.getStatus(),
							0xFFFF, 
							mi.getResponseCode(), 
							mi.getResponseCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							mi.getSourceNeIp(),
							mi.getSourceNePort(),
							mi.getDestNeIp(),
							mi.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					singles.add(single);
					
				}
			}
			
			//设置SIP-MJ
			List<XdrSingleSource> mjXdrs = compIndex.getMjXdrs();
			// MJ entries use interface 17 with the same layout as the other SIP lists.
			if (mjXdrs != null && mjXdrs.size() > 0) {
				
				for (XdrSingleSource xdr : mjXdrs) {
					// 主流程话单已作为第一条输出
					if (xdr.equals(mainXdr)) continue;
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = mj.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = mj.getCalledNum();
					}
					long produceStartTime = mj.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = mj.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)17,
							mj.getCommon().getXdrId(), 
							mj.getCommon().getMsisdn(),
							mj.getProcedureType(), 
							mj.getStartTime(),
							mj.getEndTime(),
							mj.getStatus(),
							0xFFFF, 
							mj.getResponseCode(), 
							mj.getResponseCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							mj.getSourceNeIp(),
							mj.getSourceNePort(),
							mj.getDestNeIp(),
							mj.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					singles.add(single);
					
				}
			}
			
			//设置SIP-ISC
			List<XdrSingleSource> iscXdrs = compIndex.getIscXdrs();
			// ISC entries use interface 18. The main record is skipped here for Rdregister and for
			// calling records whose main record is ISC.
			if (iscXdrs != null && iscXdrs.size() > 0) {
				
				for (XdrSingleSource xdr : iscXdrs) {
					// 主流程话单已作为第一条输出
					if (xdr.equals(mainXdr)) continue;
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = isc.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = isc.getCalledNum();
					}
					long produceStartTime = isc.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = isc.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)18,
							isc.getCommon().getXdrId(), 
							isc.getCommon().getMsisdn(),
							isc.getProcedureType(), 
							isc.getStartTime(),
							isc.getEndTime(),
							isc.getStatus(),
							0xFFFF, 
							isc.getResponseCode(), 
							isc.getResponseCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							isc.getSourceNeIp(),
							isc.getSourceNePort(),
							isc.getDestNeIp(),
							isc.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					
					
					singles.add(single);
				}
			}
			
			//设置SIP-GM
			List<XdrSingleSource> gmXdrs = compIndex.getGmXdrs();
			// GM records are not checked against the main record, because no main record chosen in
			// search comes from GM. Entries use interface 13.
			if (gmXdrs != null && gmXdrs.size() > 0) {
				
				for (XdrSingleSource xdr : gmXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = gm.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = gm.getCalledNum();
					}
					long produceStartTime = gm.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = gm.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)13,
							gm.getCommon().getXdrId(), 
							gm.getCommon().getMsisdn(),
							gm.getProcedureType(), 
							gm.getStartTime(),
							gm.getEndTime(),
							gm.getStatus(),
							0xFFFF, 
							gm.getResponseCode(), 
							gm.getResponseCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							gm.getSourceNeIp(),
							gm.getSourceNePort(),
							gm.getDestNeIp(),
							gm.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					
					
					singles.add(single);
					
				}
			}
			
			//设置SIP-I2
			List<XdrSingleSource> i2Xdrs = compIndex.getI2Xdrs();
			// I2 entries use interface 27 and are written for whatever list getI2Xdrs returns.
			if (i2Xdrs != null && i2Xdrs.size() > 0) {
				
				for (XdrSingleSource xdr : i2Xdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSIP i2 = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")){
						callingNum = i2.getCallingNum();
					}
					if(calledNum.equals("")){
						calledNum = i2.getCalledNum();
					}
					long produceStartTime = i2.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = i2.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)27,
							i2.getCommon().getXdrId(), 
							i2.getCommon().getMsisdn(),
							i2.getProcedureType(), 
							i2.getStartTime(),
							i2.getEndTime(),
							i2.getStatus(),
							0xFFFF, 
							i2.getResponseCode(), 
							i2.getResponseCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							i2.getSourceNeIp(),
							i2.getSourceNePort(),
							i2.getDestNeIp(),
							i2.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					
					
					singles.add(single);
					
				}
			}

			//设置SV
			List<XdrSingleSource> svXdrs = compIndex.getSvXdrs();
			// SV result is remapped before output: 0 becomes 1, 1 becomes 2, 2 becomes 3, and any
			// other value passes through unchanged. The response-code slots are filled with
			// 0xFFFF.
			if (svXdrs != null && svXdrs.size() > 0) {
				for (XdrSingleSource xdr : svXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSV sv = (XdrSingleSourceSV) xdr;
					long produceStartTime = sv.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = sv.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = sv.getResult();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 2){
						status = 3;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)19,
							sv.getCommon().getXdrId(), 
							sv.getCommon().getMsisdn(),
							sv.getProcedureType(), 
							sv.getStartTime(),
							sv.getEndTime(),
							status,
							0xFFFF, 
							0xFFFF, 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							sv.getSourceNeIp(),
							sv.getSourceNePort(),
							sv.getDestNeIp(),
							sv.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					
					
					singles.add(single);
					
				}
			}
			
			//设置每条diameter话单的信息
			//设置Diameter-CX
			List<XdrSingleSource> cxXdrs = compIndex.getCxXdrs();
			// For Diameter entries the failure cause is the result code unless that equals
			// 4294967295. In that case the experimental result code times 10 is used, and if it is
			// also 4294967295 the cause stays 0xFFFF. For example, result 4294967295 with
			// experimental 5001 gives 50010. Transact status 3 becomes 4, 1 and 2 are kept, other
			// values pass through, and the procedure slot holds the transact type.
			if (cxXdrs != null && cxXdrs.size() > 0) {
				for (XdrSingleSource xdr : cxXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceDIA cx = (XdrSingleSourceDIA) xdr;
					long produceStartTime = cx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = cx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					int FailureCause = 0xFFFF;
					if(cx.getResultCode() != 4294967295L){
						FailureCause = (int) cx.getResultCode();
					}else if(cx.getExperimentalResultCode() != 4294967295L){
						FailureCause = (int) cx.getExperimentalResultCode()*10;
					}
					short status = cx.getTransactStatus();
					if(status == 1){
						status = 1;
					}else if(status == 2){
						status = 2;
					}else if(status == 3){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)20,
							cx.getCommon().getXdrId(), 
							cx.getCommon().getMsisdn(),
							cx.getTransactType(), 
							cx.getStartTime(),
							cx.getEndTime(),
							status,
							0xFFFF, 
							FailureCause, 
							0xFFFF,
							cx.getResultCode(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							cx.getSourceNeIp(),
							cx.getSourceNePort(),
							cx.getDestNeIp(),
							cx.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					
					
					
					singles.add(single);
					
				}
			}
			
			//设置Diameter-DX
			List<XdrSingleSource> dxXdrs = compIndex.getDxXdrs();
			// DX entries follow the CX failure-cause and status rules, with interface 21.
			if (dxXdrs != null && dxXdrs.size() > 0) {
				for (XdrSingleSource xdr : dxXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceDIA dx = (XdrSingleSourceDIA) xdr;
					long produceStartTime = dx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = dx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					int FailureCause = 0xFFFF;
					if(dx.getResultCode() != 4294967295L){
						FailureCause = (int) dx.getResultCode();
					}else if(dx.getExperimentalResultCode() != 4294967295L){
						FailureCause = (int) dx.getExperimentalResultCode()*10;
					}
					short status = dx.getTransactStatus();
					if(status == 1){
						status = 1;
					}else if(status == 2){
						status = 2;
					}else if(status == 3){
						status = 4;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)21,
							dx.getCommon().getXdrId(), 
							dx.getCommon().getMsisdn(),
							dx.getTransactType(), 
							dx.getStartTime(),
							dx.getEndTime(),
							status,
							0xFFFF, 
							FailureCause, 
							0xFFFF,
							dx.getResultCode(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							dx.getSourceNeIp(),
							dx.getSourceNePort(),
							dx.getDestNeIp(),
							dx.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			//设置Diameter-SH
			List<XdrSingleSource> shXdrs = compIndex.getShXdrs();
			// SH entries use interface 22 and the same rules as CX.
			if (shXdrs != null && shXdrs.size() > 0) {
				for (XdrSingleSource xdr : shXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceDIA sh = (XdrSingleSourceDIA) xdr;
					long produceStartTime = sh.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = sh.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					int FailureCause = 0xFFFF;
					if(sh.getResultCode() != 4294967295L){
						FailureCause = (int) sh.getResultCode();
					}else if(sh.getExperimentalResultCode() != 4294967295L){
						FailureCause = (int) sh.getExperimentalResultCode()*10;
					}
					short status = sh.getTransactStatus();
					if(status == 1){
						status = 1;
					}else if(status == 2){
						status = 2;
					}else if(status == 3){
						status = 4;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)22,
							sh.getCommon().getXdrId(), 
							sh.getCommon().getMsisdn(),
							sh.getTransactType(), 
							sh.getStartTime(),
							sh.getEndTime(),
							status,
							0xFFFF, 
							FailureCause, 
							0xFFFF,
							sh.getResultCode(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							sh.getSourceNeIp(),
							sh.getSourceNePort(),
							sh.getDestNeIp(),
							sh.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			//设置Diameter-DH
			List<XdrSingleSource> dhXdrs = compIndex.getDhXdrs();
			// DH entries use interface 23 and the same rules as CX.
			if (dhXdrs != null && dhXdrs.size() > 0) {
				for (XdrSingleSource xdr : dhXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceDIA dh = (XdrSingleSourceDIA) xdr;
					long produceStartTime = dh.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = dh.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					int FailureCause = 0xFFFF;
					if(dh.getResultCode() != 4294967295L){
						FailureCause = (int) dh.getResultCode();
					}else if(dh.getExperimentalResultCode() != 4294967295L){
						FailureCause = (int) dh.getExperimentalResultCode()*10;
					}
					short status = dh.getTransactStatus();
					if(status == 1){
						status = 1;
					}else if(status == 2){
						status = 2;
					}else if(status == 3){
						status = 4;
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)23,
							dh.getCommon().getXdrId(), 
							dh.getCommon().getMsisdn(),
							dh.getTransactType(), 
							dh.getStartTime(),
							dh.getEndTime(),
							status,
							0xFFFF, 
							FailureCause, 
							0xFFFF,
							dh.getResultCode(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							dh.getSourceNeIp(),
							dh.getSourceNePort(),
							dh.getDestNeIp(),
							dh.getDestNePort(),
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			//设置Diameter-GX
			List<XdrSingleSource> gxXdrs = compIndex.getGxXdrs();
			// Interface 25 entries: the failure cause is the procedure type unless it is 255, the
			// status slot is fixed at 0xFF, and the address slots get decoded 16-byte constants
			// instead of values from the record.
			if (gxXdrs != null && gxXdrs.size() > 0) {
				for (XdrSingleSource xdr : gxXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceRX gx = (XdrSingleSourceRX) xdr;
					long produceStartTime = gx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = gx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					int FailureCause = 0xFFFF;
					if(gx.getProcedureType() != 255){
						FailureCause = (int) gx.getProcedureType();
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)25,
							gx.getCommon().getXdrId(), 
							gx.getCommon().getMsisdn(),
							gx.getProcedureType(), 
							gx.getStartTime(),
							gx.getEndTime(),
							(short)0xFF,
							0xFFFF, 
							FailureCause, 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			//设置Diameter-RX
			List<XdrSingleSource> rxXdrs = compIndex.getRxXdrs();
			// RX entries take the abort cause as failure cause unless it is 255; otherwise the
			// layout matches interface 25.
			if (rxXdrs != null && rxXdrs.size() > 0) {
				for (XdrSingleSource xdr : rxXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
					long produceStartTime = rx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = rx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					int FailureCause = 0xFFFF;
					if(rx.getAbortCause() != 255){
						FailureCause = (int) rx.getAbortCause();
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)26,
							rx.getCommon().getXdrId(), 
							rx.getCommon().getMsisdn(),
							rx.getProcedureType(), 
							rx.getStartTime(),
							rx.getEndTime(),
							(short)0xFF,
							0xFFFF, 
							FailureCause, 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			
			//设置每条s1mme话单的信息
			//设置s1mme
			List<XdrSingleSource> s1mmeMainXdrs = compIndex.getS1mmeMainXdrs();
			// S1MME main records go first among S1MME entries. Bearers are copied only while the
			// bearer list is still empty, so the first S1MME record with bearers supplies all of
			// them, in the order main, lowID list, calling, called. A main record with two bearers
			// gives epsBearerNumber 2, and later records add none.
			if (s1mmeMainXdrs != null && s1mmeMainXdrs.size() > 0) {
				System.out.print("合成的s1mme条数!!!"+s1mmeMainXdrs.size());
				for (XdrSingleSource xdr : s1mmeMainXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS1MME s1mmeMain = (XdrSingleSourceS1MME) xdr;
					//补充字段bearers
					if(s1mmeMain.getBearers().size()>0&&bearers.size()==0){
						
						for(XdrSingleSourceS1MME.Bearer bearer : s1mmeMain.getBearers()){
							epsBearerNumber++;
							XdrCompoundSourceVolteSignaling.VolteEpsBearer epsBearer = new XdrCompoundSourceVolteSignaling.VolteEpsBearer(
									bearer.getBearerID(),
									bearer.getBearerType(),
									bearer.getBearerQCI(),
									bearer.getBearerStatus(),
									bearer.getRequestCause(),
									bearer.getFailureCause(),
									bearer.getBearerEnbGtpTeid(),
									bearer.getBearerSGWGtpTeid()
							);
							bearers.add(epsBearer);
						}
					}
					long produceStartTime = s1mmeMain.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s1mmeMain.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					// S1MME status remap: 0 to 1, 1 to 2, 255 to 4, other values unchanged. The
					// S6a, S11 and SGs blocks below use the same rule.
					short status = s1mmeMain.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)5,
							s1mmeMain.getCommon().getXdrId(), 
							s1mmeMain.getCommon().getMsisdn(),
							s1mmeMain.getProcedureType(), 
							s1mmeMain.getStartTime(),
							s1mmeMain.getEndTime(),
							status,
							s1mmeMain.getRequestCause(), 
							s1mmeMain.getFailureCause(), 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							s1mmeMain.getMmeGroupID(),
							s1mmeMain.getMmeCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			
			// The lowID list also contains the S1MME main record, so the contains check on
			// s1mmeMainXdrs keeps it from being written twice.
			List<XdrSingleSource> s1mmeXdrs = compIndex.getS1mmeXdrs();
			if (s1mmeXdrs != null && s1mmeXdrs.size() > 0) {
				System.out.print("合成的s1mme条数!!!"+s1mmeXdrs.size());
				for (XdrSingleSource xdr : s1mmeXdrs) {
					// S1MME主流程话单已在上面输出
					if (s1mmeMainXdrs != null && s1mmeMainXdrs.contains(xdr)) continue;
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;
					//补充字段bearers
					if(s1mme.getBearers().size()>0&&bearers.size()==0){
						
						for(XdrSingleSourceS1MME.Bearer bearer : s1mme.getBearers()){
							epsBearerNumber++;
							XdrCompoundSourceVolteSignaling.VolteEpsBearer epsBearer = new XdrCompoundSourceVolteSignaling.VolteEpsBearer(
									bearer.getBearerID(),
									bearer.getBearerType(),
									bearer.getBearerQCI(),
									bearer.getBearerStatus(),
									bearer.getRequestCause(),
									bearer.getFailureCause(),
									bearer.getBearerEnbGtpTeid(),
									bearer.getBearerSGWGtpTeid()
							);
							bearers.add(epsBearer);
						}
					}
					long produceStartTime = s1mme.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s1mme.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s1mme.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)5,
							s1mme.getCommon().getXdrId(), 
							s1mme.getCommon().getMsisdn(),
							s1mme.getProcedureType(), 
							s1mme.getStartTime(),
							s1mme.getEndTime(),
							status,
							s1mme.getRequestCause(), 
							s1mme.getFailureCause(), 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							s1mme.getMmeGroupID(),
							s1mme.getMmeCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			
			
			// Calling-side S1MME entries put getOtherEci and getOtherTac into the first ECI and
			// TAC slot pair; called-side entries below use the second pair.
			List<XdrSingleSource> s1mmeIngXdrs = compIndex.getS1mmeIngXdrs();
			if (s1mmeIngXdrs != null && s1mmeIngXdrs.size() > 0) {
				System.out.print("合成的s1mmeIng条数!!!"+s1mmeIngXdrs.size());
				for (XdrSingleSource xdr : s1mmeIngXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS1MME s1mmeIng = (XdrSingleSourceS1MME) xdr;
					//补充字段bearers
					if(s1mmeIng.getBearers().size()>0&&bearers.size()==0){
						
						for(XdrSingleSourceS1MME.Bearer bearer : s1mmeIng.getBearers()){
							epsBearerNumber++;
							XdrCompoundSourceVolteSignaling.VolteEpsBearer epsBearer = new XdrCompoundSourceVolteSignaling.VolteEpsBearer(
									bearer.getBearerID(),
									bearer.getBearerType(),
									bearer.getBearerQCI(),
									bearer.getBearerStatus(),
									bearer.getRequestCause(),
									bearer.getFailureCause(),
									bearer.getBearerEnbGtpTeid(),
									bearer.getBearerSGWGtpTeid()
							);
							bearers.add(epsBearer);
						}
					}
					long produceStartTime = s1mmeIng.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s1mmeIng.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s1mmeIng.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)5,
							s1mmeIng.getCommon().getXdrId(), 
							s1mmeIng.getCommon().getMsisdn(),
							s1mmeIng.getProcedureType(), 
							s1mmeIng.getStartTime(),
							s1mmeIng.getEndTime(),
							status,
							s1mmeIng.getRequestCause(), 
							s1mmeIng.getFailureCause(), 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							s1mmeIng.getMmeGroupID(),
							s1mmeIng.getMmeCode(),
							s1mmeIng.getOtherEci(),
							s1mmeIng.getOtherTac(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			// Called-side S1MME entries share the calling-side layout except for the slot pair
			// that holds the other ECI and TAC.
			List<XdrSingleSource> s1mmeEdXdrs = compIndex.getS1mmeEdXdrs();
			if (s1mmeEdXdrs != null && s1mmeEdXdrs.size() > 0) {
				System.out.print("合成的s1mmeEd条数!!!"+s1mmeEdXdrs.size());
				for (XdrSingleSource xdr : s1mmeEdXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS1MME s1mmeEd = (XdrSingleSourceS1MME) xdr;
					//补充字段bearers
					if(s1mmeEd.getBearers().size()>0&&bearers.size()==0){
						
						for(XdrSingleSourceS1MME.Bearer bearer : s1mmeEd.getBearers()){
							epsBearerNumber++;
							XdrCompoundSourceVolteSignaling.VolteEpsBearer epsBearer = new XdrCompoundSourceVolteSignaling.VolteEpsBearer(
									bearer.getBearerID(),
									bearer.getBearerType(),
									bearer.getBearerQCI(),
									bearer.getBearerStatus(),
									bearer.getRequestCause(),
									bearer.getFailureCause(),
									bearer.getBearerEnbGtpTeid(),
									bearer.getBearerSGWGtpTeid()
							);
							bearers.add(epsBearer);
						}
					}
					long produceStartTime = s1mmeEd.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s1mmeEd.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s1mmeEd.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)5,
							s1mmeEd.getCommon().getXdrId(), 
							s1mmeEd.getCommon().getMsisdn(),
							s1mmeEd.getProcedureType(), 
							s1mmeEd.getStartTime(),
							s1mmeEd.getEndTime(),
							status,
							s1mmeEd.getRequestCause(), 
							s1mmeEd.getFailureCause(), 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							s1mmeEd.getMmeGroupID(),
							s1mmeEd.getMmeCode(),
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							s1mmeEd.getOtherEci(),
							s1mmeEd.getOtherTac(),
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			//设置S6a
			List<XdrSingleSource> s6aXdrs = compIndex.getS6aXdrs();
			// S6a entries use interface 6 and take getCause as failure cause. The plain, calling
			// and called S6a lists are written one after another with the same layout.
			if (s6aXdrs != null && s6aXdrs.size() > 0) {
				System.out.print("合成的s6a条数!!!"+s6aXdrs.size());
				for (XdrSingleSource xdr : s6aXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS6a s6a = (XdrSingleSourceS6a) xdr;
					long produceStartTime = s6a.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s6a.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s6a.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)6,
							s6a.getCommon().getXdrId(), 
							s6a.getCommon().getMsisdn(),
							s6a.getProcedureType(), 
							s6a.getStartTime(),
							s6a.getEndTime(),
							status,
							0xFFFF,
							s6a.getCause(), 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			// Calling-side S6a records, set only by the calling case.
			List<XdrSingleSource> s6aIngXdrs = compIndex.getS6aIngXdrs();
			if (s6aIngXdrs != null && s6aIngXdrs.size() > 0) {
				System.out.print("合成的s6aIng条数!!!"+s6aIngXdrs.size());
				for (XdrSingleSource xdr : s6aIngXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS6a s6aIng = (XdrSingleSourceS6a) xdr;
					long produceStartTime = s6aIng.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s6aIng.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s6aIng.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)6,
							s6aIng.getCommon().getXdrId(), 
							s6aIng.getCommon().getMsisdn(),
							s6aIng.getProcedureType(), 
							s6aIng.getStartTime(),
							s6aIng.getEndTime(),
							status,
							0xFFFF,
							s6aIng.getCause(), 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			// Called-side S6a records, set only by the calling case.
			List<XdrSingleSource> s6aEdXdrs = compIndex.getS6aEdXdrs();
			if (s6aEdXdrs != null && s6aEdXdrs.size() > 0) {
				System.out.print("合成的s6aEd条数!!!"+s6aEdXdrs.size());
				for (XdrSingleSource xdr : s6aEdXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS6a s6aEd = (XdrSingleSourceS6a) xdr;
					long produceStartTime = s6aEd.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s6aEd.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s6aEd.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)6,
							s6aEd.getCommon().getXdrId(), 
							s6aEd.getCommon().getMsisdn(),
							s6aEd.getProcedureType(), 
							s6aEd.getStartTime(),
							s6aEd.getEndTime(),
							status,
							0xFFFF,
							s6aEd.getCause(), 
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			//设置S11
			List<XdrSingleSource> s11Xdrs = compIndex.getS11Xdrs();
			// S11 entries use interface 7 and take getFailureCause. The plain, calling and called
			// lists follow in turn.
			if (s11Xdrs != null && s11Xdrs.size() > 0) {
				System.out.print("合成的s11条数!!!"+s11Xdrs.size());
				for (XdrSingleSource xdr : s11Xdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS10S11 s11 = (XdrSingleSourceS10S11) xdr;
					long produceStartTime = s11.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s11.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s11.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)7,
							s11.getCommon().getXdrId(), 
							s11.getCommon().getMsisdn(),
							s11.getProcedureType(), 
							s11.getStartTime(),
							s11.getEndTime(),
							status,
							0xFFFF,
							s11.getFailureCause(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			// Calling-side S11 records from the calling case, written like plain S11.
			List<XdrSingleSource> s11IngXdrs = compIndex.getS11IngXdrs();
			if (s11IngXdrs != null && s11IngXdrs.size() > 0) {
				System.out.print("合成的s11Ing条数!!!"+s11IngXdrs.size());
				for (XdrSingleSource xdr : s11IngXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS10S11 s11Ing = (XdrSingleSourceS10S11) xdr;
					long produceStartTime = s11Ing.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s11Ing.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s11Ing.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)7,
							s11Ing.getCommon().getXdrId(), 
							s11Ing.getCommon().getMsisdn(),
							s11Ing.getProcedureType(), 
							s11Ing.getStartTime(),
							s11Ing.getEndTime(),
							status,
							0xFFFF,
							s11Ing.getFailureCause(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			// Called-side S11 records from the calling case, written like plain S11.
			List<XdrSingleSource> s11EdXdrs = compIndex.getS11EdXdrs();
			if (s11EdXdrs != null && s11EdXdrs.size() > 0) {
				System.out.print("合成的s11Ed条数!!!"+s11EdXdrs.size());
				for (XdrSingleSource xdr : s11EdXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceS10S11 s11Ed = (XdrSingleSourceS10S11) xdr;
					long produceStartTime = s11Ed.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = s11Ed.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					short status = s11Ed.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)7,
							s11Ed.getCommon().getXdrId(), 
							s11Ed.getCommon().getMsisdn(),
							s11Ed.getProcedureType(), 
							s11Ed.getStartTime(),
							s11Ed.getEndTime(),
							status,
							0xFFFF,
							s11Ed.getFailureCause(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(), 
							0xFFFF,
							(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			//设置sgs
			List<XdrSingleSource> sgsXdrs = compIndex.getSgsXdrs();
			// SGs entries use interface 9. The failure cause is the SGs cause unless it is 255, in
			// which case it stays 0xFFFF.
			if (sgsXdrs != null && sgsXdrs.size() > 0) {
				System.out.print("合成的sgs条数!!!"+sgsXdrs.size());
				for (XdrSingleSource xdr : sgsXdrs) {
					//设置话单条数
					xdrNumber++;
					//设置已合成状态
					xdr.setComped(true);
					
					//设置single话单信息
					XdrSingleSourceSGs sgs = (XdrSingleSourceSGs) xdr;
					long produceStartTime = sgs.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime){
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber-1;
					}
					long produceEndTime = sgs.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime){
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber-1;
					}
					
					
					short status = sgs.getProcedureStatus();
					if(status == 0){
						status = 1;
					}else if(status == 1){
						status = 2;
					}else if(status == 255){
						status = 4;
					}
					
					int FailureCause = 0xFFFF;
					if(sgs.getSgsCause() != 255){
						FailureCause = (int) sgs.getSgsCause();
					}
					
					single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
							(short)9,
							sgs.getCommon().getXdrId(), 
							sgs.getCommon().getMsisdn(),
							sgs.getProcedureType(), 
							sgs.getStartTime(),
							sgs.getEndTime(),
							status,
							0xFFFF,
							FailureCause,
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,(short)0xFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt(),
							0xFFFF,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							(Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray())),
							65535,
							65535,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF,
							(short)0xFF
					);
					
					singles.add(single);
					
				}
			}
			
			// 话单数大于255则不输出该话单
			if(xdrNumber < 0 || xdrNumber > 0xFF){
				// More than 255 singles, or a count that has wrapped negative in the short, drops
				// this compound record. Its records were already marked comped above, so they are
				// not returned as leftovers either.
				continue;
			}
			
			// The compound start and end are the main record's produce times, not the earliest and
			// latest times among the singles.
			Date startTime = null;
			Date endTime = null;
			//单条话单封装
			startTime = new Date(mainXdr.getProduceStartTime());
			endTime = new Date(mainXdr.getProduceEndTime());

			
			XdrCompoundSourceVolteSignaling compVolteXdr = new XdrCompoundSourceVolteSignaling(
					procedureType,
					startTime,
					endTime,
					procedureStatus,
					sourceEci,
					sourceTac,
					destEci,
					destTac,
					callingNum,
					calledNum,
					epsBearerNumber,
					bearers,
					xdrNumber,
					singles
			);
			
			// Before sorting, singles sit in block order: main, MW, MG, MI, MJ, ISC, GM, I2, SV,
			// CX, DX, SH, DH, 25, RX, the S1MME lists, S6a, S11 and SGs.
			// XDR_VOLTESIGNALING_COMPARATOR decides the final order.
			Collections.sort(singles,XdrCompoundSourceVolteSignaling.XDR_VOLTESIGNALING_COMPARATOR);
			
			// The header is created with length 0. The length is set only after the compound body
			// is complete: the header body length plus the compound body length.
			XdrCompoundCommon common = new XdrCompoundCommon(
					0, 
					city,
					rat,
					xdrType,
					xdrId,
					imsi, 
					imei, 
					msisdn
	                );
			common.setLength(common.getBodyLength() + compVolteXdr.getBodyLength());
			compVolteXdr.setCommon(common);
			
			
			compInfo.getCxdrs().add(compVolteXdr);
        }

        // 找出最大时间窗口内未合成的话单,放入compInfo的xdrs中.
        maxStartTime = cutoffStart(maxStartTime, xdrs);
        // Leftovers are records not marked comped whose start lies no more than DIFF_MILLS (120000
        // ms) before the value returned by cutoffStart. With a reference of 1000000, records
        // starting at 880000 or later are kept.
        for (XdrSingleSource xdr : xdrs) {
            if (!xdr.isComped() && xdr.getProduceStartTime() >= maxStartTime - DIFF_MILLS) {
                compInfo.getXdrs().add(xdr);
            }
        }

        return compInfo;
    }

    /**
     * Raw SIP procedure types 1, 2, 5, 6, 7 and 8 are kept as they are, and every other value maps
     * to 255; 3, for example, becomes 255.
     */
    private int getCompMWProcedureType(XdrSingleSourceSIP sip){
    	int ret = 0xFF;
    	int procedureType = sip.getProcedureType();
    	switch(procedureType){
			case 1:{//Register
				ret = 1;
				break;
			}
			case 2:{//Deregister
				ret = 2;
				break;
			}
			case 5:{//Calling
				ret = 5;
				break;
			}
			case 6:{//called
				ret = 6;
				break;
			}
			case 7:{//Session release
				ret = 7;
				break;
			}
			case 8:{//Subscribe	
				ret = 8;
				break;
			}
		}
    	return ret;
    }
    
    /**
     * ISC mapping: raw types 3 and 4 are kept, and every other raw type becomes 255.
     */
    private int getCompISCProcedureType(XdrSingleSourceSIP sip){
    	int ret = 0xFF;
    	int procedureType = sip.getProcedureType();
    	switch(procedureType){
			case 3:{//Register
				ret = 3;
				break;
			}
			case 4:{//Deregister
				ret = 4;
				break;
			}
		}
    	return ret;
    }
    
    /**
     * SV mapping: raw type 1 stays 1, and anything else becomes 255.
     */
    private int getCompSVProcedureType(XdrSingleSourceSV sv){
    	int ret = 0xFF;
    	int procedureType = sv.getProcedureType();
    	switch(procedureType){
			case 1:{
				ret = 1;
				break;
			}
		}
    	return ret;
    }
    
    
    // 获取startTime在[startTime, endTime]之间的组
    public List<XdrSingleSource> getBetween(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
        // Inclusive window on start time. Keys are walked in ascending order, every list with a
        // key in [startTime, endTime] is added, and the scan stops at the first key above endTime.
        // Keys 100, 200 and 300 with a window of 150 to 300 return the lists at 200 and 300; an
        // empty map or window returns an empty list.
        List<XdrSingleSource> rets = new ArrayList<>();
        for (Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
            long time = entry.getKey();
            if (time >= startTime && time <= endTime) {
                rets.addAll(entry.getValue());
            } else if (time > endTime) {
                break;
            }
        }
        return rets;
    }
    
    // 获取startTime在(startTime, endTime)之间的组
    public List<XdrSingleSource> getBetween1(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
        // Exclusive variant that takes keys strictly between the bounds and stops at the first key
        // at or above endTime. With keys 100, 200 and 300 and bounds 150 and 300, only the list at
        // 200 is returned.
        List<XdrSingleSource> rets = new ArrayList<>();
        for (Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
            long time = entry.getKey();
            if (time > startTime && time < endTime) {
                rets.addAll(entry.getValue());
            } else if (time >= endTime) {
                break;
            }
        }
        return rets;
    }
    
    // 目前直接返回按callid索引的结果
    public List<XdrSingleSource> getBetweencallidoricid(List<XdrSingleSource> callIDISCList, List<XdrSingleSource> icIDISCList) {
        // Returns the call-id list as given and does not read the icid list.
        return callIDISCList;
    }
    
    /**
     * Keeps SIP records that start strictly inside (startTime, endTime), end after endTime and
     * have procedure type 6. With a window of 1000 to 2000, a record from 1500 to 2500 qualifies,
     * and one ending at 1800 does not.
     */
    public List<XdrSingleSource> getBetweenandenddateandtype6(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
        List<XdrSingleSource> rets = new ArrayList<>();
        List<XdrSingleSource> startTimelist = getBetween1(map, startTime, endTime);
        for (XdrSingleSource xdr : startTimelist) {
     	      if(xdr instanceof XdrSingleSourceSIP){
     			XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
     			if((sip.getProduceEndTime() > endTime)&&(sip.getProcedureType()==6)){
        		  	rets.add(sip);
     			}               
     	}
        }
        return rets;
    }
    
    /**
     * Wraps each SIP record of the list as a main procedure with cspt 6, using its own times, call
     * id and icid. Non-SIP records are skipped.
     */
    List<VolteMainProcedureInfo> XdrSingleSourceListgetVolteMainProcedureInfoList(List<XdrSingleSource> list){
    	List<VolteMainProcedureInfo> rets = new ArrayList<>();
    	for (XdrSingleSource xdr : list) {
    		if(xdr instanceof XdrSingleSourceSIP){
    			XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
    			rets.add(new VolteMainProcedureInfo(sip, 6, sip.getProduceStartTime(),sip.getProduceEndTime(),sip.getCallId(), sip.getIcid()));
    		}
    	}
    	return rets;
    }
    
    /**
     * Returns keys in (time, time + diff] in ascending order, stopping past the upper bound. Time
     * 10000 with diff 2000 gives keys 10001 to 12000.
     */
    public List<XdrSingleSource> getAfterInDiff(TreeMap<Long, List<XdrSingleSource>> map, long time, long diff) {
        List<XdrSingleSource> ret = new ArrayList<>();
        for (Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
            long key = entry.getKey();
            if (key > time && key <= time + diff) {
                ret.addAll(entry.getValue());
            } else if (key > time + diff) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns keys in [time - diff, time); with time 10000 and diff 2000 that is 8000 to 9999. A
     * key equal to time is excluded but does not stop the scan; the scan stops at the first key
     * above time.
     */
    public List<XdrSingleSource> getBeforeInDiff(TreeMap<Long, List<XdrSingleSource>> map, long time, long diff) {
        List<XdrSingleSource> ret = new ArrayList<>();
        for (Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
            long key = entry.getKey();
            if (key >= time - diff && key < time) {
                ret.addAll(entry.getValue());
            } else if (key > time) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns every list whose key is at or before time, in ascending order, and stops at the
     * first later key.
     */
    public List<XdrSingleSource> getBefore(TreeMap<Long, List<XdrSingleSource>> map, long time) {
        List<XdrSingleSource> ret = new ArrayList<>();
        for (Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
            long key = entry.getKey();
            if (key <= time) {
                ret.addAll(entry.getValue());
            } else if (key > time) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns every list whose key is after time, in ascending order. There is no upper bound, so
     * the whole map is walked.
     */
    public List<XdrSingleSource> getAfter(TreeMap<Long, List<XdrSingleSource>> map, long time) {
        List<XdrSingleSource> ret = new ArrayList<>();
        for (Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
            long key = entry.getKey();
            if (key > time) {
                ret.addAll(entry.getValue());
            }
        }
        return ret;
    }

}
