/*
 * Groups decoded single-interface VoLTE XDRs into compound records. The entry point decodes every
 * byte payload of one keyed group into a flat list. prepare then indexes that list, search
 * attaches related XDRs to each main procedure, and compound turns each attachment set into a
 * compound record. Only MW and ISC records whose procedure type maps to a compound type start a
 * main procedure. Other SIP records are found by call ID or icid, and DIA and RX records by a
 * start time inside the main procedure's window; attached records are flagged, and recent
 * unflagged ones are passed on singly in the same result.
 */
package com.calsanix.lte.processor.compound;

import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte.volteSingle;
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
 * Holds no per-group state in fields beyond the shared decoder; every index built for a group
 * lives in locals of call and is handed down to prepare, search and compound as parameters.
 */
public class VolteXdrCompound extends Compounder {

	private static final long serialVersionUID = 2982298501383671919L;
	
	/**
	 * Window in milliseconds that an uncompounded XDR may start before the latest main XDR start
	 * and still be passed on; it is read on every compound run, not captured when the instance is
	 * created.
	 */
	public static  long DIFF_MILLS = 10000;//10s
	
	/**
	 * Reused for every payload of every group this instance handles; each decode yields a
	 * CompMessage whose XDR list is merged into the group's single list.
	 */
	XdrCustomBytesDecoder decoder = new XdrCustomBytesDecoder();
	/**
	 * Receives one key with its payloads and returns a one-element list holding the one CompInfo
	 * built for the whole group. The steps must run in this order: prepare fills the indexes that
	 * search reads, and compound needs search's index infos both to build compounds and to flag
	 * the records it consumes before it picks pass-through records.
	 */
	@Override
	public Iterable<CompInfo> call(Tuple2<String, Iterable<byte[]>> t) throws Exception {

		// Payloads from every message in the group are flattened here, so records of one call that
		// arrived in different payloads can still be matched to each other.
		List<XdrSingleSource> xdrs = new ArrayList<>();
		for (byte[] load : t._2) {
			CompMessage compMessage = decoder.decode(load);
			xdrs.addAll(compMessage.getXdrs());
		}
		
		//prepare indexs
		List<VolteMainProcedureInfo> voltempInfos = new ArrayList<>();
		// Per-interface SIP indexes keyed by call ID; each value lists every record of that
		// interface sharing the ID, in input order.
		Map<String, List<XdrSingleSource>> callIDMWMap = new HashMap<>();
		Map<String, List<XdrSingleSource>> callIDMGMap = new HashMap<>();
		Map<String, List<XdrSingleSource>> callIDMIMap = new HashMap<>();
		Map<String, List<XdrSingleSource>> callIDMJMap = new HashMap<>();
		Map<String, List<XdrSingleSource>> callIDISCMap = new HashMap<>();
		// ISC and I2 are additionally indexed by icid, so a main procedure can reach them even
		// when call IDs differ across legs.
		Map<String, List<XdrSingleSource>> icIDISCMap = new HashMap<>();
		Map<String, List<XdrSingleSource>> callIDGMMap = new HashMap<>();
		Map<String, List<XdrSingleSource>> callIDI2Map = new HashMap<>();
		Map<String, List<XdrSingleSource>> icIDI2Map = new HashMap<>();
		// DIA and RX indexes keyed by produce start time; TreeMap keeps keys ascending, so
		// getBetween can stop at the first key past a window's end.
		TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap = new TreeMap<>(); 
		TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap = new TreeMap<>(); 
		TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap = new TreeMap<>(); 
		TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap = new TreeMap<>(); 
		TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap = new TreeMap<>(); 
		TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap = new TreeMap<>(); 
	    List<VolteMainProcedureInfo> voltesvmpInfos = new ArrayList<>();
		TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap = new TreeMap<>(); 
		TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap = new TreeMap<>(); 
		TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap = new TreeMap<>(); 
		
		
		prepare(xdrs, voltempInfos, callIDMWMap, callIDMGMap, callIDMIMap, callIDMJMap, callIDISCMap, icIDISCMap, callIDGMMap, callIDI2Map, icIDI2Map,CXStartTimeMap, DXStartTimeMap, SHStartTimeMap, DHStartTimeMap,GXStartTimeMap, RXStartTimeMap,voltesvmpInfos,I2StartTimeMap,MWStartTimeMap,ISCStartTimeMap);
		
		List<CompVolteIndexInfo> compIndexs = search(xdrs, voltempInfos, callIDMWMap, callIDMGMap, callIDMIMap, callIDMJMap, callIDISCMap, icIDISCMap,
				callIDGMMap, callIDI2Map, icIDI2Map, CXStartTimeMap, DXStartTimeMap, SHStartTimeMap, DHStartTimeMap,
				GXStartTimeMap,RXStartTimeMap,voltesvmpInfos,I2StartTimeMap,MWStartTimeMap,ISCStartTimeMap);
		CompInfo compInfo = compound(xdrs,compIndexs);
		return Arrays.asList(compInfo);
	}

	/**
	 * Makes a single pass over the decoded XDRs and files each one into the index for its
	 * interface code. Codes outside the handled set fall to default and can only surface later as
	 * pass-through records. Each case casts to the record class its interface carries, so a record
	 * whose code and class disagree raises ClassCastException. Records sharing a key are appended
	 * to one list, created on first use.
	 */
	private void prepare(List<XdrSingleSource> xdrs,
			List<VolteMainProcedureInfo> voltempInfos, Map<String, List<XdrSingleSource>> callIDMWMap,
			Map<String, List<XdrSingleSource>> callIDMGMap, Map<String, List<XdrSingleSource>> callIDMIMap,
			Map<String, List<XdrSingleSource>> callIDMJMap, Map<String, List<XdrSingleSource>> callIDISCMap,
			Map<String, List<XdrSingleSource>> icIDISCMap, Map<String, List<XdrSingleSource>> callIDGMMap,
			Map<String, List<XdrSingleSource>> callIDI2Map, Map<String, List<XdrSingleSource>> icIDI2Map,
			TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap,
			TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap, TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap,
			TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap,
			List<VolteMainProcedureInfo> voltesvmpInfos,TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap,TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap,TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap) {
		int size = xdrs.size();

		for (int i = 0; i < size; i++) {
			XdrSingleSource xdr = xdrs.get(i);
			XdrSingleCommon common = xdr.getCommon();
			int Interface = common.getInterface();
			switch (Interface) {
			// GM records never start a main procedure; they are only reachable by call ID from a
			// main entry. Records with an empty call ID are not indexed and can only end up among
			// the pass-through XDRs.
			case 13: {// GM
				XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;
				String callidgm = gm.getCallId();
				if(!callidgm.equals("")&&callidgm!=null) {
					List<XdrSingleSource> callIDGMList = callIDGMMap.get(callidgm);
					if (callIDGMList == null){
						callIDGMList = new ArrayList<>();
						callIDGMMap.put(callidgm, callIDGMList);
					}
					callIDGMList.add(gm);
					System.out.print("成功设置一个GM单接口,callid为:"+callidgm);
				}
				break;
			}
			case 14: {// MW
				XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;
				
				int compMwProType = getCompMWProcedureType(mw);
				String callidmw = mw.getCallId();
				String icidmw = mw.getIcid();
				// A result of 255 (0xff) means this MW procedure type starts no compound. Any
				// other value becomes the compound type stored with the main info, whose produce
				// start and end later bound the DIA and RX time window.
				if (compMwProType != 255) {
					
					// cache the mw proceduretype
					voltempInfos.add(new VolteMainProcedureInfo(mw, compMwProType,mw.getProduceStartTime(),
							mw.getProduceEndTime(), callidmw, icidmw));
					System.out.print("成功设置一个MW主流程,流程类型为:"+compMwProType);
					
				}
				// The main MW record is indexed here too. When its call ID is non-empty, search
				// finds it again in its own MW list, and it is counted among the compound's
				// singles.
				if(!callidmw.equals("")&&callidmw!=null) {
					List<XdrSingleSource> callIDMWList = callIDMWMap.get(callidmw);
					if (callIDMWList == null) {
						callIDMWList = new ArrayList<>();
						callIDMWMap.put(callidmw, callIDMWList);
					}
					callIDMWList.add(mw);
					System.out.print("成功设置一个MW单接口,callid为:"+callidmw);
				}
				
				break;
			}
			case 15: {// MG
				XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;
				String callidmg = mg.getCallId();
				if(!callidmg.equals("")&&callidmg!=null) {
					List<XdrSingleSource> callIDMGList = callIDMGMap.get(callidmg);
					if (callIDMGList == null) {
						callIDMGList = new ArrayList<>();
						callIDMGMap.put(callidmg, callIDMGList);
					}
					callIDMGList.add(mg);
					System.out.print("成功设置一个MG单接口,callid为:"+callidmg);
				}
				
				break;
			}
			case 16: {// MI
				XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;
				String callidmi = mi.getCallId();
				if(!callidmi.equals("")&&callidmi!=null) {
					List<XdrSingleSource> callIDMIList = callIDMIMap.get(callidmi);
					if (callIDMIList == null) {
						callIDMIList = new ArrayList<>();
						callIDMIMap.put(callidmi, callIDMIList);
					}
					callIDMIList.add(mi);
					System.out.print("成功设置一个MI单接口,callid为:"+callidmi);
				}
				
				break;
			}
			case 17: {// MJ
				XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;
				String callidmj = mj.getCallId();
				if(!callidmj.equals("")&&callidmj!=null) {
					List<XdrSingleSource> callIDMJList = callIDMJMap.get(callidmj);
					if (callIDMJList == null) {
						callIDMJList = new ArrayList<>();
						callIDMJMap.put(callidmj, callIDMJList);
					}
					callIDMJList.add(mj);
					System.out.print("成功设置一个MJ单接口,callid为:"+callidmj);
				}
				
				break;
			}
			case 18: {// ISC
				XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
				// ISC procedure types 3 and 4 map to compound types 3 and 4; any other value
				// yields 255 and no main procedure.
				int compIscProType = getCompISCProcedureType(isc);
				String callidisc = isc.getCallId();
				String icidisc = isc.getIcid();
				if (compIscProType != 255) {
					
					// cache the isc proceduretype
					voltempInfos.add(new VolteMainProcedureInfo(isc, compIscProType,isc.getProduceStartTime(),
							isc.getProduceEndTime(), callidisc, icidisc));
					System.out.print("成功设置一个ISC主流程,流程类型为:"+compIscProType);
				}
				if(!callidisc.equals("")&&callidisc!=null) {
					List<XdrSingleSource> callIDISCList = callIDISCMap.get(callidisc);
					if (callIDISCList == null) {
						callIDISCList = new ArrayList<>();
						callIDISCMap.put(callidisc, callIDISCList);
					}
					callIDISCList.add(isc);
					System.out.print("成功设置一个ISC单接口,callid为:"+callidisc);
				}
				// ISC records are indexed under both call ID and icid, so a record carrying both
				// IDs appears in both maps and search can reach it either way.
				if(!icidisc.equals("")&&icidisc!=null) {
					List<XdrSingleSource> icIDISCList = icIDISCMap.get(icidisc);
					if (icIDISCList == null) {
						icIDISCList = new ArrayList<>();
						icIDISCMap.put(icidisc, icIDISCList);
					}
					icIDISCList.add(isc);
					System.out.print("成功设置一个ISC单接口,icid为:"+icidisc);
				}
				
				
				break;
			}
			// DIA records are keyed by produce start time alone, with no call ID or user identity.
			// Any record in the group whose start falls inside a main window is therefore
			// attached, and records starting in the same millisecond share one list.
			case 20: {// CX
				XdrSingleSourceDIA cx = (XdrSingleSourceDIA) xdr;
				long cxStartTime = cx.getProduceStartTime();
				List<XdrSingleSource> cxList = CXStartTimeMap.get(cxStartTime);

				if (cxList == null) {
					cxList = new ArrayList<>();
					CXStartTimeMap.put(cxStartTime, cxList);
				}
				cxList.add(cx);
				System.out.print("成功设置一个CX单接口,StartTime为:"+cxStartTime);
				break;
			}
			case 21: {// DX
				XdrSingleSourceDIA dx = (XdrSingleSourceDIA) xdr;
				long dxStartTime = dx.getProduceStartTime();
				List<XdrSingleSource> dxList = DXStartTimeMap.get(dxStartTime);
				if (dxList == null) {
					dxList = new ArrayList<>();
					DXStartTimeMap.put(dxStartTime, dxList);
				}
				dxList.add(dx);
				System.out.print("成功设置一个DX单接口,StartTime为:"+dxStartTime);
				break;
			}
			case 22: {// SH
				XdrSingleSourceDIA sh = (XdrSingleSourceDIA) xdr;
				long shStartTime = sh.getProduceStartTime();
				List<XdrSingleSource> shList = SHStartTimeMap.get(shStartTime);
				if (shList == null) {
					shList = new ArrayList<>();
					SHStartTimeMap.put(shStartTime, shList);
				}
				shList.add(sh);
				System.out.print("成功设置一个SH单接口,StartTime为:"+shStartTime);
				break;
			}
			case 23: {// DH
				XdrSingleSourceDIA dh = (XdrSingleSourceDIA) xdr;
				long dhStartTime = dh.getProduceStartTime();
				List<XdrSingleSource> dhList = DHStartTimeMap.get(dhStartTime);
				if (dhList == null) {
					dhList = new ArrayList<>();
					DHStartTimeMap.put(dhStartTime, dhList);
				}
				dhList.add(dh);
				System.out.print("成功设置一个DH单接口,StartTime为:"+dhStartTime);
				break;
			}
			// GX and RX are both read as XdrSingleSourceRX and indexed by start time, like the DIA
			// interfaces.
			case 25: {// GX
				XdrSingleSourceRX gx = (XdrSingleSourceRX) xdr;
				long gxStartTime = gx.getProduceStartTime();
				List<XdrSingleSource> gxList = GXStartTimeMap.get(gxStartTime);
				if (gxList == null) {
					gxList = new ArrayList<>();
					GXStartTimeMap.put(gxStartTime, gxList);
				}
				gxList.add(gx);
				System.out.print("成功设置一个GX单接口,StartTime为:"+gxStartTime);
				break;
			}

			case 26: {// RX
				XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
				long rxStartTime = rx.getProduceStartTime();
				List<XdrSingleSource> rxList = RXStartTimeMap.get(rxStartTime);
				if (rxList == null) {
					rxList = new ArrayList<>();
					RXStartTimeMap.put(rxStartTime, rxList);
				}
				rxList.add(rx);
				System.out.print("成功设置一个RX单接口,StartTime为:"+rxStartTime);
				break;
			}
			// I2 is indexed like ISC, by call ID and by icid, but never creates a main procedure.
			case 27: {// I2
				XdrSingleSourceSIP i2 = (XdrSingleSourceSIP) xdr;
			
				String callidi2 = i2.getCallId();
				if(!callidi2.equals("")&&callidi2!=null) {
					List<XdrSingleSource> callIDI2List = callIDI2Map.get(callidi2);
					if (callIDI2List == null) {
						callIDI2List = new ArrayList<>();
						callIDI2Map.put(callidi2, callIDI2List);
					}
					callIDI2List.add(i2);
					System.out.print("成功设置一个I2单接口,callid为:"+callidi2);
				}
				
				String icidi2 = i2.getIcid();
				if(!icidi2.equals("")&&icidi2!=null) {
					List<XdrSingleSource> icIDI2List = icIDI2Map.get(icidi2);
					if (icIDI2List == null) {
						icIDI2List = new ArrayList<>();
						icIDI2Map.put(icidi2, icIDI2List);
					}
					icIDI2List.add(i2);
					System.out.print("成功设置一个I2单接口,icid为:"+icidi2);
				}
				
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Builds one CompVolteIndexInfo per main info, in the order prepare registered them, and uses
	 * the compound type to choose which indexes to consult. prepare stores only types 1, 2, 5, 6,
	 * 7 and 8 for MW and 3 and 4 for ISC, so every main info lands in a numbered case. The default
	 * branch would leave the main XDR unset, and compound skips such entries. Two main infos
	 * sharing a call ID are both given the records filed under that ID.
	 */
	private List<CompVolteIndexInfo> search(List<XdrSingleSource> xdrs,
			List<VolteMainProcedureInfo> voltempInfos, Map<String, List<XdrSingleSource>> callIDMWMap,
			Map<String, List<XdrSingleSource>> callIDMGMap, Map<String, List<XdrSingleSource>> callIDMIMap,
			Map<String, List<XdrSingleSource>> callIDMJMap, Map<String, List<XdrSingleSource>> callIDISCMap,
			Map<String, List<XdrSingleSource>> icIDISCMap, Map<String, List<XdrSingleSource>> callIDGMMap,
			Map<String, List<XdrSingleSource>> callIDI2Map, Map<String, List<XdrSingleSource>> icIDI2Map,
			TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap,
			TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap, TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap,
			TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap,
			List<VolteMainProcedureInfo> voltesvmpInfos,TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap,TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap,TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap){
		
		// start to search
		List<CompVolteIndexInfo> ret = new ArrayList<>();
		// from maininfos
		for (VolteMainProcedureInfo info : voltempInfos) {
			CompVolteIndexInfo indexInfo = new CompVolteIndexInfo();
			long startTime = info.getStartTime();
			long endTime = info.getEndTime();
			String callId = info.getCallID();
			String icid = info.getIcID();
			XdrSingleSource mainXdr = info.getMainXdr();
			int cspt = info.getCspt();
			indexInfo.setVoltecspt(cspt);
			switch (cspt) {
			// Types 1 and 2 take MW and GM by call ID. They also take CX, DX, SH and DH records
			// whose start lies within the main record's start and end, both ends inclusive. For
			// example, a window of 1000 to 5000 picks CX records keyed 1000 and 5000 but not 5001.
			case 1: {
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
					indexInfo.setGmXdrs(callIDGMMap.get(callId));
				}
				indexInfo.setCxXdrs(getBetween(CXStartTimeMap, startTime, endTime));
				indexInfo.setDxXdrs(getBetween(DXStartTimeMap, startTime, endTime));
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				break;
			}
			case 2: {
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setMwXdrs(callIDMWMap.get(callId));				
					indexInfo.setGmXdrs(callIDGMMap.get(callId));
				}
				indexInfo.setCxXdrs(getBetween(CXStartTimeMap, startTime, endTime));
				indexInfo.setDxXdrs(getBetween(DXStartTimeMap, startTime, endTime));
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				break;
			}
			// Type 3 takes ISC by call ID and only SH and DH by time; type 4 below takes ISC
			// alone.
			case 3: {
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				break;
			}
			case 4: {
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				break;
			}
			// Type 5 attaches the widest set: every SIP interface except I2 by call ID, ISC also
			// by icid, and all six time-indexed interfaces.
			case 5: {
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setMwXdrs(callIDMWMap.get(callId));		
					indexInfo.setMgXdrs(callIDMGMap.get(callId));
					indexInfo.setMiXdrs(callIDMIMap.get(callId));
					indexInfo.setMjXdrs(callIDMJMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));		
					indexInfo.setGmXdrs(callIDGMMap.get(callId));
				}
				if(!icid.equals("")&&icid!=null) {
					indexInfo.setIscXdrs(icIDISCMap.get(icid));
				}
				indexInfo.setCxXdrs(getBetween(CXStartTimeMap, startTime, endTime));
				indexInfo.setDxXdrs(getBetween(DXStartTimeMap, startTime, endTime));
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				indexInfo.setGxXdrs(getBetween(GXStartTimeMap, startTime, endTime));
				indexInfo.setRxXdrs(getBetween(RXStartTimeMap, startTime, endTime));
				break;
			}
			// Type 6 links MW, ISC and I2 by call ID, then ISC and I2 again by icid; it attaches
			// no time-indexed records.
			case 6: {
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
					indexInfo.setI2Xdrs(callIDI2Map.get(callId));
				}
				if(!icid.equals("")&&icid!=null) {
					indexInfo.setIscXdrs(icIDISCMap.get(icid));
					indexInfo.setI2Xdrs(icIDI2Map.get(icid));
				}
				break;
			}
			// Type 7 takes MW and ISC by call ID only.
			case 7:{
				
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setMwXdrs(callIDMWMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));
				}
				break;
			}
			// Type 8 takes every SIP interface, including I2, by call ID, and no time-indexed
			// records.
			case 8:
				indexInfo.setMainXdr(mainXdr);
				if(!callId.equals("")&&callId!=null) {
					indexInfo.setMwXdrs(callIDMWMap.get(callId));	
					indexInfo.setMgXdrs(callIDMGMap.get(callId));
					indexInfo.setMiXdrs(callIDMIMap.get(callId));
					indexInfo.setMjXdrs(callIDMJMap.get(callId));
					indexInfo.setIscXdrs(callIDISCMap.get(callId));	
					indexInfo.setGmXdrs(callIDGMMap.get(callId));
					indexInfo.setI2Xdrs(callIDI2Map.get(callId));
				}		
				break;
			default:
				break;
			}
			// Index infos are kept even when no lookup matched; compound decides later whether
			// enough records were found to build a compound.
			ret.add(indexInfo);
		}
		
		return ret;
	}

	/**
	 * Turns each index info into at most one VoLTE compound and then adds the single XDRs that no
	 * compound used. For each index it counts the attached records across all interface lists and
	 * marks each one comped. It converts each record to a volteSingle tagged with its interface
	 * code. It also tracks which single has the earliest produce start and which has the latest
	 * produce end. Header identity fields such as city, rat, imsi, imei and msisdn come from the
	 * main XDR only.
	 */
	private CompInfo compound(List<XdrSingleSource> xdrs,List<CompVolteIndexInfo> compIndexs) {
		CompInfo compInfo = new CompInfo();
		// Holds the latest main XDR produce start across all indexes. It anchors the pass-through
		// cut-off after the loop and stays Long.MIN_VALUE when no index has a main XDR.
		long maxStartTime = Long.MIN_VALUE;
		
		for (CompVolteIndexInfo compIndex : compIndexs) {
			XdrSingleSource mainXdr = compIndex.getMainXdr();
			if(mainXdr == null) {
				continue;
			}
			maxStartTime = Math.max(mainXdr.getProduceStartTime(), maxStartTime);
			XdrSingleCommon mainCommon = mainXdr.getCommon();
			String city = mainCommon.getCity();
			short rat = mainCommon.getRat();
			// Every header built here gets xdrType 4; the procedure type field instead carries the
			// compound type chosen in prepare.
			short xdrType= 4;
			byte[] xdrId = XdrIDGenerater.getXdrID();
			String imsi = mainCommon.getImsi();
			String imei = mainCommon.getImei();
			String msisdn = mainCommon.getMsisdn();
			
			short procedureType = (short)compIndex.getVoltecspt();
			// Status defaults to 0xff and is replaced only when the main XDR is a SIP record,
			// which is true of every main info prepare creates.
			short procedureStatus = 0xff;
			if(mainXdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				procedureStatus = sip.getStatus();
			}
			
			// Calling and called numbers start from the main SIP record. Each one that is empty is
			// then filled from the first attached SIP record with a non-empty value, scanning the
			// MW, MG, MI, MJ, ISC, GM and I2 lists in that order. DIA and RX records never supply
			// numbers.
			String callingNum = "";
			if(mainXdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				callingNum = sip.getCallingNum();
			}
			String calledNum = "";
			if(mainXdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				calledNum = sip.getCalledNum();
			}
			
			//从接口为下面的集合中获取
			short xdrNumber = 0;
			// xdrNumber is a 1-based count, and each increment pairs with exactly one add to
			// singles, so xdrNumber - 1 is the index in singles of the single being built.
			List<volteSingle> singles = new ArrayList<>();
			volteSingle single = null;
			// The start tracker begins at Long.MAX_VALUE and the end tracker at Long.MIN_VALUE, so
			// the first record always replaces both. Because the tests use >= and <=, ties go to
			// the later record: two records both starting at 500 leave singleXdrStartIndex on the
			// second.
			long singleXdrStartTime = Long.MAX_VALUE;
			int singleXdrStartIndex = 0;
			long singleXdrEndTime = Long.MIN_VALUE;
			int singleXdrEndIndex = 0;
			
			List<XdrSingleSource> mwXdrs = compIndex.getMwXdrs();
			if(mwXdrs != null && mwXdrs.size()>0) {
				
				for (XdrSingleSource xdr : mwXdrs) {
					xdrNumber++;
					// This flag drives the pass-through filter at the end. A record attached to
					// several compounds is flagged each time and appears in each of those
					// compounds.
					xdr.setComped(true);
					XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")) {
						callingNum = mw.getCallingNum();
					}
					if(calledNum.equals("")) {
						calledNum = mw.getCalledNum();
					}
					
					long produceStartTime = mw.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber - 1;
					}
					long produceEndTime = mw.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					// 14 is the MW interface code from prepare; each loop below tags its singles
					// with the code of its own interface.
					single = new volteSingle((short)14, mw.getCommon().getXdrId(),
							mw.getProcedureType(), mw.getStartTime(), mw.getEndTime(),
							mw.getStatus(), mw.getSourceNeIp(), mw.getSourceNePort(), mw.getDestNeIp(),
							mw.getDestNePort());
					singles.add(single);
				}
			}
			
			List<XdrSingleSource> mgXdrs = compIndex.getMgXdrs();
			if(mgXdrs != null && mgXdrs.size()>0) {
				
				for (XdrSingleSource xdr : mgXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")) {
						callingNum = mg.getCallingNum();
					}
					if(calledNum.equals("")) {
						calledNum = mg.getCalledNum();
					}
					
					long produceStartTime = mg.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = mg.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)15, mg.getCommon().getXdrId(), 
							mg.getProcedureType(), mg.getStartTime(), mg.getEndTime(),
							mg.getStatus(), mg.getSourceNeIp(), mg.getSourceNePort(), mg.getDestNeIp(),
							mg.getDestNePort());
					
					singles.add(single);
				}
			}
			List<XdrSingleSource> miXdrs = compIndex.getMiXdrs();
			if(miXdrs != null && miXdrs.size()>0) {
				
				for (XdrSingleSource xdr : miXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")) {
						callingNum = mi.getCallingNum();
					}
					if(calledNum.equals("")) {
						calledNum = mi.getCalledNum();
					}
					
					long produceStartTime = mi.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = mi.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)16, mi.getCommon().getXdrId(), 
							mi.getProcedureType(), mi.getStartTime(), mi.getEndTime(),
							mi.getStatus(), mi.getSourceNeIp(), mi.getSourceNePort(), mi.getDestNeIp(),
							mi.getDestNePort());
					
					singles.add(single);
				}
			}
			List<XdrSingleSource> mjXdrs = compIndex.getMjXdrs();
			if(mjXdrs != null && mjXdrs.size()>0) {
				
				for (XdrSingleSource xdr : mjXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")) {
						callingNum = mj.getCallingNum();
					}
					if(calledNum.equals("")) {
						calledNum = mj.getCalledNum();
					}
					
					long produceStartTime = mj.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = mj.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)17, mj.getCommon().getXdrId(), 
							mj.getProcedureType(), mj.getStartTime(), mj.getEndTime(),
							mj.getStatus(), mj.getSourceNeIp(), mj.getSourceNePort(), mj.getDestNeIp(),
							mj.getDestNePort());
					
					singles.add(single);
				}
			}
			
			
			List<XdrSingleSource> iscXdrs = compIndex.getIscXdrs();
			if(iscXdrs != null && iscXdrs.size()>0) {
				
				for (XdrSingleSource xdr : iscXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")) {
						callingNum = isc.getCallingNum();
					}
					if(calledNum.equals("")) {
						calledNum = isc.getCalledNum();
					}
					
					long produceStartTime = isc.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = isc.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					single = new volteSingle((short)18, isc.getCommon().getXdrId(), 
							isc.getProcedureType(), isc.getStartTime(), isc.getEndTime(),
							isc.getStatus(), isc.getSourceNeIp(), isc.getSourceNePort(), isc.getDestNeIp(),
							isc.getDestNePort());
					
					singles.add(single);
				}
			}
			List<XdrSingleSource> gmXdrs = compIndex.getGmXdrs();
			if(gmXdrs != null && gmXdrs.size()>0) {
				
				for (XdrSingleSource xdr : gmXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")) {
						callingNum = gm.getCallingNum();
					}
					if(calledNum.equals("")) {
						calledNum = gm.getCalledNum();
					}
					
					long produceStartTime = gm.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = gm.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)13, gm.getCommon().getXdrId(), 
							gm.getProcedureType(), gm.getStartTime(), gm.getEndTime(),
							gm.getStatus(), gm.getSourceNeIp(), gm.getSourceNePort(), gm.getDestNeIp(),
							gm.getDestNePort());
					
					singles.add(single);
				}
			}
			
			List<XdrSingleSource> i2Xdrs = compIndex.getI2Xdrs();
			if(i2Xdrs != null && i2Xdrs.size()>0) {
				
				for (XdrSingleSource xdr : i2Xdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP i2 = (XdrSingleSourceSIP) xdr;
					if(callingNum.equals("")) {
						callingNum = i2.getCallingNum();
					}
					if(calledNum.equals("")) {
						calledNum = i2.getCalledNum();
					}
					
					long produceStartTime = i2.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = i2.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)27, i2.getCommon().getXdrId(), 
							i2.getProcedureType(), i2.getStartTime(), i2.getEndTime(),
							i2.getStatus(), i2.getSourceNeIp(), i2.getSourceNePort(), i2.getDestNeIp(),
							i2.getDestNePort());
					
					singles.add(single);
				}
			}
			
			// Time-indexed lists are set by search only for compound types 1, 2, 3 and 5. They add
			// to the count and the time window but never to the calling or called numbers.
			List<XdrSingleSource> cxXdrs = compIndex.getCxXdrs();
			if(cxXdrs != null && cxXdrs.size()>0) {
				
				for (XdrSingleSource xdr : cxXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					// DIA singles carry transaction type and transaction status where SIP singles
					// carry procedure type and status.
					XdrSingleSourceDIA cx = (XdrSingleSourceDIA) xdr;
					
					
					long produceStartTime = cx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = cx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)20, cx.getCommon().getXdrId(), 
							cx.getTransactType(), cx.getStartTime(), cx.getEndTime(),
							cx.getTransactStatus(), cx.getSourceNeIp(), cx.getSourceNePort(), cx.getDestNeIp(),
							cx.getDestNePort());
					
					singles.add(single);
				}
			}
			List<XdrSingleSource> dxXdrs = compIndex.getDxXdrs();
			if(dxXdrs != null && dxXdrs.size()>0) {
				
				for (XdrSingleSource xdr : dxXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceDIA dx = (XdrSingleSourceDIA) xdr;
					
					long produceStartTime = dx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = dx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)21, dx.getCommon().getXdrId(), 
							dx.getTransactType(), dx.getStartTime(), dx.getEndTime(),
							dx.getTransactStatus(), dx.getSourceNeIp(), dx.getSourceNePort(), dx.getDestNeIp(),
							dx.getDestNePort());
					
					singles.add(single);
				}
			}
			
			List<XdrSingleSource> shXdrs = compIndex.getShXdrs();
			if(shXdrs != null && shXdrs.size()>0) {
				
				for (XdrSingleSource xdr : shXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceDIA sh = (XdrSingleSourceDIA) xdr;
					
					
					long produceStartTime = sh.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = sh.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)22, sh.getCommon().getXdrId(), 
							sh.getTransactType(), sh.getStartTime(), sh.getEndTime(),
							sh.getTransactStatus(), sh.getSourceNeIp(), sh.getSourceNePort(), sh.getDestNeIp(),
							sh.getDestNePort());
					
					singles.add(single);
				}
			}
			List<XdrSingleSource> dhXdrs = compIndex.getDhXdrs();
			if(dhXdrs != null && dhXdrs.size()>0) {
				
				for (XdrSingleSource xdr : dhXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceDIA dh = (XdrSingleSourceDIA) xdr;
					
					long produceStartTime = dh.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = dh.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					single = new volteSingle((short)23, dh.getCommon().getXdrId(), 
							dh.getTransactType(), dh.getStartTime(), dh.getEndTime(),
							dh.getTransactStatus(), dh.getSourceNeIp(), dh.getSourceNePort(), dh.getDestNeIp(),
							dh.getDestNePort());
					
					singles.add(single);
				}
			}
			List<XdrSingleSource> gxXdrs = compIndex.getGxXdrs();
			if(gxXdrs != null && gxXdrs.size()>0) {
				
				for (XdrSingleSource xdr : gxXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceRX gx = (XdrSingleSourceRX) xdr;
					
					long produceStartTime = gx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = gx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					// GX singles take the record's procedure type and times. Status is 0xff, both
					// ports are 0xffff, and both addresses are constant hex-decoded bytes rather
					// than endpoint values read from the record.
					try {
						single = new volteSingle((short)25, gx.getCommon().getXdrId(), 
								gx.getProcedureType(), gx.getStartTime(), gx.getEndTime(),
								(short)0xff, Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray()), 0xffff, Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray()),
								0xffff);
					} catch (DecoderException e) {
						e.printStackTrace();
					}
					singles.add(single);
				}
			}
			List<XdrSingleSource> rxXdrs = compIndex.getRxXdrs();
			if(rxXdrs != null && rxXdrs.size()>0) {
				
				for (XdrSingleSource xdr : rxXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
					
					long produceStartTime = rx.getProduceStartTime();
					if(singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber -1;
					}
					long produceEndTime = rx.getProduceEndTime();
					if(singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber -1;
					}
					
					
					// RX singles are built the same way as GX, with interface code 26.
					try {
						single = new volteSingle((short)26, rx.getCommon().getXdrId(), 
								rx.getProcedureType(), rx.getStartTime(), rx.getEndTime(),
								(short)0xff, Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray()), 0xffff, Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray()),
								0xffff);
					} catch (DecoderException e) {
						e.printStackTrace();
					}
					singles.add(single);
				}
			}
			
		
			
			
			// A compound is built only when 1 to 255 records were attached. With none, there is no
			// start or end single to read. Above 255, no compound is built, yet those records were
			// already flagged comped and so are not passed on either.
			if(xdrNumber > 0 && xdrNumber <= 0xff) {
				
				Date startTime = null;
				Date endTime = null;
				
				// Start and end singles must be read before the sort below, because the tracked
				// indexes refer to insertion order. For example, an MW at index 0 starting at 700
				// and a CX at index 1 starting at 600 give start index 1, which after sorting may
				// point to a different single.
				volteSingle startXdr = singles.get(singleXdrStartIndex);
				volteSingle endXdr = singles.get(singleXdrEndIndex);
				startTime = startXdr.getStartTime();
				endTime = endXdr.getEndTime();
				
				
				XdrCompoundSourceVolte compVolteXdr = new XdrCompoundSourceVolte(
						procedureType, startTime, endTime,
						procedureStatus, callingNum, calledNum,
						xdrNumber, singles);
				// Singles are ordered by XDR_VOLTE_COMPARATOR only after the compound has been
				// created with the list.
				Collections.sort(singles, XdrCompoundSourceVolte.XDR_VOLTE_COMPARATOR);

				// Header length is the header's own body length plus the compound body length,
				// computed once the compound has been constructed with its singles.
				XdrCompoundCommon common = new XdrCompoundCommon(0, city, rat, xdrType, xdrId, imsi, imei, msisdn);
				common.setLength(common.getBodyLength() + compVolteXdr.getBodyLength());
				compVolteXdr.setCommon(common);
				compInfo.getCxdrs().add(compVolteXdr);
			
			}
		}
		
		//non-comped xdrs.
		maxStartTime = cutoffStart(maxStartTime, xdrs);
		// maxStartTime has just been replaced by cutoffStart, given the latest main start and the
		// full record list. This loop covers every decoded record of the group, including main MW
		// and ISC records and records of interfaces that prepare ignores.
		for (XdrSingleSource xdr : xdrs) {
			// Only XDRs that no compound claimed, and that start no more than DIFF_MILLS before
			// the latest main XDR, are passed on uncompounded. For example, a latest main start of
			// 1,000,000 ms with DIFF_MILLS 10000 keeps XDRs starting at 990,000 or later.
			if(!xdr.isComped() && xdr.getProduceStartTime() >= (maxStartTime - DIFF_MILLS)) {
				compInfo.getXdrs().add(xdr);
			}
		}
		
		return compInfo;
	}

	/**
	 * Keeps MW procedure types 1, 2, 5, 6, 7 and 8 as the compound type with the same number.
	 * Every other value, including 3 and 4, which belong to ISC, returns 255, the marker prepare
	 * treats as no main procedure.
	 */
	private int getCompMWProcedureType(XdrSingleSourceSIP sip) {
		int ret = 0xff;
		int procedureType = sip.getProcedureType();
		switch (procedureType) {
		case 1: {
			ret = 1;
			break;
		}
		case 2: {
			ret = 2;
			break;
		}
		
		case 5: {
			ret = 5;
			break;
		}
		case 6: {
			ret = 6;
			break;
		}
		case 7: {
			ret = 7;
			break;
		}
		case 8: {
			ret = 8;
			break;
		}
		
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Only ISC procedure types 3 and 4 are kept unchanged; anything else yields 255.
	 */
	private int getCompISCProcedureType(XdrSingleSourceSIP sip) {
		int ret = 0xff;
		int procedureType = sip.getProcedureType();
		switch (procedureType) {
		case 3: {
			ret = 3;
			break;
		}
		case 4: {
			ret = 4;
			break;
		}
		
		default:
			break;
		}
		return ret;
	}
	

	/**
	 * Uses the same mapping scheme for SV records, where only procedure type 1 is kept and every
	 * other value returns 255.
	 */
	private int getCompSVProcedureType(XdrSingleSourceSV sv) {
		int ret = 0xff;
		int procedureType = sv.getProcedureType();
		switch (procedureType) {
		case 1: {
			ret = 1;
			break;
		}
		default:
			break;
		}
		return ret;
	}

	/**
	 * Collects all records whose key lies in [startTime, endTime], both ends inclusive. It walks
	 * keys in ascending order and stops at the first key past endTime. Keys 100, 200 and 300 with
	 * a window of 150 to 300 return the lists for 200 and 300. An empty list is returned when
	 * nothing matches or when startTime exceeds endTime.
	 */
	public List<XdrSingleSource> getBetween(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
		List<XdrSingleSource> rets = new ArrayList<>();
		for (Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
			long time = entry.getKey();
			if (time >= startTime && time <= endTime) {
				rets.addAll(entry.getValue());
			} else if (time > endTime) {
				break;
			}
		}
		return rets;
	}
	/**
	 * Exclusive variant: keys must lie strictly between startTime and endTime, and the walk stops
	 * at the first key equal to or past endTime. Keys 100, 200 and 300 with a window of 100 to 300
	 * yield only the list for 200.
	 */
	public List<XdrSingleSource> getBetween1(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
		List<XdrSingleSource> rets = new ArrayList<>();
		for (Entry<Long, List<XdrSingleSource>> entry : map.entrySet()) {
			long time = entry.getKey();
			if (time > startTime && time < endTime) {
				rets.addAll(entry.getValue());
			}else if (time >= endTime) {
				break;
			}
		}
		return rets;
	}
	/**
	 * Narrows getBetween1's exclusive-window result to SIP records of procedure type 6 whose
	 * produce end is after endTime, that is, records that start inside the window but are still
	 * running when it ends. Non-SIP records are dropped.
	 */
	public List<XdrSingleSource> getBetweenandenddateandtype6(TreeMap<Long, List<XdrSingleSource>> map, long startTime, long endTime) {
		List<XdrSingleSource> rets = new ArrayList<>();

		List<XdrSingleSource> startTimelist = getBetween1(map,startTime, endTime);
		for (XdrSingleSource xdr : startTimelist) {
			if (xdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
				if(sip.getProduceEndTime() > endTime && sip.getProcedureType() == 6 ) {
					rets.add(sip);
				}
			}
						
			}
		
		return rets;
	}

	/**
	 * Wraps every SIP record in the list as a main info with compound type 6, using the record's
	 * own produce times, call ID and icid; records of other classes are skipped.
	 */
	List<VolteMainProcedureInfo> XdrSingleSourceListgetVolteMainProcedureInfoList(List<XdrSingleSource> list){
		List<VolteMainProcedureInfo> rets = new ArrayList<>();
		for (XdrSingleSource xdr : list) {
			if (xdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
				rets.add(new VolteMainProcedureInfo(sip, 6,sip.getProduceStartTime(), sip.getProduceEndTime(), sip.getCallId(), sip.getIcid()));
			}
		}
		return rets;
	}
	
	/**
	 * Builds two SIP records that differ only in their XDR ID bytes, adds both to a HashSet and
	 * prints the hex of each ID left in the set. The number of IDs printed shows whether the
	 * record class's equals and hashCode tell the two apart.
	 */
	public static void main(String[] args) throws DecoderException {
		List<XdrSingleSourceSIP> list1 = new ArrayList<>();
		byte[] xdrId1= Hex.decodeHex("016620f30b5b42403362393037323835ffffffffff0664008080611874f46801".toCharArray());
		byte[] xdrId2= Hex.decodeHex("11016620f30b5b42403362393037323835ffffffffff0664008080611874f46801".toCharArray());
		XdrSingleSourceSIP sip1 = new XdrSingleSourceSIP();
		sip1.setCommon(new XdrSingleCommon(0, "", (short)0, xdrId1, (short)0, "", "", ""));
		list1.add(sip1);
		List<XdrSingleSourceSIP> list2 = new ArrayList<>();
		XdrSingleSourceSIP sip2 = new XdrSingleSourceSIP();
		sip2.setCommon(new XdrSingleCommon(0, "", (short)0, xdrId2, (short)0, "", "", ""));
		list2.add(sip2);
		
		Set<XdrSingleSourceSIP> ts = new HashSet<>();
		ts.addAll(list1);
		ts.addAll(list2);
		for (XdrSingleSource ss1 : ts ) {
			System.out.print(Hex.encodeHexString(ss1.getCommon().getXdrId())+"===============");
		}
	}
}
