/*
 * Turns one keyed group of encoded payloads into a CompInfo of compound VoLTE signaling records
 * plus leftover single XDRs. prepare sorts the decoded XDRs by interface code into ICID maps,
 * start-time TreeMaps and candidate lists, and picks main procedures. search gathers each main
 * procedure's related records from those indexes, by shared ICID or by time window. compound
 * builds one record per main, flags each member it uses as comped, then passes unflagged singles
 * inside a time window through as they are. The steps must run in this order, since each reads
 * what the previous one filled in.
 */
package com.calsanix.lte.processor.compound;

import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.model.single.XdrSingleSourceRX;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

import scala.Tuple2;

/**
 * Each call handles one key's payloads on its own. Only the decoder field is kept between calls,
 * and the key string t._1 is not read.
 */
public class VolteSignalingXdrCompound extends Compounder {

    private static final long serialVersionUID = 7925599617618970777L;

    /**
     * Look-back for the loose-single output, in milliseconds: 120000 ms is two minutes. It is
     * public, static and not final, so changing it affects every instance in the same JVM.
     */
    public static long DIFF_MILLS = 120000;

    public static long S1MME_AFTER_MILLS = 2000;


    /**
     * One decoder instance is reused for every payload of every call on this compounder.
     */
    XdrCustomBytesDecoder decoder = new XdrCustomBytesDecoder();

    /**
     * Runs the pipeline for one key: decode, prepare, search, compound. The empty collections
     * below are created here and handed to prepare to fill, and search only reads them. The result
     * is a one-element list whenever no exception escapes, because compound builds and returns a
     * CompInfo even when nothing was compounded.
     */
    @Override
    public Iterable<CompInfo> call(Tuple2<String, Iterable<byte[]>> t)
            throws Exception {
        // XDRs from all payloads are merged into one list in payload order, so records split
        // across payloads can still be matched to each other. Nothing here catches an exception
        // from decode, so one payload that fails to decode ends the whole call.
        List<XdrSingleSource> xdrs = new ArrayList<XdrSingleSource>();
        for (byte[] load : t._2) {
            CompMessage compMessage = decoder.decode(load);
            xdrs.addAll(compMessage.getXdrs());
        }
        // Main procedures chosen by prepare. search emits one index entry for each of them, in
        // this list's order.
        List<VolteMainProcedureInfo> voltempInfos = new ArrayList<VolteMainProcedureInfo>();
        // ICID maps group the SIP records of one interface by their ICID string. prepare adds only
        // records whose ICID is not empty.
        Map<String, List<XdrSingleSource>> icIDMWMap = new HashMap<String, List<XdrSingleSource>>();//MW话单列表
        Map<String, List<XdrSingleSource>> icIDMGMap = new HashMap<String, List<XdrSingleSource>>();//MG话单列表
        Map<String, List<XdrSingleSource>> icIDMIMap = new HashMap<String, List<XdrSingleSource>>();//MI话单列表
        Map<String, List<XdrSingleSource>> icIDMJMap = new HashMap<String, List<XdrSingleSource>>();//MJ话单列表
        Map<String, List<XdrSingleSource>> icIDISCMap = new HashMap<String, List<XdrSingleSource>>();//ISC话单列表
        // Start-time maps are keyed by produce start time, and several records with the same start
        // share one list. TreeMap keeps the keys ascending, so the range helpers at the end of the
        // class can stop early.
        TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//cx话单列表
        TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//dx话单列表
        TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//sh话单列表
        TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//dh话单列表
        TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//gx话单列表
        TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//rx话单列表
        TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//MW话单列表
        TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//ISC话单列表
        TreeMap<Long, List<XdrSingleSource>> GMStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();//GM话单列表
        // Candidate lists. prepare sorts each one and promotes only its first element to a main
        // procedure; the other entries stay available for matching in search.
        List<XdrSingleSource> RegisterList =  new ArrayList<XdrSingleSource>();//Register主流程
        List<XdrSingleSource> DeregisterList =  new ArrayList<XdrSingleSource>();//Deregister主流程
        List<XdrSingleSource> CallingList1 =  new ArrayList<XdrSingleSource>();//呼叫转接主流程 发起
        List<XdrSingleSource> CallingList2 =  new ArrayList<XdrSingleSource>();//呼叫转接主流程 接收
        List<XdrSingleSource> RdregisterList =  new ArrayList<XdrSingleSource>();//ISC Rdregister主流程

        // prepare must finish before search, because search reads the maps and lists that prepare
        // fills.
        prepare(xdrs, voltempInfos, icIDMWMap, icIDMGMap, icIDMIMap, icIDMJMap, icIDISCMap
                , CXStartTimeMap, DXStartTimeMap, SHStartTimeMap, DHStartTimeMap
                ,GXStartTimeMap,RXStartTimeMap  ,MWStartTimeMap, ISCStartTimeMap, GMStartTimeMap
                ,RegisterList,DeregisterList,CallingList1,CallingList2,RdregisterList);

        //提取话单,找出歌主流程及两头的关联话单
        List<CompVolteIndexInfo> compIndexs = search(xdrs, voltempInfos, icIDMWMap, icIDMGMap, icIDMIMap, icIDMJMap, icIDISCMap
                , CXStartTimeMap, DXStartTimeMap, SHStartTimeMap, DHStartTimeMap,GXStartTimeMap,RXStartTimeMap ,MWStartTimeMap
                , ISCStartTimeMap, GMStartTimeMap,RegisterList,DeregisterList,CallingList1,CallingList2,RdregisterList);

        //合成话单
        CompInfo compInfo = compound(xdrs, compIndexs);
        // Arrays.asList gives a fixed-size list holding the one CompInfo.
        return Arrays.asList(compInfo);
    }

    /**
     *话单分类预处理
     */
    @SuppressWarnings("unused")
    private void prepare(List<XdrSingleSource> xdrs, List<VolteMainProcedureInfo> voltempInfos,
                         Map<String, List<XdrSingleSource>> icIDMWMap, Map<String, List<XdrSingleSource>> icIDMGMap, Map<String, List<XdrSingleSource>> icIDMIMap,
                         Map<String, List<XdrSingleSource>> icIDMJMap, Map<String, List<XdrSingleSource>> icIDISCMap, TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap
            , TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap, TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap
            , TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap  ,  TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap    ,TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap
            ,TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap, TreeMap<Long, List<XdrSingleSource>> GMStartTimeMap
            ,List<XdrSingleSource> RegisterList,List<XdrSingleSource> DeregisterList
            ,List<XdrSingleSource> CallingList1,List<XdrSingleSource> CallingList2,List<XdrSingleSource> RdregisterList) {
        // prepare indexes every decoded XDR in one pass, then turns each non-empty candidate list
        // into a main procedure. Records whose interface code matches no case are left out of
        // every index but stay in xdrs, so they can still come out as loose singles at the end of
        // compound.
        int size = xdrs.size();
        // 分类整理
        for (int i = 0; i < size; i++) {
            XdrSingleSource xdr = xdrs.get(i);
            XdrSingleCommon common = xdr.getCommon();
            // Interface codes map to case labels: 13 gm, 14 mw, 15 mg, 16 mi, 17 mj, 18 isc, 20
            // cx, 21 dx, 22 sh, 23 dh, 25 gx, 26 rx. The same numbers, written in hex, tag the
            // singles that compound builds.
            int Interface = common.getInterface();

            switch (Interface) {
                case 13:// gm
                {
                    // Each branch casts to the subtype it expects for its code. A record whose
                    // class disagrees with its interface code throws ClassCastException and ends
                    // the whole call.
                    XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;
                    // GM records are only time-indexed. None of them becomes a main procedure, and
                    // search reaches them through getBefore and getBetween.
                    long gmStartTime = gm.getProduceStartTime();
                    List<XdrSingleSource> gmList = GMStartTimeMap.get(gmStartTime);
                    if (gmList == null) {
                        gmList = new ArrayList<XdrSingleSource>();
                        GMStartTimeMap.put(gmStartTime, gmList);
                    }
                    gmList.add(gm);

                }
                break;
                case 14:// mw
                {
                    XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;
                    // The mapped type equals the raw procedure type when that is 1, 2, 5, 6, 7 or
                    // 8, and is 0xff otherwise. For example, raw 3 maps to 0xff.
                    int compMwProType=getCompMWProcedureType(mw);
                    //主流程涉及到的有注册/去注册，MW注册/去注册请求（双向）
                    String callidmw = mw.getCallId();
                    String icidmw = mw.getIcid();
                    // MW records of type 1 (register), 2 (deregister) and 5 (calling) become
                    // candidates, and records mapped to 0xff are only indexed. Types 6, 7 and 8
                    // fall to the else branch.
                    if(compMwProType==0xff|| compMwProType==0x01 || compMwProType==0x02 || compMwProType==0x04 || compMwProType==0x05){
                        if (compMwProType == 0x01) {
                            RegisterList.add(xdr);
                        }
                        else if (compMwProType == 0x0002 || compMwProType == 0x04) {
                            DeregisterList.add(xdr);
                        }
                        else if(compMwProType==0x05){
                            // Only call sides 1 and 2 are sorted into the calling lists. A record
                            // with any other side is still indexed, but it cannot become a calling
                            // main.
                            if (mw.getCallSide() == 1) {
                                CallingList1.add(xdr);
                            }if (mw.getCallSide() == 2)  {
                                CallingList2.add(xdr);
                            }
                        }
                    }
                    else {
                        // Each MW of type 6, 7 or 8 becomes its own main procedure with no
                        // grouping, so two such records give two index entries. search has no case
                        // for these types, so no main XDR is set on their entries, and compound
                        // skips entries whose main XDR is null.
                        voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType,mw.getProduceStartTime(), mw.getProduceEndTime(), callidmw, icidmw));
                    }
                    // Keeping empty ICIDs out of the map means search's ICID lookups never group
                    // records just because both lack an ICID.
                    if (!(icidmw.equals("")) && icidmw != null) {
                        // 建立ICID索引
                        List<XdrSingleSource> icIDMWList = icIDMWMap.get(icidmw);
                        if (icIDMWList == null) {
                            icIDMWList = new ArrayList<XdrSingleSource>();
                            icIDMWMap.put(icidmw, icIDMWList);
                        }
                        icIDMWList.add(mw);
                    }
                    // 建立Time索引
                    long mwStartTime = mw.getProduceStartTime();
                    // Every MW record is time-indexed, whatever its type. search uses this map to
                    // find type-8 MW records inside the deregister and rdregister windows.
                    List<XdrSingleSource> mwList = MWStartTimeMap.get(mwStartTime);
                    if (mwList == null) {
                        mwList = new ArrayList<XdrSingleSource>();
                        MWStartTimeMap.put(mwStartTime, mwList);
                    }
                    mwList.add(mw);
                }
                break;
                case 15:// mg
                {
                    XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;
                    // MG uses the MW type mapping, but only type 5 matters here: such records join
                    // a calling list by call side. Every MG record with an ICID is indexed by it
                    // for the calling search. MG, MI and MJ are not time-indexed.
                    int compMgProType=getCompMWProcedureType(mg);
                    if(compMgProType==0x05){
                        if (mg.getCallSide() == 1) {
                            CallingList1.add(xdr);
                        }
                        if (mg.getCallSide() == 2)  {
                            CallingList2.add(xdr);
                        }
                    }
                    String icidmg = mg.getIcid();
                    if (!(icidmg.equals("")) && icidmg != null) {
                        // 建立ICID索引
                        List<XdrSingleSource> icIDMGList = icIDMGMap.get(icidmg);
                        if (icIDMGList == null) {
                            icIDMGList = new ArrayList<XdrSingleSource>();
                            icIDMGMap.put(icidmg, icIDMGList);
                        }
                        icIDMGList.add(mg);
                    }
                }
                break;
                case 16:// mi
                {
                    XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;
                    // MI follows the MG pattern. Type-5 records become calling candidates by side,
                    // and every MI record with a non-empty ICID goes into the MI ICID map.
                    int compMiProType=getCompMWProcedureType(mi);
                    if(compMiProType==0x05){
                        if (mi.getCallSide() == 1) {
                            CallingList1.add(xdr);
                        }
                        if (mi.getCallSide() == 2)  {
                            CallingList2.add(xdr);
                        }
                    }
                    String icidmi = mi.getIcid();
                    if (!(icidmi.equals("")) && icidmi != null) {
                        // 建立ICID索引
                        List<XdrSingleSource> icIDMIList = icIDMIMap.get(icidmi);
                        if (icIDMIList == null) {
                            icIDMIList = new ArrayList<XdrSingleSource>();
                            icIDMIMap.put(icidmi, icIDMIList);
                        }
                        icIDMIList.add(mi);
                    }
                }
                break;
                case 17:// mj
                {
                    XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;
                    // MJ follows the same pattern as MG and MI, filling the MJ ICID map and the
                    // calling lists.
                    int compMjProType=getCompMWProcedureType(mj);
                    if(compMjProType==0x05){
                        if (mj.getCallSide() == 1) {
                            CallingList1.add(xdr);
                        }
                        if (mj.getCallSide() == 2)  {
                            CallingList2.add(xdr);
                        }
                    }
                    String icidmj = mj.getIcid();
                    if (!(icidmj.equals("")) && icidmj != null) {
                        // 建立ICID索引
                        List<XdrSingleSource> icIDMJList = icIDMJMap.get(icidmj);
                        if (icIDMJList == null) {
                            icIDMJList = new ArrayList<XdrSingleSource>();
                            icIDMJMap.put(icidmj, icIDMJList);
                        }
                        icIDMJList.add(mj);
                    }
                }
                break;
                case 18:// isc
                {
                    XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
                    // The ISC mapping keeps only types 3 and 4. Raw type 5 maps to 0xff, which is
                    // why the calling test below reads getProcedureType directly instead of the
                    // mapped value.
                    int compIscProType=getCompISCProcedureType(isc);
                    //主流程涉及到的有注册、去注册、rdregister，ISC注册/去注册/rdregister请求（双向）--包含了注册主流程（双向）
                    String callidisc = isc.getCallId();
                    String icidisc = isc.getIcid();
                    if(compIscProType==0xff|| compIscProType==0x03  || compIscProType==0x04 || isc.getProcedureType()==0x05){
                        // Type-3 ISC records are the rdregister candidates. Type-4 ISC records go
                        // into no candidate list; search reaches them only through the ICID map,
                        // for a deregister main.
                        if (compIscProType == 0x03) {
                            RdregisterList.add(xdr);
                        }
                        if(isc.getProcedureType()==0x05){
                            if (isc.getCallSide() == 1) {
                                CallingList1.add(xdr);
                            }
                            if (isc.getCallSide()== 2)  {
                                CallingList2.add(xdr);
                            }
                        }
                    }
                    else {
                        voltempInfos.add(new VolteMainProcedureInfo(isc,compIscProType,isc.getProduceStartTime(), isc.getProduceEndTime(), callidisc, icidisc));
                    }


                    // Every ISC record with a non-empty ICID is indexed, whatever its type,
                    // because the deregister, rdregister and calling searches all look ISC records
                    // up by ICID and filter the type there.
                    if (!(icidisc.equals("")) && icidisc != null) {
                        // 建立ICID索引
                        List<XdrSingleSource> icIDISCList = icIDISCMap.get(icidisc);
                        if (icIDISCList == null) {
                            icIDISCList = new ArrayList<XdrSingleSource>();
                            icIDISCMap.put(icidisc, icIDISCList);
                        }
                        icIDISCList.add(isc);
                    }
                    // 建立时间索引
                    long iscStartTime = isc.getProduceStartTime();
                    List<XdrSingleSource> iscList = ISCStartTimeMap.get(iscStartTime);
                    if (iscList == null) {
                        iscList = new ArrayList<XdrSingleSource>();
                        ISCStartTimeMap.put(iscStartTime, iscList);
                    }
                    iscList.add(isc);

                }
                break;
                case 20:// cx
                {
                    // cx, dx, sh and dh records are cast to XdrSingleSourceDIA and only
                    // time-indexed. search therefore picks them up by time window and never by
                    // ICID.
                    XdrSingleSourceDIA cx = (XdrSingleSourceDIA) xdr;
                    long cxStartTime = cx.getProduceStartTime();
                    List<XdrSingleSource> cxList = CXStartTimeMap.get(cxStartTime);
                    if (cxList == null) {
                        cxList = new ArrayList<XdrSingleSource>();
                        CXStartTimeMap.put(cxStartTime, cxList);
                    }
                    cxList.add(cx);
                }
                break;
                case 21:// dx
                {
                    XdrSingleSourceDIA dx = (XdrSingleSourceDIA) xdr;
                    long dxStartTime = dx.getProduceStartTime();
                    List<XdrSingleSource> dxList = DXStartTimeMap.get(dxStartTime);
                    if (dxList == null) {
                        dxList = new ArrayList<XdrSingleSource>();
                        DXStartTimeMap.put(dxStartTime, dxList);
                    }
                    dxList.add(dx);
                }
                break;

                case 22:// sh
                {
                    XdrSingleSourceDIA sh = (XdrSingleSourceDIA) xdr;
                    long shStartTime = sh.getProduceStartTime();
                    List<XdrSingleSource> shList = SHStartTimeMap.get(shStartTime);
                    if (shList == null) {
                        shList = new ArrayList<XdrSingleSource>();
                        SHStartTimeMap.put(shStartTime, shList);
                    }
                    shList.add(sh);
                }
                break;
                case 23:// dh
                {
                    XdrSingleSourceDIA dh = (XdrSingleSourceDIA) xdr;
                    long dhStartTime = dh.getProduceStartTime();
                    List<XdrSingleSource> dhList = DHStartTimeMap.get(dhStartTime);
                    if (dhList == null) {
                        dhList = new ArrayList<XdrSingleSource>();
                        DHStartTimeMap.put(dhStartTime, dhList);
                    }
                    dhList.add(dh);
                }
                break;

                case 25:// gx
                {
                    // gx and rx both use XdrSingleSourceRX and are only time-indexed.
                    XdrSingleSourceRX gx = (XdrSingleSourceRX) xdr;
                    long gxStartTime = gx.getProduceStartTime();
                    List<XdrSingleSource> gxList = GXStartTimeMap.get(gxStartTime);
                    if (gxList == null) {
                        gxList = new ArrayList<XdrSingleSource>();
                        GXStartTimeMap.put(gxStartTime, gxList);
                    }
                    gxList.add(gx);
                }
                break;
                case 26:// rx
                {
                    XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
                    long rxStartTime = rx.getProduceStartTime();
                    List<XdrSingleSource> rxList = RXStartTimeMap.get(rxStartTime);
                    if (rxList == null) {
                        rxList = new ArrayList<XdrSingleSource>();
                        RXStartTimeMap.put(rxStartTime, rxList);
                    }
                    rxList.add(rx);
                }
                break;

            }
        }
        // 每类主流程取排序后的第一条话单
        if (RegisterList != null && RegisterList.size() > 0 ) {
            // Each non-empty candidate list yields at most one main: the list is sorted with
            // XDR_SINGLE_SOURCE_COMPARATOR and its element 0 is taken. With three register MW
            // records, one becomes the main, and the other two are attached to it in search only
            // if they share its ICID. System.out.print adds no line break, so these progress
            // messages run together on standard output.
            System.out.print("MW主流程RegisterList的数量为:"+RegisterList.size());
            Collections.sort(RegisterList, XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);
            XdrSingleSourceSIP mw = (XdrSingleSourceSIP) RegisterList.get(0);
            // The main keeps the mapped MW type, which is 1 here because only records mapped to 1
            // enter RegisterList.
            int compMwProType=getCompMWProcedureType(mw);
            String callidmw = mw.getCallId();
            String icidmw = mw.getIcid();
            voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType,mw.getProduceStartTime(), mw.getProduceEndTime(), callidmw, icidmw));
            System.out.print("成功设置一个MW主流程Register,流程类型为:"+compMwProType);

        }
        // Mains are appended after the loop in a fixed order: register, deregister, calling side
        // 1, calling side 2, rdregister. All of them follow any MW type 6, 7 or 8 mains added
        // during the loop.
        if (DeregisterList != null && DeregisterList.size() > 0 ) {
            System.out.print("MW主流程DeregisterList的数量为:"+DeregisterList.size());
            Collections.sort(DeregisterList, XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);
            XdrSingleSourceSIP mw = (XdrSingleSourceSIP) DeregisterList.get(0);
            // Deregister mains take the mapped type. Only records mapped to 2 are shown entering
            // DeregisterList above, so the value here is 2.
            int compMwProType=getCompMWProcedureType(mw);
            String callidmw = mw.getCallId();
            String icidmw = mw.getIcid();
            voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType,mw.getProduceStartTime(), mw.getProduceEndTime(), callidmw, icidmw));
            System.out.print("成功设置一个MW主流程Deregister,流程类型为:"+compMwProType);

        }
        // Calling mains are stored with type 0x05 directly. A calling list can hold MW, MG, MI, MJ
        // and ISC records, and the ISC mapping would turn 5 into 0xff. CallingList1 and
        // CallingList2 each give their own main, so a call seen from both sides produces two index
        // entries.
        if (CallingList1 != null && CallingList1.size() > 0 ) {
            System.out.print("calling1主流程CallingList1的数量为:"+CallingList1.size());
            Collections.sort(CallingList1, XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);
            XdrSingleSourceSIP calling = (XdrSingleSourceSIP) CallingList1.get(0);
            String callidmw = calling.getCallId();
            String icidmw = calling.getIcid();
            voltempInfos.add(new VolteMainProcedureInfo(calling, 0x05,calling.getProduceStartTime(), calling.getProduceEndTime(), callidmw, icidmw));
            System.out.print("成功设置一个主流程Calling1,流程类型为:"+0x05);

        }
        if (CallingList2 != null && CallingList2.size() > 0 ) {
            System.out.print("calling2主流程CallingList2的数量为:"+CallingList2.size());
            Collections.sort(CallingList2, XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);
            XdrSingleSourceSIP calling = (XdrSingleSourceSIP) CallingList2.get(0);
            String callidmw = calling.getCallId();
            String icidmw = calling.getIcid();
            voltempInfos.add(new VolteMainProcedureInfo(calling, 0x05,calling.getProduceStartTime(), calling.getProduceEndTime(), callidmw, icidmw));
            System.out.print("成功设置一个主流程Calling2,流程类型为:"+0x05);

        }
        // The rdregister main is stored as 0x03. compIscProType is computed only for the log
        // message.
        if (RdregisterList != null && RdregisterList.size() > 0 ) {
            System.out.print("ISC主流程RdregisterList的数量为:"+RdregisterList.size());
            Collections.sort(RdregisterList, XdrSingleSource.XDR_SINGLE_SOURCE_COMPARATOR);
            XdrSingleSourceSIP isc = (XdrSingleSourceSIP) RdregisterList.get(0);
            int compIscProType=getCompISCProcedureType(isc);
            String callidisc = isc.getCallId();
            String icidisc = isc.getIcid();
            voltempInfos.add(new VolteMainProcedureInfo(isc, 0x03,isc.getProduceStartTime(), isc.getProduceEndTime(), callidisc, icidisc));
            System.out.print("成功设置一个ISC主流程Rdregister,流程类型为:"+compIscProType);

        }


    }


    /**
     * 取出以主流程为索引的底下数据（关联话单）
     */
    @SuppressWarnings("unused")
    private List<CompVolteIndexInfo> search(List<XdrSingleSource> xdrs, List<VolteMainProcedureInfo> voltempInfos,
                                            Map<String, List<XdrSingleSource>> icIDMWMap, Map<String, List<XdrSingleSource>> icIDMGMap, Map<String, List<XdrSingleSource>> icIDMIMap,
                                            Map<String, List<XdrSingleSource>> icIDMJMap, Map<String, List<XdrSingleSource>> icIDISCMap, TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap
            , TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap
            , TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap, TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap  ,
                                            TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap
            , TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap, TreeMap<Long, List<XdrSingleSource>> GMStartTimeMap
            ,List<XdrSingleSource> RegisterList,List<XdrSingleSource> DeregisterList
            ,List<XdrSingleSource> CallingList1,List<XdrSingleSource> CallingList2,List<XdrSingleSource> RdregisterList) {
        // search turns each main procedure into one CompVolteIndexInfo, in voltempInfos order,
        // holding a list of related records per interface.
        List<CompVolteIndexInfo> ret = new ArrayList<CompVolteIndexInfo>();
        // 提取关联话单
        for (VolteMainProcedureInfo info : voltempInfos) {
            CompVolteIndexInfo indexInfo = new CompVolteIndexInfo();
            // startTime and endTime stay equal to the main record's produce times. startTime1 and
            // endTime1 start as copies and are widened by matched records, forming the window for
            // the later time queries in the same case.
            long startTime = info.getStartTime();
            long startTime1 = info.getStartTime();
            long endTime = info.getEndTime();
            long endTime1 = info.getEndTime();
            String icId = info.getIcID();
            XdrSingleSource mainXdr = info.getMainXdr();
            int cspt = info.getCspt();
            // The main's procedure type is stored so that compound can use it as the compound
            // record's procedure type.
            indexInfo.setVoltecspt(cspt);
            switch (cspt) {
                case 0x01:// register 主流程
                {//主流程话单
                    indexInfo.setMainXdr(mainXdr);
                    // mw register
                    if (RegisterList != null && RegisterList.size() > 0 && !(icId.equals("")) && icId != null) {
                        // Register matching scans RegisterList rather than the ICID map, so only
                        // type-1 MW records with the main's ICID attach. The main itself matches
                        // too; compound later skips it by XDR id.
                        List<XdrSingleSource> MwRegisterresultList = new ArrayList<XdrSingleSource>();
                        for (int i = 0; i < RegisterList.size(); i++){
                            XdrSingleSource xdr = RegisterList.get(i);
                            XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                            if (sip.getIcid().equals(icId)) {
                                MwRegisterresultList.add(xdr);
                                System.out.print("合成一个MW,Register,icid为:" + icId);
                                // The window end becomes the largest end time of the main and
                                // its matches. For example, matches ending at 500 then 450 give
                                // endTime1 = 500.
                                if (endTime1<xdr.getProduceEndTime()){
                                    endTime1=xdr.getProduceEndTime();
                                }
                            }
                        }
                        if (MwRegisterresultList != null && MwRegisterresultList.size() > 0) {
                            indexInfo.setMwXdrs(MwRegisterresultList);
                        }
                    }
                    //gm register

                    List<XdrSingleSource> GmRegisterList = getBefore(GMStartTimeMap, startTime);
                    // GM register records are those that start at or before the main's start
                    // (getBefore), end at or after its end, and have type 1, so they enclose the
                    // main. Example: for a main from 1000 to 1500 ms, a GM from 900 to 1600 is
                    // kept and a GM from 900 to 1400 is not.
                    if (GmRegisterList != null && GmRegisterList.size() > 0) {
                        List<XdrSingleSource> GmRegisterresultList = new ArrayList<XdrSingleSource>();
                        for (XdrSingleSource xdr : GmRegisterList) {
                            XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                            if ( (xdr.getProduceEndTime() >= endTime)&&(sip.getProcedureType()==0x01)){
                                GmRegisterresultList.add(xdr);
                                System.out.print("合成一个GM,Register");
                            }
                        }
                        if (GmRegisterresultList != null && GmRegisterresultList.size() > 0) {
                            indexInfo.setGmXdrs(GmRegisterresultList);

                        }
                    }

                    //cx Register
                    List<XdrSingleSource> CxRegisterList = getBetween(CXStartTimeMap, startTime, endTime1);
                    // CX records are taken by time alone, from the main's start to the widened
                    // endTime1, inclusive at both ends, with no ICID or type filter.
                    if (CxRegisterList != null && CxRegisterList.size() > 0) {
                        indexInfo.setCxXdrs(CxRegisterList);
                        System.out.print("合成一组CX,Register");
                    }
                }
                break;


                case 0x02:// Deregister主流程
                {//主流程话单
                    indexInfo.setMainXdr(mainXdr);
                //mwregisterfanhui + deregister
                if (!(icId.equals("")) && icId != null) {
                    // For deregister, MW records with the main's ICID and raw type 2 or 4 are
                    // attached, and each one widens the window: startTime1 moves to the smallest
                    // start and endTime1 to the largest end. Example: a main from 1000 to 1200
                    // with matches 950–1100 and 1050–1300 gives a window of 950 to 1300.
                    List<XdrSingleSource> MwRdderegisterList = icIDMWMap.get(icId);
                    if (MwRdderegisterList != null && MwRdderegisterList.size() > 0) {
                        List<XdrSingleSource> MwDeregisterresultList = new ArrayList<XdrSingleSource>();
                    for (XdrSingleSource xdr : MwRdderegisterList) {
                        XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                        if (sip.getProcedureType()==0x04 || sip.getProcedureType()==0x02){
                            MwDeregisterresultList.add(xdr);
                            System.out.print("合成一个MW,Deregister,icid为:" + icId);
                            if (startTime1>xdr.getProduceStartTime()){
                                startTime1=xdr.getProduceStartTime();
                            }
                            if (endTime1<xdr.getProduceEndTime()){
                                endTime1=xdr.getProduceEndTime();
                            }
                        }
                    }
                        if (MwDeregisterresultList != null && MwDeregisterresultList.size() > 0) {
                            indexInfo.setMwXdrs(MwDeregisterresultList);

                    }
                }
                    // The ISC lookup uses the same ICID and widens the same window. After both
                    // loops, the window covers the main and every matched MW and ISC record.
                    List<XdrSingleSource> IscRdderegisterList = icIDISCMap.get(icId);
                    if (IscRdderegisterList != null && IscRdderegisterList.size() > 0) {
                        List<XdrSingleSource> IscDeregisterresultList = new ArrayList<XdrSingleSource>();
                        for (XdrSingleSource xdr : IscRdderegisterList) {
                            XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                            if (sip.getProcedureType()==0x04 || sip.getProcedureType()==0x02){
                                IscDeregisterresultList.add(xdr);
                                System.out.print("合成一个ISC,Deregister,icid为:" + icId);
                                if (startTime1>xdr.getProduceStartTime()){
                                    startTime1=xdr.getProduceStartTime();
                                }
                                if (endTime1<xdr.getProduceEndTime()){
                                    endTime1=xdr.getProduceEndTime();
                                }
                            }
                        }
                        if (IscDeregisterresultList != null && IscDeregisterresultList.size() > 0) {
                            indexInfo.setIscXdrs(IscDeregisterresultList);

                        }
                    }
                }


                //gm deregister 包括 gmRegister中未合成的type=2 and 去注册的type=8
                List<XdrSingleSource> GmRegisterresultList =  new ArrayList<XdrSingleSource>();
                // GM deregister records come from two queries. The first takes type-2 records that
                // enclose the main, measured with the main's own times. The second takes type-8
                // records that start inside the widened window.
                List<XdrSingleSource> GmDeregisterList = getBefore(GMStartTimeMap, startTime);
                if (GmDeregisterList != null && GmDeregisterList.size() > 0) {
                    for (XdrSingleSource xdr : GmDeregisterList) {
                        XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                        if ((xdr.getProduceEndTime() >= endTime)&&(sip.getProcedureType()==0x02)){
                            GmRegisterresultList.add(xdr);
                            System.out.print("合成一个GM,Deregister,type=2");
                        }
                    }
                }
                List<XdrSingleSource> GmDeregisterList1 = getBetween(GMStartTimeMap, startTime1, endTime1);
                if (GmDeregisterList1 != null && GmDeregisterList1.size() > 0) {
                    for (XdrSingleSource xdr : GmDeregisterList1) {
                        XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                        if (sip.getProcedureType()==0x08){
                            GmRegisterresultList.add(xdr);
                            System.out.print("合成一个GM,Deregister,type=8");
                        }
                    }
                }
                if (GmRegisterresultList != null && GmRegisterresultList.size() > 0) {
                    indexInfo.setGmXdrs(GmRegisterresultList);

                    }
                // mw deregister去注册的type=8
                List<XdrSingleSource> MwDeregisterList = getBetween(MWStartTimeMap, startTime1, endTime1);
                // Type-8 MW records inside the window are added through getMwXdrs when the ICID
                // step already set a list. They cannot duplicate that list, because the ICID step
                // accepts only types 2 and 4.
                if (MwDeregisterList != null && MwDeregisterList.size() > 0) {
                    List<XdrSingleSource> MwDeregisterresultList = new ArrayList<XdrSingleSource>();
                    for (XdrSingleSource xdr : MwDeregisterList) {
                        XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                        if (sip.getProcedureType()==0x08){
                            MwDeregisterresultList.add(xdr);
                            System.out.print("合成一个MW,Deregister,type=8");
                        }
                    }
                    if (MwDeregisterresultList != null && MwDeregisterresultList.size() > 0) {
                        if (indexInfo.getMwXdrs() != null) {
                            indexInfo.getMwXdrs().addAll(MwDeregisterresultList);
                        }
                        else {
                            indexInfo.setMwXdrs(MwDeregisterresultList);
                        }

                    }
                }


                //cx deregister
                List<XdrSingleSource> CxDeregisterList = getBetween(CXStartTimeMap, startTime1, endTime1);
                // CX and SH records in the widened window are attached with no further filter.
                if (CxDeregisterList != null && CxDeregisterList.size() > 0) {
                        indexInfo.setCxXdrs(CxDeregisterList);
                        System.out.print("合成一组CX,Deregister");
                    }

                //sh deregister
                List<XdrSingleSource> ShDeregisterList = getBetween(SHStartTimeMap, startTime1, endTime1);
                if (ShDeregisterList != null && ShDeregisterList.size() > 0) {
                    indexInfo.setShXdrs(ShDeregisterList);
                    System.out.print("合成一组SH,Deregister");
                     }
                }
                break;
                case 0x03:// rdregister 主流程
                {//主流程话单
                    indexInfo.setMainXdr(mainXdr);
                    //isc rdregister
                    if (!(icId.equals("")) && icId != null) {
                        // For rdregister, ISC records with the main's ICID and type 3 are attached
                        // and widen the window. The main, itself a type-3 ISC record, matches as
                        // well and is later skipped by XDR id in compound.
                        List<XdrSingleSource> IscRdregisterList = icIDISCMap.get(icId);
                        if (IscRdregisterList != null && IscRdregisterList.size() > 0) {
                            List<XdrSingleSource> IscRdregisterresultList = new ArrayList<XdrSingleSource>();
                            for (XdrSingleSource xdr : IscRdregisterList) {
                                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                                if (sip.getProcedureType() == 0x03) {
                                    IscRdregisterresultList.add(xdr);
                                    System.out.print("合成一个ISC,Rdregister,icid为:" + icId);
                                    if (startTime1>xdr.getProduceStartTime()){
                                        startTime1=xdr.getProduceStartTime();
                                    }
                                    if (endTime1<xdr.getProduceEndTime()){
                                        endTime1=xdr.getProduceEndTime();
                                    }
                                }

                            }
                            if (IscRdregisterresultList != null && IscRdregisterresultList.size() > 0) {
                                indexInfo.setIscXdrs(IscRdregisterresultList);

                            }
                        }
                    }

                    //MW rdregister
                    List<XdrSingleSource> MwRdregisterList = getBetween(MWStartTimeMap, startTime1, endTime1);
                    // Type-8 MW records inside the widened window are attached with setMwXdrs;
                    // this is the only MW list set in this case.
                    if (MwRdregisterList != null && MwRdregisterList.size() > 0) {
                        List<XdrSingleSource> MwRdregisterresultList = new ArrayList<XdrSingleSource>();
                        for (XdrSingleSource xdr : MwRdregisterList) {
                            XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                            if (sip.getProcedureType() == 0x08) {
                                MwRdregisterresultList.add(xdr);
                                System.out.print("合成一个MW,Rdregister,type=8");
                            }
                        }
                        if (MwRdregisterresultList != null && MwRdregisterresultList.size() > 0) {
                            indexInfo.setMwXdrs(MwRdregisterresultList);
                        }
                    }

                    //sh rdregister
                    List<XdrSingleSource> ShRdregisterList = getBetween(SHStartTimeMap, startTime1, endTime1);
                    if (ShRdregisterList != null && ShRdregisterList.size() > 0) {
                        indexInfo.setShXdrs(ShRdregisterList);
                        System.out.print("合成一组SH,Rdregister");
                    }


                }
                break;
                // Calling collects, per interface, the records with the main's ICID and raw type
                // 5. There is no time window and no GM or DIA lookup, so a main with an empty ICID
                // gets only itself.
                case 0x05:// 呼叫转接
                    indexInfo.setMainXdr(mainXdr);
                    // 提取中间关联话单
                    if (!(icId.equals("")) && icId != null) {
                        // mw calling
                        List<XdrSingleSource> MwCallingList = icIDMWMap.get(icId);
                        if (MwCallingList != null && MwCallingList.size() > 0) {
                            List<XdrSingleSource> MwCallingresultList = new ArrayList<XdrSingleSource>();
                            for (XdrSingleSource xdr : MwCallingList) {
                                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                                if (sip.getProcedureType() == 0x05) {
                                    MwCallingresultList.add(xdr);
                                    System.out.print("合成一个MW,Calling,icid为:" + icId);
                                }
                            }
                            if (MwCallingresultList != null && MwCallingresultList.size() > 0) {
                                indexInfo.setMwXdrs(MwCallingresultList);
                            }
                        }
                        //mg calling
                        List<XdrSingleSource> MgCallingList = icIDMGMap.get(icId);
                        if (MgCallingList != null && MgCallingList.size() > 0) {
                            List<XdrSingleSource> MgCallingresultList = new ArrayList<XdrSingleSource>();
                            for (XdrSingleSource xdr : MgCallingList) {
                                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                                if (sip.getProcedureType() == 0x05) {
                                    MgCallingresultList.add(xdr);
                                    System.out.print("合成一个MG,Calling,icid为:" + icId);
                                }
                            }
                            if (MgCallingresultList != null && MgCallingresultList.size() > 0) {
                                indexInfo.setMgXdrs(MgCallingresultList);
                            }
                        }
                        //mi calling
                        List<XdrSingleSource> MiCallingList = icIDMIMap.get(icId);
                        if (MiCallingList != null && MiCallingList.size() > 0) {
                            List<XdrSingleSource> MiCallingresultList = new ArrayList<XdrSingleSource>();
                            for (XdrSingleSource xdr : MiCallingList) {
                                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                                if (sip.getProcedureType() == 0x05) {
                                    MiCallingresultList.add(xdr);
                                    System.out.print("合成一个Mi,Calling,icid为:" + icId);
                                }
                            }
                            if (MiCallingresultList != null && MiCallingresultList.size() > 0) {
                                indexInfo.setMiXdrs(MiCallingresultList);
                            }
                        }
                        //mj calling
                        List<XdrSingleSource> MjCallingList = icIDMJMap.get(icId);
                        if (MjCallingList != null && MjCallingList.size() > 0) {
                            List<XdrSingleSource> MjCallingresultList = new ArrayList<XdrSingleSource>();
                            for (XdrSingleSource xdr : MjCallingList) {
                                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                                if (sip.getProcedureType() == 0x05) {
                                    MjCallingresultList.add(xdr);
                                    System.out.print("合成一个Mj,Calling,icid为:" + icId);
                                }
                            }
                            if (MjCallingresultList != null && MjCallingresultList.size() > 0) {
                                indexInfo.setMjXdrs(MjCallingresultList);
                            }
                        }
                        //isc calling
                        List<XdrSingleSource> IscCallingList = icIDISCMap.get(icId);
                        if (IscCallingList != null && IscCallingList.size() > 0) {
                            List<XdrSingleSource> IscCallingresultList = new ArrayList<XdrSingleSource>();
                            for (XdrSingleSource xdr : IscCallingList) {
                                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
                                if (sip.getProcedureType() == 0x05) {
                                    IscCallingresultList.add(xdr);
                                    System.out.print("合成一个ISC,Calling,icid为:" + icId);
                                }
                            }
                            if (IscCallingresultList != null && IscCallingresultList.size() > 0) {
                                indexInfo.setIscXdrs(IscCallingresultList);
                            }
                        }

                    }
                    break;

            }
            // An entry is added for every main, also when its type matched no case and only
            // voltecspt was set.
            ret.add(indexInfo);
        }
        return ret;
    }

    /**
     * 合成话单
     */
    @SuppressWarnings("unused")
    private CompInfo compound(List<XdrSingleSource> xdrs,
                              List<CompVolteIndexInfo> compIndexs) throws DecoderException {
        // compound builds one compound record per index entry, then adds the loose singles. Both
        // go into the same CompInfo: compound records through getCxdrs and singles through
        // getXdrs.
        CompInfo compInfo = new CompInfo();
        // Largest produce start time among main records. It is the base of the loose-output
        // cutoff.
        long maxStartTime = Long.MIN_VALUE;
        // 合成关联话单
        for (CompVolteIndexInfo compIndex : compIndexs) {
            // 主流程
            XdrSingleSource mainXdr = compIndex.getMainXdr();
            // An entry without a main XDR yields no record, flags no member and leaves
            // maxStartTime unchanged.
            if (mainXdr == null)
            {
                System.out.print("主流程为空！！！！！！！！！！！！！");
                continue;
            }
            maxStartTime = Math.max(mainXdr.getProduceStartTime(), maxStartTime);

            XdrSingleCommon mainCommon = mainXdr.getCommon();
            // 数据公共部分
            String city = mainCommon.getCity();
            // City, RAT, IMSI, IMEI and MSISDN of the compound header all come from the main
            // record's common part.
            short rat = mainCommon.getRat();
            // Type 5 is written on every compound record built here.
            short xdrType = 5;
            // A new XDR id is requested for each compound record.
            byte[] xdrId = XdrIDGenerater.getXdrID();
            String imsi = mainCommon.getImsi();
            String imei = mainCommon.getImei();
            String msisdn = mainCommon.getMsisdn();
            // 数据主体

            short procedureType = (short) compIndex.getVoltecspt();
            // The compound procedure type is the main's cspt, for example 0x05 for a calling main.
            // procedureStatus defaults to 0xff and is replaced by the main's SIP status; an
            // exception from the getter is swallowed and the default kept. The ECI, TAC and number
            // fields below follow the same pattern.
            short procedureStatus = (short) 0xff;// 流程状态待定
            if (mainXdr instanceof XdrSingleSourceSIP) {
                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
                try {
                    procedureStatus = sip.getStatus();
                } catch (Exception e) {
                }
            }

            // Decoding hex FFFFFFFF and reading it as an unsigned int gives 4294967295
            // (0xFFFFFFFF), the default for both ECIs. TACs default to 0xffff.
            long sourceEci = IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt();
            int sourceTac = 0xffff;
            long destEci = IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray())).getUnsignedInt();
            int destTac = 0xffff;
            if (mainXdr instanceof XdrSingleSourceSIP) {
                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
                try {
                    sourceEci = sip.getSourceEci();
                } catch (Exception e) {
                }
                try {
                    sourceTac = sip.getSourceTac();
                } catch (Exception e) {
                }
                try {
                    destEci = sip.getDestEci();
                } catch (Exception e) {
                }
                try {
                    destTac = sip.getDestTac();
                } catch (Exception e) {
                }
            }

            // The calling and called numbers start empty. They are filled from the main and then
            // from the first MW, MG, MI, MJ, ISC or GM member, in that order, that is reached
            // while the field is still empty.
            String callingNum = "";
            if (mainXdr instanceof XdrSingleSourceSIP) {
                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
                try {
                    callingNum = sip.getCallingNum();
                } catch (Exception e) {
                }
            }

            String calledNum = "";
            if (mainXdr instanceof XdrSingleSourceSIP) {
                XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
                try {
                    calledNum = sip.getCalledNum();
                } catch (Exception e) {
                }
            }

            // EPS承载(待定)
            short epsBearerNumber = 0;
            // No bearers are added in this method, so every record built here has bearer count 0
            // and an empty bearer list.
            List<XdrCompoundSourceVolteSignaling.VolteEpsBearer> bearers = new ArrayList<XdrCompoundSourceVolteSignaling.VolteEpsBearer>();
            // 话单数目
            short xdrNumber = 0;
            // singles collects one entry per member in the order main, MW, MG, MI, MJ, ISC, GM,
            // CX, DX, SH, DH, GX, RX. It is sorted with XDR_VOLTESIGNALING_COMPARATOR before the
            // header is finished.
            List<XdrCompoundSourceVolteSignaling.volteSignalingSingle> singles = new ArrayList<XdrCompoundSourceVolteSignaling.volteSignalingSingle>();
            XdrCompoundSourceVolteSignaling.volteSignalingSingle single = null;  //话单
            long singleXdrStartTime = Long.MAX_VALUE;
            int singleXdrStartIndex = 0;
            long singleXdrEndTime = Long.MIN_VALUE;
            int singleXdrEndIndex = 0;
            // 加入主流程
            String xdrIdmain ="";
            // xdrIdmain holds the hex form of the main's XDR id. The MW, MG, MI, MJ and ISC loops
            // compare each member against it, so a main that search matched again is not added
            // twice. The main is added, as the first single, only when it is a SIP record.
            if (mainXdr instanceof XdrSingleSourceSIP) {
                xdrIdmain=Hex.encodeHexString(mainCommon.getXdrId());
                xdrNumber++;
                // setComped(true) is what keeps a record out of the loose output at the end. Every
                // member added below is flagged the same way.
                mainXdr.setComped(true);
                XdrSingleSourceSIP mwmain = (XdrSingleSourceSIP) mainXdr;
                if (callingNum.equals("")) {
                    callingNum = mwmain.getCallingNum();
                }
                if (calledNum.equals("")) {
                    calledNum = mwmain.getCalledNum();
                }
                //计算话单开始时间和结束时间
                long produceStartTimemain = mwmain.getProduceStartTime();
                if (singleXdrStartTime >= produceStartTimemain) {
                    singleXdrStartTime = produceStartTimemain;
                    singleXdrStartIndex = xdrNumber - 1;
                }
                long produceEndTimemain = mwmain.getProduceEndTime();
                if (singleXdrEndTime <= produceEndTimemain) {
                    singleXdrEndTime = produceEndTimemain;
                    singleXdrEndIndex = xdrNumber - 1;
                }
                // The main's single carries its own interface code. Message fields come from the
                // record, and the response code fills two slots. The location and trailing fields
                // take fixed all-ones values: 4294967295 for ECIs, 0xffff and 0xff elsewhere.
                single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                        mainXdr.getCommon().getInterface(), mwmain
                        .getCommon().getXdrId(), mwmain.getCommon()
                        .getMsisdn(), mwmain.getProcedureType(),
                        mwmain.getStartTime(), mwmain.getEndTime(),
                        mwmain.getStatus(), 0xffff, mwmain.getResponseCode(), mwmain.getResponseCode(),
                        IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                .getUnsignedInt(), 0xffff, (short) 0xff,
                        IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                .getUnsignedInt(), 0xffff, IoBuffer
                        .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                        .getUnsignedInt(), 0xffff, mwmain
                        .getSourceNeIp(), mwmain.getSourceNePort(),
                        mwmain.getDestNeIp(), mwmain.getDestNePort(),
                        0xffff, (short) 0xff, (short) 0xff, (short) 0xff,
                        (short) 0xff, (short) 0xff, (short) 0xff,
                        (short) 0xff);
                singles.add(single);

            }
            // 合成 MW
            List<XdrSingleSource> mwXdrs = compIndex.getMwXdrs();
            if (mwXdrs != null && mwXdrs.size() > 0) {
                for (XdrSingleSource xdr : mwXdrs) {
                    // A member with the same XDR id as the main is skipped entirely: it is not
                    // counted, not flagged again and not added as a single.
                    if (Hex.encodeHexString(xdr.getCommon().getXdrId()).equals(xdrIdmain))
                    {
                    }
                    else {
                        xdrNumber++;
                        xdr.setComped(true);
                        XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;
                        if (callingNum.equals("")) {
                            callingNum = mw.getCallingNum();
                        }
                        if (calledNum.equals("")) {
                            calledNum = mw.getCalledNum();
                        }
                        //计算话单开始时间和结束时间
                        long produceStartTime = mw.getProduceStartTime();
                        if (singleXdrStartTime >= produceStartTime) {
                            singleXdrStartTime = produceStartTime;
                            singleXdrStartIndex = xdrNumber - 1;
                        }
                        long produceEndTime = mw.getProduceEndTime();
                        if (singleXdrEndTime <= produceEndTime) {
                            singleXdrEndTime = produceEndTime;
                            singleXdrEndIndex = xdrNumber - 1;
                        }
                        // 0x0e is 14, the MW interface code in prepare. MG, MI, MJ and ISC use
                        // 0x0f, 0x10, 0x11 and 0x12 in the same way.
                        single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                                (short) 0x0e, mw
                                .getCommon().getXdrId(), mw.getCommon()
                                .getMsisdn(), mw.getProcedureType(),
                                mw.getStartTime(), mw.getEndTime(),
                                mw.getStatus(), 0xffff, mw.getResponseCode(), mw.getResponseCode(),
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, (short) 0xff,
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, IoBuffer
                                .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                .getUnsignedInt(), 0xffff, mw
                                .getSourceNeIp(), mw.getSourceNePort(),
                                mw.getDestNeIp(), mw.getDestNePort(),
                                0xffff, (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff);
                        singles.add(single);
                    }
                }
            }
            // 合成 MG
            List<XdrSingleSource> mgXdrs = compIndex.getMgXdrs();
            if (mgXdrs != null && mgXdrs.size() > 0) {
                for (XdrSingleSource xdr : mgXdrs) {
                    if (Hex.encodeHexString(xdr.getCommon().getXdrId()).equals(xdrIdmain))
                    {
                    }
                    else {
                        xdrNumber++;
                        xdr.setComped(true);
                        XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;
                        if (callingNum.equals("")) {
                            callingNum = mg.getCallingNum();
                        }
                        if (calledNum.equals("")) {
                            calledNum = mg.getCalledNum();
                        }
                        //计算话单开始时间和结束时间
                        long produceStartTime = mg.getProduceStartTime();
                        if (singleXdrStartTime >= produceStartTime) {
                            singleXdrStartTime = produceStartTime;
                            singleXdrStartIndex = xdrNumber - 1;
                        }
                        long produceEndTime = mg.getProduceEndTime();
                        if (singleXdrEndTime <= produceEndTime) {
                            singleXdrEndTime = produceEndTime;
                            singleXdrEndIndex = xdrNumber - 1;
                        }
                        single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                                (short) 0x0f, mg
                                .getCommon().getXdrId(), mg.getCommon()
                                .getMsisdn(), mg.getProcedureType(),
                                mg.getStartTime(), mg.getEndTime(),
                                mg.getStatus(), 0xffff, mg.getResponseCode(), mg.getResponseCode(),
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, (short) 0xff,
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, IoBuffer
                                .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                .getUnsignedInt(), 0xffff, mg
                                .getSourceNeIp(), mg.getSourceNePort(),
                                mg.getDestNeIp(), mg.getDestNePort(),
                                0xffff, (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff);
                        singles.add(single);
                    }
                }
            }
            // 合成 MI
            List<XdrSingleSource> miXdrs = compIndex.getMiXdrs();
            if (miXdrs != null && miXdrs.size() > 0) {
                for (XdrSingleSource xdr : miXdrs) {
                    if (Hex.encodeHexString(xdr.getCommon().getXdrId()).equals(xdrIdmain))
                    {
                    }
                    else {
                        xdrNumber++;
                        xdr.setComped(true);
                        XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;
                        if (callingNum.equals("")) {
                            callingNum = mi.getCallingNum();
                        }
                        if (calledNum.equals("")) {
                            calledNum = mi.getCalledNum();
                        }
                        //计算话单开始时间和结束时间
                        long produceStartTime = mi.getProduceStartTime();
                        if (singleXdrStartTime >= produceStartTime) {
                            singleXdrStartTime = produceStartTime;
                            singleXdrStartIndex = xdrNumber - 1;
                        }
                        long produceEndTime = mi.getProduceEndTime();
                        if (singleXdrEndTime <= produceEndTime) {
                            singleXdrEndTime = produceEndTime;
                            singleXdrEndIndex = xdrNumber - 1;
                        }
                        single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                                (short) 0x10, mi
                                .getCommon().getXdrId(), mi.getCommon()
                                .getMsisdn(), mi.getProcedureType(),
                                mi.getStartTime(), mi.getEndTime(),
                                mi.getStatus(), 0xffff, mi.getResponseCode(), mi.getResponseCode(),
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, (short) 0xff,
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, IoBuffer
                                .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                .getUnsignedInt(), 0xffff, mi
                                .getSourceNeIp(), mi.getSourceNePort(),
                                mi.getDestNeIp(), mi.getDestNePort(),
                                0xffff, (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff);
                        singles.add(single);
                    }
                }
            }

            // 合成 MJ
            List<XdrSingleSource> mjXdrs = compIndex.getMjXdrs();
            if (mjXdrs != null && mjXdrs.size() > 0) {
                for (XdrSingleSource xdr : mjXdrs) {
                    if (Hex.encodeHexString(xdr.getCommon().getXdrId()).equals(xdrIdmain))
                    {
                    }
                    else {
                        xdrNumber++;
                        xdr.setComped(true);
                        XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;
                        if (callingNum.equals("")) {
                            callingNum = mj.getCallingNum();
                        }
                        if (calledNum.equals("")) {
                            calledNum = mj.getCalledNum();
                        }
                        //计算话单开始时间和结束时间
                        long produceStartTime = mj.getProduceStartTime();
                        if (singleXdrStartTime >= produceStartTime) {
                            singleXdrStartTime = produceStartTime;
                            singleXdrStartIndex = xdrNumber - 1;
                        }
                        long produceEndTime = mj.getProduceEndTime();
                        if (singleXdrEndTime <= produceEndTime) {
                            singleXdrEndTime = produceEndTime;
                            singleXdrEndIndex = xdrNumber - 1;
                        }
                        single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                                (short) 0x11, mj
                                .getCommon().getXdrId(), mj.getCommon()
                                .getMsisdn(), mj.getProcedureType(),
                                mj.getStartTime(), mj.getEndTime(),
                                mj.getStatus(), 0xffff, mj.getResponseCode(), mj.getResponseCode(),
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, (short) 0xff,
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, IoBuffer
                                .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                .getUnsignedInt(), 0xffff, mj
                                .getSourceNeIp(), mj.getSourceNePort(),
                                mj.getDestNeIp(), mj.getDestNePort(),
                                0xffff, (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff);
                        singles.add(single);
                    }
                }
            }
            // 合成 ISC
            List<XdrSingleSource> iscXdrs = compIndex.getIscXdrs();
            if (iscXdrs != null && iscXdrs.size() > 0) {
                for (XdrSingleSource xdr : iscXdrs) {
                    if (Hex.encodeHexString(xdr.getCommon().getXdrId()).equals(xdrIdmain))
                    {
                    }
                    else {
                        xdrNumber++;
                        xdr.setComped(true);
                        XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
                        if (callingNum.equals("")) {
                            callingNum = isc.getCallingNum();
                        }
                        if (calledNum.equals("")) {
                            calledNum = isc.getCalledNum();
                        }
                        //计算话单开始时间和结束时间
                        long produceStartTime = isc.getProduceStartTime();
                        if (singleXdrStartTime >= produceStartTime) {
                            singleXdrStartTime = produceStartTime;
                            singleXdrStartIndex = xdrNumber - 1;
                        }
                        long produceEndTime = isc.getProduceEndTime();
                        if (singleXdrEndTime <= produceEndTime) {
                            singleXdrEndTime = produceEndTime;
                            singleXdrEndIndex = xdrNumber - 1;
                        }
                        single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                                (short) 0x12, isc
                                .getCommon().getXdrId(), isc.getCommon()
                                .getMsisdn(), isc.getProcedureType(),
                                isc.getStartTime(), isc.getEndTime(),
                                isc.getStatus(), 0xffff, isc.getResponseCode(), isc.getResponseCode(),
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, (short) 0xff,
                                IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                        .getUnsignedInt(), 0xffff, IoBuffer
                                .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                .getUnsignedInt(), 0xffff, isc
                                .getSourceNeIp(), isc.getSourceNePort(),
                                isc.getDestNeIp(), isc.getDestNePort(),
                                0xffff, (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff, (short) 0xff, (short) 0xff,
                                (short) 0xff);
                        singles.add(single);
                    }
                }
            }
            // 合成 GM
            List<XdrSingleSource> gmXdrs = compIndex.getGmXdrs();
            if (gmXdrs != null && gmXdrs.size() > 0) {
                for (XdrSingleSource xdr : gmXdrs) {
                    // GM members are added without the main-id check. In this class, GM records
                    // never become mains.
                    xdrNumber++;
                    xdr.setComped(true);
                    XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;
                    if (callingNum.equals("")) {
                        callingNum = gm.getCallingNum();
                    }
                    if (calledNum.equals("")) {
                        calledNum = gm.getCalledNum();
                    }
                    //计算话单开始时间和结束时间
                    long produceStartTime = gm.getProduceStartTime();
                    if (singleXdrStartTime >= produceStartTime) {
                        singleXdrStartTime = produceStartTime;
                        singleXdrStartIndex = xdrNumber - 1;
                    }
                    long produceEndTime = gm.getProduceEndTime();
                    if (singleXdrEndTime <= produceEndTime) {
                        singleXdrEndTime = produceEndTime;
                        singleXdrEndIndex = xdrNumber - 1;
                    }
                    single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                            (short) 0x0d, gm
                            .getCommon().getXdrId(), gm.getCommon()
                            .getMsisdn(), gm.getProcedureType(),
                            gm.getStartTime(), gm.getEndTime(),
                            gm.getStatus(), 0xffff, gm.getResponseCode(), gm.getResponseCode(),
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, (short) 0xff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, IoBuffer
                            .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                            .getUnsignedInt(), 0xffff, gm
                            .getSourceNeIp(), gm.getSourceNePort(),
                            gm.getDestNeIp(), gm.getDestNePort(),
                            0xffff, (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff);
                    singles.add(single);
                }
            }
            // 合成 CX
            List<XdrSingleSource> cxXdrs = compIndex.getCxXdrs();
            // CX, DX, SH and DH members supply no calling or called number, so those header fields
            // are filled only from SIP records.
            if (cxXdrs != null && cxXdrs.size() > 0) {
                for (XdrSingleSource xdr : cxXdrs) {
                    xdrNumber++;
                    xdr.setComped(true);
                    XdrSingleSourceDIA cx = (XdrSingleSourceDIA) xdr;
                    long produceStartTime = cx.getProduceStartTime();
                    if (singleXdrStartTime >= produceStartTime) {
                        singleXdrStartTime = produceStartTime;
                        singleXdrStartIndex = xdrNumber - 1;
                    }
                    long produceEndTime = cx.getProduceEndTime();
                    if (singleXdrEndTime <= produceEndTime) {
                        singleXdrEndTime = produceEndTime;
                        singleXdrEndIndex = xdrNumber - 1;
                    }
                    // The failure cause is the result code when that is not 0xffffffff. Otherwise
                    // it is the experimental result code times 10 when that is not 0xffffffff, and
                    // otherwise 0xffff. Example: a result of 0xffffffff with an experimental code
                    // of 5001 gives 50010. DX, SH and DH use the same rule.
                    int FailureCause = 0xffff;
                    if (cx.getResultCode() != 0xffffffffL) {
                        FailureCause = (int) cx.getResultCode();
                    } else if (cx.getExperimentalResultCode() != 0xffffffffL) {
                        FailureCause = (int) cx.getExperimentalResultCode() * 10;
                    }
                    // Transaction status 1 and 2 are kept, 3 becomes 0x04, and any other value
                    // passes through unchanged.
                    short status = cx.getTransactStatus();
                    if(status == 1) {
                        status = 0x01;
                    }
                    else if(status == 2) {
                        status = 0x02;
                    }
                    else if(status == 3) {
                        status = 0x04;
                    }
                    // For DIA records, the transaction type fills the procedure-type slot. 0x14 is
                    // 20, the CX code in prepare; DX, SH and DH use 0x15, 0x16 and 0x17.
                    single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                            (short) 0x14, cx
                            .getCommon().getXdrId(), cx.getCommon()
                            .getMsisdn(), cx.getTransactType(),
                            cx.getStartTime(), cx.getEndTime(), status,
                            0xffff, FailureCause, 0xffff, cx.getResultCode(), 0xffff,
                            (short) 0xff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, IoBuffer
                            .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                            .getUnsignedInt(), 0xffff, cx.getSourceNeIp(),
                            cx.getSourceNePort(), cx.getDestNeIp(),
                            cx.getDestNePort(), 0xffff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff);
                    singles.add(single);
                }

            }
            // 合成 DX
            List<XdrSingleSource> dxXdrs = compIndex.getDxXdrs();
            if (dxXdrs != null && dxXdrs.size() > 0) {
                for (XdrSingleSource xdr : dxXdrs) {
                    xdrNumber++;
                    xdr.setComped(true);
                    XdrSingleSourceDIA dx = (XdrSingleSourceDIA) xdr;
                    long produceStartTime = dx.getProduceStartTime();
                    if (singleXdrStartTime >= produceStartTime) {
                        singleXdrStartTime = produceStartTime;
                        singleXdrStartIndex = xdrNumber - 1;
                    }
                    long produceEndTime = dx.getProduceEndTime();
                    if (singleXdrEndTime <= produceEndTime) {
                        singleXdrEndTime = produceEndTime;
                        singleXdrEndIndex = xdrNumber - 1;
                    }
                    int FailureCause = 0xffff;
                    if (dx.getResultCode() != 0xffffffffL) {
                        FailureCause = (int) dx.getResultCode();
                    } else if (dx.getExperimentalResultCode() != 0xffffffffL) {
                        FailureCause = (int) dx.getExperimentalResultCode() * 10;
                    }
                    short status = dx.getTransactStatus();
                    if(status == 1) {
                        status = 0x01;
                    }
                    else if(status == 2) {
                        status = 0x02;
                    }
                    else if(status == 3) {
                        status = 0x04;
                    }
                    single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                            (short) 0x15, dx
                            .getCommon().getXdrId(), dx.getCommon()
                            .getMsisdn(), dx.getTransactType(),
                            dx.getStartTime(), dx.getEndTime(), status,
                            0xffff, FailureCause, 0xffff, dx.getResultCode(), 0xffff,
                            (short) 0xff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, IoBuffer
                            .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                            .getUnsignedInt(), 0xffff, dx.getSourceNeIp(),
                            dx.getSourceNePort(), dx.getDestNeIp(),
                            dx.getDestNePort(), 0xffff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff);
                    singles.add(single);
                }

            }
            //合成SH
            List<XdrSingleSource> shXdrs = compIndex.getShXdrs();
            if (shXdrs != null && shXdrs.size() > 0) {
                for (XdrSingleSource xdr : shXdrs) {
                    xdrNumber++;
                    xdr.setComped(true);
                    XdrSingleSourceDIA sh = (XdrSingleSourceDIA) xdr;
                    long produceStartTime = sh.getProduceStartTime();
                    if (singleXdrStartTime >= produceStartTime) {
                        singleXdrStartTime = produceStartTime;
                        singleXdrStartIndex = xdrNumber - 1;
                    }
                    long produceEndTime = sh.getProduceEndTime();
                    if (singleXdrEndTime <= produceEndTime) {
                        singleXdrEndTime = produceEndTime;
                        singleXdrEndIndex = xdrNumber - 1;
                    }
                    int FailureCause = 0xffff;
                    if (sh.getResultCode() != 0xffffffffL) {
                        FailureCause = (int) sh.getResultCode();
                    } else if (sh.getExperimentalResultCode() != 0xffffffffL) {
                        FailureCause = (int) sh.getExperimentalResultCode() * 10;
                    }
                    short status = sh.getTransactStatus();
                    if(status == 1) {
                        status = 0x01;
                    }
                    else if(status == 2) {
                        status = 0x02;
                    }
                    else if(status == 3) {
                        status = 0x04;
                    }
                    single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                            (short) 0x16, sh
                            .getCommon().getXdrId(), sh.getCommon()
                            .getMsisdn(), sh.getTransactType(),
                            sh.getStartTime(), sh.getEndTime(), status,
                            0xffff, FailureCause, 0xffff, sh.getResultCode(), 0xffff,
                            (short) 0xff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, IoBuffer
                            .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                            .getUnsignedInt(), 0xffff, sh.getSourceNeIp(),
                            sh.getSourceNePort(), sh.getDestNeIp(),
                            sh.getDestNePort(), 0xffff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff);
                    singles.add(single);
                }
            }
            //合成DH
            List<XdrSingleSource> dhXdrs = compIndex.getDhXdrs();
            if (dhXdrs != null && dhXdrs.size() > 0) {
                for (XdrSingleSource xdr : dhXdrs) {
                    xdrNumber++;
                    xdr.setComped(true);
                    XdrSingleSourceDIA dh = (XdrSingleSourceDIA) xdr;
                    long produceStartTime = dh.getProduceStartTime();
                    if (singleXdrStartTime >= produceStartTime) {
                        singleXdrStartTime = produceStartTime;
                        singleXdrStartIndex = xdrNumber - 1;
                    }
                    long produceEndTime = dh.getProduceEndTime();
                    if (singleXdrEndTime <= produceEndTime) {
                        singleXdrEndTime = produceEndTime;
                        singleXdrEndIndex = xdrNumber - 1;
                    }
                    int FailureCause = 0xffff;
                    if (dh.getResultCode() != 0xffffffffL) {
                        FailureCause = (int) dh.getResultCode();
                    } else if (dh.getExperimentalResultCode() != 0xffffffffL) {
                        FailureCause = (int) dh.getExperimentalResultCode() * 10;
                    }
                    short status = dh.getTransactStatus();
                    if(status == 1) {
                        status = 0x01;
                    }
                    else if(status == 2) {
                        status = 0x02;
                    }
                    else if(status == 3) {
                        status = 0x04;
                    }
                    single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                            (short) 0x17, dh
                            .getCommon().getXdrId(), dh.getCommon()
                            .getMsisdn(), dh.getTransactType(),
                            dh.getStartTime(), dh.getEndTime(), status,
                            0xffff, FailureCause, 0xffff, dh.getResultCode(), 0xffff,
                            (short) 0xff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, IoBuffer
                            .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                            .getUnsignedInt(), 0xffff, dh.getSourceNeIp(),
                            dh.getSourceNePort(), dh.getDestNeIp(),
                            dh.getDestNePort(), 0xffff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff);
                    singles.add(single);
                }

            }
            // 合成GX
            List<XdrSingleSource> gxXdrs = compIndex.getGxXdrs();
            if (gxXdrs != null && gxXdrs.size() > 0) {
                for (XdrSingleSource xdr : gxXdrs) {
                    xdrNumber++;
                    xdr.setComped(true);
                    XdrSingleSourceRX gx = (XdrSingleSourceRX) xdr;
                    long produceStartTime = gx.getProduceStartTime();
                    if (singleXdrStartTime >= produceStartTime) {
                        singleXdrStartTime = produceStartTime;
                        singleXdrStartIndex = xdrNumber - 1;
                    }
                    long produceEndTime = gx.getProduceEndTime();
                    if (singleXdrEndTime <= produceEndTime) {
                        singleXdrEndTime = produceEndTime;
                        singleXdrEndIndex = xdrNumber - 1;
                    }
                    int FailureCause = 0xffff;
                    if (gx.getProcedureType() != 0xff) {
                        FailureCause = gx.getProcedureType();
                    }
                    // GX and RX singles are tagged 0x19 (25) and 0x1a (26). No NE addresses are
                    // read from these records, so both IP slots take 16 bytes of 0xFF and the
                    // ports take 0xffff.
                    single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                            (short) 0x19, gx
                            .getCommon().getXdrId(), gx.getCommon()
                            .getMsisdn(), gx.getProcedureType(),
                            gx.getStartTime(), gx.getEndTime(), (short) 0xff,
                            0xffff, FailureCause, 0xffff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, (short) 0xff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, IoBuffer
                            .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                            .getUnsignedInt(), 0xffff, Hex
                            .decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
                                    .toCharArray()), 0xffff,
                            Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
                                    .toCharArray()), 0xffff, 0xffff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff);
                    singles.add(single);
                }

            }
            // 合成RX
            List<XdrSingleSource> rxXdrs = compIndex.getRxXdrs();
            if (rxXdrs != null && rxXdrs.size() > 0) {
                for (XdrSingleSource xdr : rxXdrs) {
                    xdrNumber++;
                    xdr.setComped(true);
                    XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
                    long produceStartTime = rx.getProduceStartTime();
                    if (singleXdrStartTime >= produceStartTime) {
                        singleXdrStartTime = produceStartTime;
                        singleXdrStartIndex = xdrNumber - 1;
                    }
                    long produceEndTime = rx.getProduceEndTime();
                    if (singleXdrEndTime <= produceEndTime) {
                        singleXdrEndTime = produceEndTime;
                        singleXdrEndIndex = xdrNumber - 1;
                    }
                    int FailureCause = 0xffff;
                    // The RX failure cause is the abort cause when that is not 0xff, and 0xffff
                    // otherwise.
                    if (rx.getAbortCause() != 0xff) {
                        FailureCause = rx.getAbortCause();
                    }
                    single = new XdrCompoundSourceVolteSignaling.volteSignalingSingle(
                            (short) 0x1a, rx
                            .getCommon().getXdrId(), rx.getCommon()
                            .getMsisdn(), rx.getProcedureType(),
                            rx.getStartTime(), rx.getEndTime(), (short) 0xff,
                            0xffff, FailureCause, 0xffff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, (short) 0xff,
                            IoBuffer.wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                                    .getUnsignedInt(), 0xffff, IoBuffer
                            .wrap(Hex.decodeHex("FFFFFFFF".toCharArray()))
                            .getUnsignedInt(), 0xffff, Hex
                            .decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
                                    .toCharArray()), 0xffff,
                            Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
                                    .toCharArray()), 0xffff, 0xffff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff, (short) 0xff, (short) 0xff,
                            (short) 0xff);
                    singles.add(single);
                }

            }


            // A record is emitted only when it has at most 255 singles. With 256 or more, no
            // record is added, and the members, already flagged comped, are not output as loose
            // singles either.
            if (xdrNumber >= 0 && xdrNumber <= 255) {
                /*
                 * 合成信息头
                 */
                Date startTime = null;
                Date endTime = null;
                // Header start and end come from the main record alone, not from the widened
                // search window or the members.
                startTime = new Date(mainXdr.getProduceStartTime());
                endTime = new Date(mainXdr.getProduceEndTime());

                XdrCompoundSourceVolteSignaling compVolteXdr = new XdrCompoundSourceVolteSignaling(
                        procedureType, startTime, endTime, procedureStatus,
                        sourceEci, sourceTac, destEci, destTac, callingNum,
                        calledNum, epsBearerNumber, bearers, xdrNumber, singles);
                // singles is sorted after the compound object is constructed.
                // XDR_VOLTESIGNALING_COMPARATOR decides the member order.
                Collections.sort(singles,
                        XdrCompoundSourceVolteSignaling.XDR_VOLTESIGNALING_COMPARATOR);
                // The common header is created with length 0. It is then given the sum of its own
                // body length and the compound body length.
                XdrCompoundCommon common = new XdrCompoundCommon(0, city, rat,
                        xdrType, xdrId, imsi, imei, msisdn);
                common.setLength(common.getBodyLength()
                        + compVolteXdr.getBodyLength());

                compVolteXdr.setCommon(common);
                // Only records that pass the size check reach getCxdrs.
                compInfo.getCxdrs().add(compVolteXdr);
            }
        }
        // 未合成且在时间窗内的散单原样输出
        maxStartTime = cutoffStart(maxStartTime, xdrs);
        // maxStartTime passes through the inherited cutoffStart before the threshold is applied.
        // Every decoded record is checked here, including those from interfaces that prepare did
        // not index.
        for (XdrSingleSource xdr : xdrs) {
            // A single goes to the loose output when no compound record took it and it starts no
            // earlier than the cutoff minus DIFF_MILLS. Example: a cutoff of 1,000,000 ms keeps
            // unflagged singles starting at 880,000 ms or later.
            if (!xdr.isComped() && xdr.getProduceStartTime() >= (maxStartTime - DIFF_MILLS)) {
                compInfo.getXdrs().add(xdr);
            }
        }

        return compInfo;
    }

    /**
     * Returns the raw procedure type when it is 1, 2, 5, 6, 7 or 8, and 0xff for anything else.
     * prepare uses it for MW, MG, MI and MJ records. Example: raw 3 gives 0xff.
     */
    private int getCompMWProcedureType(XdrSingleSourceSIP sip) {
        int ret = 0xff;
        int procedureType = sip.getProcedureType();
        switch (procedureType) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 5:
                ret = 5;
                break;
            case 6:
                ret = 6;
                break;
            case 7:
                ret = 7;
                break;
            case 8:
                ret = 8;
                break;
            default:
                break;
        }
        return ret;
    }
    /**
     * Returns 3 or 4 unchanged and 0xff otherwise. Raw 5 therefore maps to 0xff, which is why ISC
     * calling detection in prepare reads the raw type.
     */
    private int getCompISCProcedureType(XdrSingleSourceSIP sip) {
        int ret = 0xff;
        int procedureType = sip.getProcedureType();
        switch (procedureType) {
            case 3:
                ret = 3;
                break;
            case 4:
                ret = 4;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Returns 1 for raw type 1 and 0xff for every other type.
     */
    private int getCompSVProcedureType(XdrSingleSourceSV sv) {
        int ret = 0xff;
        int procedureType = sv.getProcedureType();
        switch (procedureType) {
            case 1:
                ret = 1;
                break;
            default:
                break;
        }

        return ret;
    }

    // 查询指定时间范围内的key的Map的所有内容
    public List<XdrSingleSource> getBetween(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
        // Collects the records whose start key lies in [startTime, endTime], inclusive at both
        // ends. Keys arrive in ascending order, so the loop stops at the first key past endTime.
        // Example: keys 100, 200 and 300 with range 150 to 300 give the lists at 200 and 300. A
        // range whose startTime is above endTime gives an empty list.
        List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
        Iterator<Entry<Long, List<XdrSingleSource>>> entryIterator = map.entrySet().iterator();
        Entry<Long, List<XdrSingleSource>> entry = null;
        long time = 0;
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            time = entry.getKey();
            if (time >= startTime && time <= endTime) {
                // A key's whole list is added, so records sharing a start time stay together and
                // keep their insertion order.
                rets.addAll(entry.getValue());
            } else if (time > endTime) {
                break;
            }
        }

        return rets;
    }
    /**
     * Open-interval version: only keys strictly between startTime and endTime are taken. Example:
     * keys 100, 200 and 300 with range 100 to 300 return only the list at 200.
     */
    public List<XdrSingleSource> getBetween1(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
        List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
        Iterator<Entry<Long, List<XdrSingleSource>>> entryIterator = map.entrySet().iterator();
        Entry<Long, List<XdrSingleSource>> entry = null;
        long time = 0;
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            time = entry.getKey();
            if (time > startTime && time < endTime) {
                rets.addAll(entry.getValue());
            } else if (time >= endTime) {
                break;
            }
        }

        return rets;
    }
    /**
     * The second list is not read.
     */
    public List<XdrSingleSource> getBetweencallidoricid(List<XdrSingleSource> callIDISCList,List<XdrSingleSource> icIDISCList) {
        // 直接返回第一个列表
       return callIDISCList;
    }

    /**
     * Among records that start strictly inside the window, keeps the SIP records of type 6 that
     * end after endTime, so they begin in the window and run past its end. Non-SIP records are
     * dropped.
     */
    public List<XdrSingleSource> getBetweenandenddateandtype6(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
        List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
        List<XdrSingleSource> startTimelist = getBetween1(map,startTime,endTime);
     for (XdrSingleSource xdr : startTimelist) {
         if (xdr instanceof XdrSingleSourceSIP) {
                XdrSingleSourceSIP sip = (XdrSingleSourceSIP)xdr;
             if((sip.getProduceEndTime() > endTime)&&( sip.getProcedureType() == 0x06)) {
                 rets.add(sip);
             }

            }
         }
        return rets;
    }

    /**
     * Wraps every SIP record of the list as a main procedure of type 0x06, using its own times,
     * call id and ICID. Other records are skipped.
     */
    List<VolteMainProcedureInfo> XdrSingleSourceListgetVolteMainProcedureInfoList(List<XdrSingleSource> list) {
        List<VolteMainProcedureInfo> rets = new ArrayList<VolteMainProcedureInfo>();
        for (XdrSingleSource xdr : list) {
            if (xdr instanceof XdrSingleSourceSIP) {

                XdrSingleSourceSIP sip = (XdrSingleSourceSIP)xdr;
                rets.add(new VolteMainProcedureInfo(sip,0x06,sip.getProduceStartTime(),sip.getProduceEndTime(),sip.getCallId(),sip.getIcid()));

            }
        }
        return rets;
    }


    /**
     * Takes keys in (time, time + diff], meaning after time by at most diff. Example: time 1000
     * and diff 2000 take keys 1001 through 3000 and stop at the first key above 3000.
     */
    public List<XdrSingleSource> getAfterInDiff(TreeMap<Long, List<XdrSingleSource>> map, long time, long diff) {
        List<XdrSingleSource> ret = new ArrayList<XdrSingleSource>();
        Iterator<Entry<Long, List<XdrSingleSource>>> entryIterator = map.entrySet().iterator();
        Entry<Long, List<XdrSingleSource>> entry = null;
        long key = 0;
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            key = entry.getKey();
            if (key > time && key <= time + diff) {
                ret.addAll(entry.getValue());
            } else if (key > time + diff) {
                break;
            }

        }
        return ret;
    }

    /**
     * Takes keys in [time - diff, time). The loop stops only at a key above time, so a key equal
     * to time is reached but not added. Example: time 5000 and diff 2000 take keys 3000 through
     * 4999.
     */
    public List<XdrSingleSource> getBeforeInDiff(TreeMap<Long, List<XdrSingleSource>> map, long time, long diff) {
        List<XdrSingleSource> ret = new ArrayList<XdrSingleSource>();
        Iterator<Entry<Long, List<XdrSingleSource>>> entryIterator = map.entrySet().iterator();
        Entry<Long, List<XdrSingleSource>> entry = null;
        long key = 0;
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            key = entry.getKey();
            if (key >= time - diff && key < time) {
                ret.addAll(entry.getValue());
            } else if (key > time) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns every record whose start key is at or before time, in ascending key order. search
     * uses it to find GM records that begin no later than the main.
     */
    public List<XdrSingleSource> getBefore(TreeMap<Long, List<XdrSingleSource>> map, long time) {
        List<XdrSingleSource> ret = new ArrayList<XdrSingleSource>();
        Iterator<Entry<Long, List<XdrSingleSource>>> entryIterator = map.entrySet().iterator();
        Entry<Long, List<XdrSingleSource>> entry = null;
        long key = 0;
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            key = entry.getKey();
            if (key <= time) {
                ret.addAll(entry.getValue());
            } else if (key > time) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns every record whose start key is after time. There is no early exit, so the whole map
     * is walked even though the matching keys all sit at its end.
     */
    public List<XdrSingleSource> getAfter(TreeMap<Long, List<XdrSingleSource>> map, long time) {
        List<XdrSingleSource> ret = new ArrayList<XdrSingleSource>();
        Iterator<Entry<Long, List<XdrSingleSource>>> entryIterator = map.entrySet().iterator();
        Entry<Long, List<XdrSingleSource>> entry = null;
        long key = 0;
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            key = entry.getKey();
            if (key > time) {
                ret.addAll(entry.getValue());
            }
        }

        return ret;
    }
}
