/*
 * Builds compound VoLTE records for one key from a batch of encoded single-interface XDRs, working
 * as a function over a (key, payloads) pair. call decodes every payload. prepare sorts each XDR
 * into per-interface maps keyed by call id, icid or produce start time, and collects the main
 * procedures. search turns each main procedure into an index of related XDRs drawn from those
 * maps, and compound writes one compound record per index. compound marks every XDR it places as
 * comped, and the unmarked XDRs that are recent enough are returned beside the compounds.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import scala.Tuple2;

/**
 * Extends Compounder and uses its cutoffStart to bound which leftover single XDRs are handed back
 * with the compounds.
 */
public class VolteXdrCompound3 extends Compounder {

	private static final long serialVersionUID = 2982298501383671919L;
	
	//相差的毫秒数
	public static long DIFF_MILLS = 10 * 1000L;
	
	/**
	 * One decoder per compounder instance, reused for every payload that call receives.
	 */
	XdrCustomBytesDecoder decoder = new XdrCustomBytesDecoder();
	
	/**
	 * Entry point for one key: t._2 holds the encoded payloads for that key. The result is always
	 * a one-element list whose CompInfo carries both the compounds and the leftover singles.
	 */
	@Override
	public Iterable<CompInfo> call(Tuple2<String, Iterable<byte[]>> t) throws Exception {
		
		// XdrSingleSource: 存储了 同Key 的所有 XdrSourceSingle类
		List<XdrSingleSource> xdrs = new ArrayList<XdrSingleSource>();
		// A payload may decode to several XDRs, so all of them are flattened into one list before
		// any matching starts.
		for(Iterator<byte[]> iterator = t._2.iterator(); iterator.hasNext();){
			byte[] load = iterator.next();
			// Each byte array is decoded on its own, so the order of xdrs follows the payload
			// order and then the order inside each CompMessage.
			CompMessage compMessage = decoder.decode(load);
			xdrs.addAll(compMessage.getXdrs());
		}
		// Filled by prepare with MW and ISC main procedures, and later trimmed by search. SV main
		// procedures go to the second list so that search can handle them first.
		List<VolteMainProcedureInfo> voltempInfos = new ArrayList<VolteMainProcedureInfo>();
		List<VolteMainProcedureInfo> voltesvmpInfos = new ArrayList<VolteMainProcedureInfo>();

		//GM消息
		Map<String, List<XdrSingleSource>> callIDGMMap = new HashMap<String, List<XdrSingleSource>>();
		//MW消息
		Map<String, List<XdrSingleSource>> callIDMWMap = new HashMap<String, List<XdrSingleSource>>();
		// Keyed by produce start time; the value is a list because several XDRs can share one
		// start time. TreeMap order is what lets the range helpers stop early.
		TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//MG消息
		Map<String, List<XdrSingleSource>> callIDMGMap = new HashMap<String, List<XdrSingleSource>>();
		//MI消息
		Map<String, List<XdrSingleSource>> callIDMIMap = new HashMap<String, List<XdrSingleSource>>();
		//MJ消息
		Map<String, List<XdrSingleSource>> callIDMJMap = new HashMap<String, List<XdrSingleSource>>();
		//ISC消息
		Map<String, List<XdrSingleSource>> callIDISCMap = new HashMap<String, List<XdrSingleSource>>();
		// ISC and I2 are indexed by both call id and icid so that search can merge the two views
		// of one call.
		Map<String, List<XdrSingleSource>> icIDISCMap = new HashMap<String, List<XdrSingleSource>>();
		TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//CX消息
		TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//DX消息
		TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//SH消息
		TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//DH消息
		TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//GX消息
		TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//RX消息
		TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		//I2消息
		TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap = new TreeMap<Long, List<XdrSingleSource>>();
		// I2 uses the same three indexes as ISC: call id, icid and start time.
		Map<String, List<XdrSingleSource>> callIDI2Map = new HashMap<String, List<XdrSingleSource>>();
		Map<String, List<XdrSingleSource>> icIDI2Map = new HashMap<String, List<XdrSingleSource>>();
		
		// prepare fills every map and list passed here. search only reads them, so prepare must
		// run first.
		prepare(xdrs, voltempInfos, voltesvmpInfos, 
				callIDGMMap, callIDMWMap, MWStartTimeMap, callIDMGMap, callIDMIMap, callIDMJMap, callIDISCMap, icIDISCMap, ISCStartTimeMap, 
				CXStartTimeMap, DXStartTimeMap, 
				SHStartTimeMap, DHStartTimeMap, 
				GXStartTimeMap, RXStartTimeMap, 
				I2StartTimeMap , callIDI2Map , icIDI2Map);
		
		// search returns one index per main procedure. An SV procedure yields an index even when
		// nothing matched it.
		List<CompVolteIndexInfo> compIndexs = search(xdrs, voltempInfos, voltesvmpInfos, 
				callIDGMMap, callIDMWMap, MWStartTimeMap, callIDMGMap, callIDMIMap, callIDMJMap, callIDISCMap, icIDISCMap, ISCStartTimeMap, 
				CXStartTimeMap, DXStartTimeMap, 
				SHStartTimeMap, DHStartTimeMap, 
				GXStartTimeMap, RXStartTimeMap,
				I2StartTimeMap , callIDI2Map , icIDI2Map);
		
		// compound consumes the indexes and also scans all xdrs for leftovers, so it needs the
		// full list and not only the matched ones.
		CompInfo compInfo = compound(xdrs, compIndexs);
		// Arrays.asList gives a fixed-size list holding the single CompInfo.
		return Arrays.asList(compInfo);
	}
	
	/**
	 * Distributes each XDR by its interface code into the maps it is looked up by later. MW, ISC
	 * and SV XDRs whose procedure type qualifies also become main procedures. All outputs are the
	 * caller's empty collections, filled in place.
	 */
	private void prepare(List<XdrSingleSource> xdrs, 
			List<VolteMainProcedureInfo> voltempInfos, List<VolteMainProcedureInfo> voltesvmpInfos, 
			Map<String, List<XdrSingleSource>> callIDGMMap, 
			Map<String, List<XdrSingleSource>> callIDMWMap, TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap, 
			Map<String, List<XdrSingleSource>> callIDMGMap, 
			Map<String, List<XdrSingleSource>> callIDMIMap, 
			Map<String, List<XdrSingleSource>> callIDMJMap, 
			Map<String, List<XdrSingleSource>> callIDISCMap, Map<String, List<XdrSingleSource>> icIDISCMap, TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap , 
			Map<String, List<XdrSingleSource>> callIDI2Map , 
			Map<String, List<XdrSingleSource>> icIDI2Map) {
		
		String icidisc;
		String icidmw;
		String callidisc;
		String callidmw;
		String callidi2;
		String callidgm;
		String icidi2;
		String callidmg;
		String callidmi;
		String callidmj;
		long mwStartTime;
		long i2StartTime;
		long dhStartTime;
		long dxStartTime;
		long rxStartTime;
		long shStartTime;
		long gxStartTime;
		long iscStartTime;
		long cxStartTime;
		List<XdrSingleSource> iscList;
		List<XdrSingleSource> mwList;
		List<XdrSingleSource> callIDMWList;
		List<XdrSingleSource> callIDISCList;
		List<XdrSingleSource> icIDISCList;
		List<XdrSingleSource> callIDGMList;
		List<XdrSingleSource> callIDMIList;
		List<XdrSingleSource> callIDMJList;
		List<XdrSingleSource> callIDMGList;
		List<XdrSingleSource> callIDI2List;
		List<XdrSingleSource> icIDI2List;
		List<XdrSingleSource> i2List;
		List<XdrSingleSource> dhList;
		List<XdrSingleSource> dxList;
		List<XdrSingleSource> shList;
		List<XdrSingleSource> gxList;
		List<XdrSingleSource> rxList;
		List<XdrSingleSource> cxList;
		// Single pass in list order, so the lists inside each map keep the input order of their
		// XDRs.
		for (int size = xdrs.size(), i = 0; i < size; i++) {

			XdrSingleSource xdr = xdrs.get(i);
			XdrSingleCommon common = xdr.getCommon();

			// The cast in each case relies on the interface code matching the XDR subclass; a
			// mismatch would throw ClassCastException and abort the call.
			int Interface = common.getInterface();
			switch (Interface) {
			// GM XDRs are indexed by call id only and are never main procedures.
			case 13: {
				XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;
				callidgm = gm.getCallId();

				callIDGMList = callIDGMMap.get(callidgm);
				if (callIDGMList == null) {
					callIDGMList = new ArrayList<XdrSingleSource>();
					callIDGMMap.put(callidgm, callIDGMList);
				}

				callIDGMList.add(gm);
				break;

			}
			// MW XDRs are indexed three ways: as a main procedure when qualified, by call id and
			// by start time. The start-time index is what the SV branch of search uses.
			case 14: {
				XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;
				//这里的判断是将mw消息存为大对象时候，只存入了mw的6种接产信令
				int compMwProType = getCompMWProcedureType(mw);

				callidmw = mw.getCallId();
				icidmw = mw.getIcid();
				// getCompMWProcedureType returns 255 for procedure types other than 1, 2, 5, 6, 7
				// and 8; only those six become main procedures.
				if (compMwProType != 255) {
					VolteMainProcedureInfo info = new VolteMainProcedureInfo(mw, compMwProType, 
							mw.getProduceStartTime(), 
							mw.getProduceEndTime(), callidmw, icidmw);

					voltempInfos.add(info);
				}

				// Get-or-create: the first XDR for a call id creates the list, and later ones
				// append to it.
				callIDMWList = callIDMWMap.get(callidmw);
				if (callIDMWList == null) {
					callIDMWList = new ArrayList<XdrSingleSource>();
					callIDMWMap.put(callidmw, callIDMWList);
				}

				callIDMWList.add(mw);

				mwStartTime = mw.getProduceStartTime();

				// Equal start times share one TreeMap key, so the list keeps all of them instead
				// of overwriting.
				mwList = MWStartTimeMap.get(mwStartTime);
				if (mwList == null) {
					mwList = new ArrayList<XdrSingleSource>();
					MWStartTimeMap.put(mwStartTime, mwList);
				}

				mwList.add(mw);
				break;

			}
			case 15: {
				XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;
				callidmg = mg.getCallId();
				callIDMGList = callIDMGMap.get(callidmg);
				if (callIDMGList == null) {
					callIDMGList = new ArrayList<XdrSingleSource>();
					callIDMGMap.put(callidmg, callIDMGList);
				}

				callIDMGList.add(mg);
				break;

			}
			case 16: {
				XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;
				callidmi = mi.getCallId();
				callIDMIList = callIDMIMap.get(callidmi);
				if (callIDMIList == null) {
					callIDMIList = new ArrayList<XdrSingleSource>();
					callIDMIMap.put(callidmi, callIDMIList);
				}

				callIDMIList.add(mi);
				break;

			}
			case 17: {
				XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;
				callidmj = mj.getCallId();
				callIDMJList = callIDMJMap.get(callidmj);
				if (callIDMJList == null) {
					callIDMJList = new ArrayList<XdrSingleSource>();
					callIDMJMap.put(callidmj, callIDMJList);
				}

				callIDMJList.add(mj);
				break;

			}
			// ISC XDRs qualify as main procedures only for procedure types 3 and 4, and are
			// indexed by call id, icid and start time.
			case 18: {
				XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;
				int compIscProType = getCompISCProcedureType(isc);

				callidisc = isc.getCallId();
				icidisc = isc.getIcid();
				// ISC main procedures share voltempInfos with MW ones; search tells them apart by
				// their cspt value.
				if (compIscProType != 255) {
					VolteMainProcedureInfo info = new VolteMainProcedureInfo(isc, compIscProType, 
							isc.getProduceStartTime(), 
							isc.getProduceEndTime(), callidisc, icidisc);

					voltempInfos.add(info);
				}

				callIDISCList = callIDISCMap.get(callidisc);
				if (callIDISCList == null) {
					callIDISCList = new ArrayList<XdrSingleSource>();
					callIDISCMap.put(callidisc, callIDISCList);
				}

				callIDISCList.add(isc);

				// The icid index lets search add ISC legs whose call id differs from the main call
				// but whose icid matches.
				icIDISCList = icIDISCMap.get(icidisc);
				if (icIDISCList == null) {
					icIDISCList = new ArrayList<XdrSingleSource>();
					icIDISCMap.put(icidisc, icIDISCList);
				}

				icIDISCList.add(isc);

				iscStartTime = isc.getProduceStartTime();

				iscList = ISCStartTimeMap.get(iscStartTime);
				if (iscList == null) {
					iscList = new ArrayList<XdrSingleSource>();
					ISCStartTimeMap.put(iscStartTime, iscList);
				}

				iscList.add(isc);
				break;

			}
			// SV XDRs are not indexed; only those with procedure type 1 are kept, as SV main
			// procedures.
			case 19: {
				XdrSingleSourceSV sv = (XdrSingleSourceSV) xdr;
				int compSvProType = getCompSVProcedureType(sv);

				// SV records carry no call id or icid here, so empty strings are stored. The SV
				// branch of search matches only by time.
				String callidsv = "";
				String icidsv = "";
				if (compSvProType != 255) {
					VolteMainProcedureInfo info = new VolteMainProcedureInfo(sv, compSvProType, 
							sv.getProduceStartTime(), 
							sv.getProduceEndTime(), callidsv, icidsv);

					voltesvmpInfos.add(info);
				}
				break;

			}
			// Diameter-type interfaces (CX, DX, SH, DH) are indexed only by start time, because
			// search links them to a main procedure purely by time window.
			case 20: {
				XdrSingleSourceDIA cx = (XdrSingleSourceDIA) xdr;

				cxStartTime = cx.getProduceStartTime();

				cxList = CXStartTimeMap.get(cxStartTime);
				if (cxList == null) {
					cxList = new ArrayList<XdrSingleSource>();
					CXStartTimeMap.put(cxStartTime, cxList);
				}

				cxList.add(cx);
				break;

			}
			case 21: {
				XdrSingleSourceDIA dx = (XdrSingleSourceDIA) xdr;

				dxStartTime = dx.getProduceStartTime();

				dxList = DXStartTimeMap.get(dxStartTime);
				if (dxList == null) {
					dxList = new ArrayList<XdrSingleSource>();
					DXStartTimeMap.put(dxStartTime, dxList);
				}

				dxList.add(dx);
				break;

			}
			case 22: {
				XdrSingleSourceDIA sh = (XdrSingleSourceDIA) xdr;

				shStartTime = sh.getProduceStartTime();

				shList = SHStartTimeMap.get(shStartTime);
				if (shList == null) {
					shList = new ArrayList<XdrSingleSource>();
					SHStartTimeMap.put(shStartTime, shList);
				}

				shList.add(sh);
				break;

			}
			case 23: {
				XdrSingleSourceDIA dh = (XdrSingleSourceDIA) xdr;

				dhStartTime = dh.getProduceStartTime();

				dhList = DHStartTimeMap.get(dhStartTime);
				if (dhList == null) {
					dhList = new ArrayList<XdrSingleSource>();
					DHStartTimeMap.put(dhStartTime, dhList);
				}

				dhList.add(dh);
				break;

			}

			// Code 24 has no case, so such XDRs drop to default and are never indexed. They can
			// still be returned as leftovers by compound.
			case 25: {
				XdrSingleSourceRX gx = (XdrSingleSourceRX) xdr;

				gxStartTime = gx.getProduceStartTime();

				gxList = GXStartTimeMap.get(gxStartTime);
				if (gxList == null) {
					gxList = new ArrayList<XdrSingleSource>();
					GXStartTimeMap.put(gxStartTime, gxList);
				}

				gxList.add(gx);
				break;

			}
			case 26: {
				XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;

				rxStartTime = rx.getProduceStartTime();

				rxList = RXStartTimeMap.get(rxStartTime);
				if (rxList == null) {
					rxList = new ArrayList<XdrSingleSource>();
					RXStartTimeMap.put(rxStartTime, rxList);
				}

				rxList.add(rx);
				break;

			}
			// I2 is indexed like ISC, but none of its XDRs become main procedures directly.
			case 27: {
				XdrSingleSourceSIP i2 = (XdrSingleSourceSIP) xdr;
				callidi2 = i2.getCallId();
				callIDI2List = callIDI2Map.get(callidi2);
				if (callIDI2List == null) {
					callIDI2List = new ArrayList<XdrSingleSource>();
					callIDI2Map.put(callidi2, callIDI2List);
				}

				callIDI2List.add(i2);
				icidi2 = i2.getIcid();
				icIDI2List = icIDI2Map.get(icidi2);
				if (icIDI2List == null) {
					icIDI2List = new ArrayList<XdrSingleSource>();
					icIDI2Map.put(icidi2, icIDI2List);
				}

				icIDI2List.add(i2);

				i2StartTime = i2.getProduceStartTime();

				i2List = I2StartTimeMap.get(i2StartTime);
				if (i2List == null) {
					i2List = new ArrayList<XdrSingleSource>();
					I2StartTimeMap.put(i2StartTime, i2List);
				}

				i2List.add(i2);
				break;

			}
			// Unknown interface codes are ignored here. Those XDRs can only reach the output
			// through the leftover scan in compound.
			default:
				break;
			}

		}
	}
	
	/**
	 * Builds one CompVolteIndexInfo per main procedure. SV procedures are processed first and
	 * claim overlapping MW procedures. The remaining MW/ISC procedures are then filled according
	 * to their cspt, from the id maps or from the time windows of the start-time maps.
	 */
	private List<CompVolteIndexInfo> search(List<XdrSingleSource> xdrs, 
			List<VolteMainProcedureInfo> voltempInfos, List<VolteMainProcedureInfo> voltesvmpInfos, 
			Map<String, List<XdrSingleSource>> callIDGMMap, 
			Map<String, List<XdrSingleSource>> callIDMWMap, TreeMap<Long, List<XdrSingleSource>> MWStartTimeMap, 
			Map<String, List<XdrSingleSource>> callIDMGMap, 
			Map<String, List<XdrSingleSource>> callIDMIMap, 
			Map<String, List<XdrSingleSource>> callIDMJMap, 
			Map<String, List<XdrSingleSource>> callIDISCMap, Map<String, List<XdrSingleSource>> icIDISCMap, TreeMap<Long, List<XdrSingleSource>> ISCStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> CXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> DXStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> SHStartTimeMap, TreeMap<Long, List<XdrSingleSource>> DHStartTimeMap, TreeMap<Long, List<XdrSingleSource>> GXStartTimeMap, TreeMap<Long, List<XdrSingleSource>> RXStartTimeMap, 
			TreeMap<Long, List<XdrSingleSource>> I2StartTimeMap, Map<String, List<XdrSingleSource>> callIDI2Map, Map<String, List<XdrSingleSource>> icIDI2Map) {

		List<CompVolteIndexInfo> ret = new ArrayList<CompVolteIndexInfo>();

		// Collects the MW procedures absorbed by SV indexes, so they are not compounded a second
		// time as MW main procedures.
		List<VolteMainProcedureInfo> voltempInfosmoreall = new ArrayList<VolteMainProcedureInfo>();
		// SV主流程: 取其时间段内开始且在其之后结束的6类MW/ISC/I2信令
		for (VolteMainProcedureInfo info : voltesvmpInfos) {
			// For example, an SV procedure from 1000 to 5000 takes an MW XDR that starts at 3000,
			// ends at 7000 and has procedure type 6. An MW XDR that starts at 5000, or ends at
			// 5000, is not taken.
			CompVolteIndexInfo indexInfo = new CompVolteIndexInfo();

			long startTime = info.getStartTime();
			long endTime = info.getEndTime();
			XdrSingleSource mainXdr = info.getMainXdr();

			// Every SV-based compound is tagged cspt 6, the same value as the MW procedure type it
			// absorbs.
			indexInfo.setVoltecspt(6);
			indexInfo.setMainXdr(mainXdr);
			// The SV main XDR is also its own only SV entry, so compound counts it as a single and
			// uses its times.
			indexInfo.setSvXdrs(Arrays.asList(mainXdr));
			List<XdrSingleSource> mvlist = getBetweenandenddateandtype6(MWStartTimeMap, startTime, endTime);
			indexInfo.setMwXdrs(mvlist);
			// Wraps the matched MW XDRs as cspt-6 procedure infos. The removal that follows
			// matches them through VolteMainProcedureInfo equality.
			voltempInfosmoreall.addAll(XdrSingleSourceListgetVolteMainProcedureInfoList(mvlist));
			// ISC and I2 are matched with the same type-6 rule, but they are not removed from
			// voltempInfos.
			indexInfo.setIscXdrs(getBetweenandenddateandtype6(ISCStartTimeMap, startTime, endTime));
			indexInfo.setI2Xdrs(getBetweenandenddateandtype6(I2StartTimeMap, startTime, endTime));

			ret.add(indexInfo);
		}

		// 已归入SV主流程的MW主流程不再单独合成
		voltempInfos.removeAll(voltempInfosmoreall);

		// Runs only on the main procedures left after the removal above. Each one produces exactly
		// one index, even when all its lookups return null.
		for (VolteMainProcedureInfo info : voltempInfos) {
			CompVolteIndexInfo indexInfo = new CompVolteIndexInfo();

			long startTime = info.getStartTime();
			long endTime = info.getEndTime();
			String callId = info.getCallID();
			String icid = info.getIcID();
			XdrSingleSource mainXdr = info.getMainXdr();

			int cspt = info.getCspt();

			indexInfo.setVoltecspt(cspt);

			// The cspt chooses which interfaces join the compound. Id-based lookups may return
			// null, and compound skips null lists.
			switch (cspt) {
			// Types 1 and 2 gather the same sets: GM and MW by call id, plus CX/DX/SH/DH XDRs
			// starting within the closed window [start, end].
			case 1: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setGmXdrs(callIDGMMap.get(callId));
				indexInfo.setMwXdrs(callIDMWMap.get(callId));
				indexInfo.setCxXdrs(getBetween(CXStartTimeMap, startTime, endTime));
				indexInfo.setDxXdrs(getBetween(DXStartTimeMap, startTime, endTime));
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				break;
			}
			case 2: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setGmXdrs(callIDGMMap.get(callId));
				indexInfo.setMwXdrs(callIDMWMap.get(callId));
				indexInfo.setCxXdrs(getBetween(CXStartTimeMap, startTime, endTime));
				indexInfo.setDxXdrs(getBetween(DXStartTimeMap, startTime, endTime));
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				break;
			}
			// Type 3 (from ISC) takes the ISC legs of its call id and SH/DH within the window.
			case 3: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setIscXdrs(callIDISCMap.get(callId));
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				break;
			}
			// Type 4 takes only the ISC legs sharing its call id.
			case 4: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setIscXdrs(callIDISCMap.get(callId));
				break;
			}
			// Type 5 gathers the widest set: all SIP interfaces by call id, ISC by call id or
			// icid, and all Diameter and GX/RX interfaces by time window. It has no I2.
			case 5: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setGmXdrs(callIDGMMap.get(callId));
				indexInfo.setMwXdrs(callIDMWMap.get(callId));
				indexInfo.setMgXdrs(callIDMGMap.get(callId));
				indexInfo.setMiXdrs(callIDMIMap.get(callId));
				indexInfo.setMjXdrs(callIDMJMap.get(callId));
				// getBetweencallidoricid merges into the list stored in callIDISCMap. Later
				// indexes for the same call id therefore see the merged list.
				indexInfo.setIscXdrs(getBetweencallidoricid(callIDISCMap.get(callId), icIDISCMap.get(icid)));
				indexInfo.setCxXdrs(getBetween(CXStartTimeMap, startTime, endTime));
				indexInfo.setDxXdrs(getBetween(DXStartTimeMap, startTime, endTime));
				indexInfo.setShXdrs(getBetween(SHStartTimeMap, startTime, endTime));
				indexInfo.setDhXdrs(getBetween(DHStartTimeMap, startTime, endTime));
				indexInfo.setGxXdrs(getBetween(GXStartTimeMap, startTime, endTime));
				indexInfo.setRxXdrs(getBetween(RXStartTimeMap, startTime, endTime));
				break;
			}
			// Type 6 merges ISC and I2 by call id or icid, like type 5, but adds no time-window
			// interfaces.
			case 6: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setMwXdrs(callIDMWMap.get(callId));
				indexInfo.setIscXdrs(getBetweencallidoricid(callIDISCMap.get(callId), icIDISCMap.get(icid)));
				indexInfo.setI2Xdrs(getBetweencallidoricid(callIDI2Map.get(callId), icIDI2Map.get(icid)));
				break;
			}
			// Type 7 takes MW and ISC by call id only.
			case 7: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setMwXdrs(callIDMWMap.get(callId));
				indexInfo.setIscXdrs(callIDISCMap.get(callId));
				break;
			}
			// Type 8 takes every SIP interface by call id, including I2, and no time-window
			// interfaces.
			case 8: {
				indexInfo.setMainXdr(mainXdr);
				indexInfo.setGmXdrs(callIDGMMap.get(callId));
				indexInfo.setMwXdrs(callIDMWMap.get(callId));
				indexInfo.setMgXdrs(callIDMGMap.get(callId));
				indexInfo.setMiXdrs(callIDMIMap.get(callId));
				indexInfo.setMjXdrs(callIDMJMap.get(callId));
				indexInfo.setIscXdrs(callIDISCMap.get(callId));
				indexInfo.setI2Xdrs(callIDI2Map.get(callId));
				break;
			}
			// Here mainXdr stays null, so compound skips this index without writing a record.
			default:
				break;
			}

			ret.add(indexInfo);
		}
		return ret;
	}

	/**
	 * Turns each index into one XdrCompoundSourceVolte. Interface lists are appended in a fixed
	 * order: MW, MG, MI, MJ, ISC, GM, I2, SV, CX, DX, SH, DH, GX, RX. While appending, it tracks
	 * which single has the earliest start and the latest end. Afterwards, all unmarked XDRs no
	 * older than the cutoff are copied into the result.
	 */
	private CompInfo compound(List<XdrSingleSource> xdrs, List<CompVolteIndexInfo> compIndexs) {
		CompInfo compInfo = new CompInfo();

		// Latest main-procedure start among the indexes. It anchors the leftover cutoff at the end
		// of this method.
		long maxStartTime = Long.MIN_VALUE;

		for (CompVolteIndexInfo compIndex : compIndexs) {
			XdrSingleSource mainXdr = compIndex.getMainXdr();

			// Indexes without a main XDR produce no compound and do not move maxStartTime.
			if (mainXdr == null) {
				continue;
			}

			// Counted before the size check below, so an index whose compound is dropped still
			// raises the cutoff.
			maxStartTime = Math.max(mainXdr.getProduceStartTime(), maxStartTime);

			// 合并的公共部分
			XdrSingleCommon mainCommon = mainXdr.getCommon();

			String city = mainCommon.getCity();
			short rat = mainCommon.getRat();// 用户所在的网络制式
			// Every compound built here carries XDR type 4 in its common header.
			short xdrType = 4;
			// A fresh id is generated per compound, not copied from the main XDR.
			byte[] xdrId = XdrIDGenerater.getXdrID();
			String imsi = mainCommon.getImsi();
			String imei = mainCommon.getImei();
			String msisdn = mainCommon.getMsisdn();

			// VOLTE CXDR
			// VOLTE XDR 字段
			// 接产信令类型
			short procedureType = (short) compIndex.getVoltecspt();

			// 流程结果
			short procedureStatus = 255;
			// SIP main XDRs pass their status through unchanged. SV results 0, 1 and 2 map to
			// statuses 1, 2 and 3, and any other result keeps 255.
			if (mainXdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				procedureStatus = sip.getStatus();
			} else if (mainXdr instanceof XdrSingleSourceSV) {
				XdrSingleSourceSV sv = (XdrSingleSourceSV) mainXdr;

				if (sv.getResult() == 0) {
					procedureStatus = 1;
				} else if (sv.getResult() == 1) {
					procedureStatus = 2;
				} else if (sv.getResult() == 2) {
					procedureStatus = 3;
				}
			}

			// 主叫号码
			String callingNum = "";
			// The numbers start from the SIP main XDR. For an SV main XDR they stay empty, and the
			// MW, ISC and I2 loops fill them in from the first legs that carry them.
			if (mainXdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				callingNum = sip.getCallingNum();

			}

			// 被叫号码
			String calledNum = "";
			if (mainXdr instanceof XdrSingleSourceSIP) {
				XdrSingleSourceSIP sip = (XdrSingleSourceSIP) mainXdr;
				calledNum = sip.getCalledNum();
			}

			// Counts every single appended below. It is also the one-based position of the current
			// single, so xdrNumber - 1 is its index in singles.
			short xdrNumber = 0;

			// Volte XDR 分XDR 记录字段
			List<volteSingle> singles = new ArrayList<XdrCompoundSourceVolte.volteSingle>();
			// Reassigned per single. Because the same variable is added each time, a single that
			// fails to build in the GX/RX catch blocks leaves the previous one in its place.
			volteSingle single = null;

			// Starts at the extreme values so the first single always wins both comparisons.
			long singleXdrStartTime = Long.MAX_VALUE;
			int singleXdrStartIndex = 0;

			long singleXdrEndTime = Long.MIN_VALUE;
			int singleXdrEndIndex = 0;
			
			// ------------ MW
			List<XdrSingleSource> mwXdrs = compIndex.getMwXdrs();
			// Each interface block repeats one pattern: mark comped, update the start and end
			// trackers, and append a volteSingle tagged with the interface code.
			if (mwXdrs != null && mwXdrs.size() > 0) {
				for (XdrSingleSource xdr : mwXdrs) {
					xdrNumber++;
					// The comped flag is what keeps this XDR out of the leftover scan at the end.
					// It is set before the 255-single limit is checked.
					xdr.setComped(true);
					XdrSingleSourceSIP mw = (XdrSingleSourceSIP) xdr;

					// Only the first non-empty value is kept. Since MW is appended first, MW
					// numbers take priority over ISC and I2 when the main XDR had none.
					if (callingNum.equals("")) {
						callingNum = mw.getCallingNum();
					}
					if (calledNum.equals("")) {
						calledNum = mw.getCalledNum();
					}		
					
					long produceStartTime = mw.getProduceStartTime();
					// The >= makes ties go to the later single. With start times 100, 50, 50 the
					// start index ends at 2, not 1.
					if (singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber - 1;
					}

					long produceEndTime = mw.getProduceEndTime();
					// The <= also favours the later single on ties, so equal end times resolve to
					// the last one appended.
					if (singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber - 1;
					}

					// The first argument is the interface tag, matching the interface code prepare
					// switched on (14 for MW).
					single = new volteSingle((short) 14, mw.getCommon().getXdrId(), mw.getProcedureType(),
							mw.getStartTime(), mw.getEndTime(), mw.getStatus(), mw.getSourceNeIp(), mw.getSourceNePort(),
							mw.getDestNeIp(), mw.getDestNePort());
					singles.add(single);
				}
			}

			// ------------ MG

			List<XdrSingleSource> mgXdrs = compIndex.getMgXdrs();

			// MG, MI and MJ follow the MW pattern but never supply the calling or called numbers.
			if (mgXdrs != null && mgXdrs.size() > 0) {
				for (XdrSingleSource xdr : mgXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP mg = (XdrSingleSourceSIP) xdr;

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

					single = new volteSingle((short) 15, mg.getCommon().getXdrId(), mg.getProcedureType(),
							mg.getStartTime(), mg.getEndTime(), mg.getStatus(), mg.getSourceNeIp(), mg.getSourceNePort(),
							mg.getDestNeIp(), mg.getDestNePort());

					singles.add(single);
				}
			}

			// ------------ MI

			List<XdrSingleSource> miXdrs = compIndex.getMiXdrs();

			if (miXdrs != null && miXdrs.size() > 0) {
				for (XdrSingleSource xdr : miXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP mi = (XdrSingleSourceSIP) xdr;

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

					single = new volteSingle((short) 16, mi.getCommon().getXdrId(), mi.getProcedureType(),
							mi.getStartTime(), mi.getEndTime(), mi.getStatus(), mi.getSourceNeIp(), mi.getSourceNePort(),
							mi.getDestNeIp(), mi.getDestNePort());

					singles.add(single);
				}
			}

			// ------------ MJ

			List<XdrSingleSource> mjXdrs = compIndex.getMjXdrs();

			if (mjXdrs != null && mjXdrs.size() > 0) {
				for (XdrSingleSource xdr : mjXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP mj = (XdrSingleSourceSIP) xdr;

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

					single = new volteSingle((short) 17, mj.getCommon().getXdrId(), mj.getProcedureType(),
							mj.getStartTime(), mj.getEndTime(), mj.getStatus(), mj.getSourceNeIp(), mj.getSourceNePort(),
							mj.getDestNeIp(), mj.getDestNePort());

					singles.add(single);
				}
			}

			// ------------ ISC

			List<XdrSingleSource> iscXdrs = compIndex.getIscXdrs();

			// ISC can supply the calling and called numbers when both the main XDR and the MW legs
			// left them empty.
			if (iscXdrs != null && iscXdrs.size() > 0) {
				for (XdrSingleSource xdr : iscXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP isc = (XdrSingleSourceSIP) xdr;

					if (callingNum.equals("")) {
						callingNum = isc.getCallingNum();
					}
					if (calledNum.equals("")) {
						calledNum = isc.getCalledNum();
					}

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

					single = new volteSingle((short) 18, isc.getCommon().getXdrId(), isc.getProcedureType(),
							isc.getStartTime(), isc.getEndTime(), isc.getStatus(), isc.getSourceNeIp(),
							isc.getSourceNePort(), isc.getDestNeIp(), isc.getDestNePort());

					singles.add(single);
				}
			}

			// ------------ GM
			List<XdrSingleSource> gmXdrs = compIndex.getGmXdrs();

			if (gmXdrs != null && gmXdrs.size() > 0) {
				for (XdrSingleSource xdr : gmXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP gm = (XdrSingleSourceSIP) xdr;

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

					single = new volteSingle((short) 13, gm.getCommon().getXdrId(), gm.getProcedureType(),
							gm.getStartTime(), gm.getEndTime(), gm.getStatus(), gm.getSourceNeIp(), gm.getSourceNePort(),
							gm.getDestNeIp(), gm.getDestNePort());

					singles.add(single);
				}
			}
			
			// ------------ I2

			List<XdrSingleSource> i2Xdrs = compIndex.getI2Xdrs();

			// I2 is the last source of calling and called numbers, consulted only when they are
			// still empty after MW and ISC.
			if (i2Xdrs != null && i2Xdrs.size() > 0) {
				for (XdrSingleSource xdr : i2Xdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSIP i2 = (XdrSingleSourceSIP) xdr;

					long produceStartTime = i2.getProduceStartTime();
					if (singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber - 1;
					}

					long produceEndTime = i2.getProduceEndTime();
					if (singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber - 1;
					}

					if (callingNum.equals("")) {
						callingNum = i2.getCallingNum();
					}
					if (calledNum.equals("")) {
						calledNum = i2.getCalledNum();
					}

					single = new volteSingle((short) 27, i2.getCommon().getXdrId(), i2.getProcedureType(),
							i2.getStartTime(), i2.getEndTime(), i2.getStatus(), i2.getSourceNeIp(), i2.getSourceNePort(),
							i2.getDestNeIp(), i2.getDestNePort());

					singles.add(single);
				}
			}
			
			// ------------ SV
			List<XdrSingleSource> svXdrs = compIndex.getSvXdrs();

			// SV singles get status 255 regardless of their result; their result only shapes
			// procedureStatus when the SV XDR is the main XDR.
			if (svXdrs != null && svXdrs.size() > 0) {
				for (XdrSingleSource xdr : svXdrs) {
					xdrNumber++;
					xdr.setComped(true);
					XdrSingleSourceSV sv = (XdrSingleSourceSV) xdr;

					long produceStartTime = sv.getProduceStartTime();
					if (singleXdrStartTime >= produceStartTime) {
						singleXdrStartTime = produceStartTime;
						singleXdrStartIndex = xdrNumber - 1;
					}

					long produceEndTime = sv.getProduceEndTime();
					if (singleXdrEndTime <= produceEndTime) {
						singleXdrEndTime = produceEndTime;
						singleXdrEndIndex = xdrNumber - 1;
					}

					single = new volteSingle((short) 19, sv.getCommon().getXdrId(), sv.getProcedureType(),
							sv.getStartTime(), sv.getEndTime(), (short) 255, sv.getSourceNeIp(), sv.getSourceNePort(),
							sv.getDestNeIp(), sv.getDestNePort());

					singles.add(single);
				}
			}
			
			// ------------ CX
			List<XdrSingleSource> cxXdrs = compIndex.getCxXdrs();

			// Diameter singles use the transaction type and status in the slots where SIP singles
			// use the procedure type and status.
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

					single = new volteSingle((short) 20, cx.getCommon().getXdrId(), cx.getTransactType(),
							cx.getStartTime(), cx.getEndTime(), cx.getTransactStatus(), cx.getSourceNeIp(),
							cx.getSourceNePort(), cx.getDestNeIp(), cx.getDestNePort());

					singles.add(single);
				}
			}
			
			// ------------ DX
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

					single = new volteSingle((short) 21, dx.getCommon().getXdrId(), dx.getTransactType(),
							dx.getStartTime(), dx.getEndTime(), dx.getTransactStatus(), dx.getSourceNeIp(),
							dx.getSourceNePort(), dx.getDestNeIp(), dx.getDestNePort());

					singles.add(single);
				}
			}
			
			// ------------ SH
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

					single = new volteSingle((short) 22, sh.getCommon().getXdrId(), sh.getTransactType(),
							sh.getStartTime(), sh.getEndTime(), sh.getTransactStatus(), sh.getSourceNeIp(),
							sh.getSourceNePort(), sh.getDestNeIp(), sh.getDestNePort());

					singles.add(single);
				}
			}
			
			// ------------ DH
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

					single = new volteSingle((short) 23, dh.getCommon().getXdrId(), dh.getTransactType(),
							dh.getStartTime(), dh.getEndTime(), dh.getTransactStatus(), dh.getSourceNeIp(),
							dh.getSourceNePort(), dh.getDestNeIp(), dh.getDestNePort());

					singles.add(single);
				}
			}
			
			// ------------ GX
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

					// GX and RX singles carry no network element addresses. The same fixed hex
					// constant is decoded for both IPs, and port 65535 is used for both ports.
					try {
						byte[] sourceNeIp = Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray());
						byte[] destNeIp = Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray());
						single = new volteSingle((short) 25, gx.getCommon().getXdrId(), gx.getProcedureType(),
								gx.getStartTime(), gx.getEndTime(), (short) 255, sourceNeIp, 65535, destNeIp, 65535);
					} catch (DecoderException e) {
						e.printStackTrace();
					}

					singles.add(single);
				}
			}
			
			// ------------ RX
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

					try {
						byte[] sourceNeIp = Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray());
						byte[] destNeIp = Hex.decodeHex("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF".toCharArray());
						single = new volteSingle((short) 26, rx.getCommon().getXdrId(), rx.getProcedureType(),
								rx.getStartTime(), rx.getEndTime(), (short) 255, sourceNeIp, 65535, destNeIp, 65535);
					} catch (DecoderException e) {
						e.printStackTrace();
					}
					// The RX block mirrors GX with tag 26.
					singles.add(single);
				}
			}
			
			// A compound is written only for 1 to 255 singles. Larger groups produce nothing, but
			// their singles are already marked comped and so are not returned as leftovers.
			if(xdrNumber > 0 && xdrNumber <= 255){
				Date startTime = null;
				Date endTime = null;
				
				// The indexes refer to append order, so they must be read before the sort below
				// reorders singles.
				volteSingle startXdr = singles.get(singleXdrStartIndex);
				volteSingle endXdr = singles.get(singleXdrEndIndex);
				
				startTime = startXdr.getStartTime();
				endTime = endXdr.getEndTime();
				
				// The compound's time span runs from the start of the earliest-starting single to
				// the end of the latest-ending one. Both are chosen by produce time but read from
				// the singles' own start and end fields.
				XdrCompoundSourceVolte compVolteXdr = new XdrCompoundSourceVolte(procedureType,
						startTime, endTime, procedureStatus, callingNum, calledNum, xdrNumber, singles);
				
				// Sorts the singles list in place after the compound was created with it, using
				// the comparator from XdrCompoundSourceVolte.
				Collections.sort(singles, XdrCompoundSourceVolte.XDR_VOLTE_COMPARATOR);
				
				// The common header copies city, rat and subscriber identities from the main XDR.
				XdrCompoundCommon common = new XdrCompoundCommon(0, city, rat, xdrType, xdrId, imsi, imei, msisdn);
				// The total length is the common header's body length plus the compound body
				// length, set before the header is attached.
				common.setLength(common.getBodyLength() + compVolteXdr.getBodyLength());
				compVolteXdr.setCommon(common);
				
				compInfo.getCxdrs().add(compVolteXdr);
			}
		}
		
		// The inherited cutoffStart adjusts the anchor using all XDRs of this key before the
		// leftover filter is applied.
		maxStartTime = cutoffStart(maxStartTime, xdrs);
		for (XdrSingleSource xdr : xdrs) {
			if (!xdr.isComped()) {
				// Keeps unmarked XDRs starting no earlier than DIFF_MILLS before the anchor. With
				// an anchor of 1,000,000, XDRs from 990,000 onward are kept.
				if (xdr.getProduceStartTime() >= (maxStartTime - DIFF_MILLS)) {
					compInfo.getXdrs().add(xdr);
				}
			}
		}
		
		return compInfo;
	}
	
	/**
	 * Maps an MW procedure type to the compound type. Types 1, 2, 5, 6, 7 and 8 map to themselves,
	 * and anything else gives 255, which prepare treats as not a main procedure.
	 */
	private int getCompMWProcedureType(XdrSingleSourceSIP sip) {
		int ret = 255;
		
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
	 * ISC counterpart of the mapping: only types 3 and 4 pass through, and every other type yields
	 * 255.
	 */
	private int getCompISCProcedureType(XdrSingleSourceSIP sip) {
		int ret = 255;
		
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
	 * SV counterpart: only procedure type 1 qualifies, and it becomes cspt 1 here. search later
	 * tags all SV indexes as 6 regardless.
	 */
	private int getCompSVProcedureType(XdrSingleSourceSV sv) {
		int ret = 255;
		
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
    
   
   //从TreeMap取 [startTime, endTime] 内的子集
    public List<XdrSingleSource> getBetween(TreeMap<Long,List<XdrSingleSource>> map, long startTime, long endTime){
    	// Closed-interval lookup. It walks keys in ascending order from the smallest and stops at
    	// the first key past endTime. With keys 100, 200 and 300, the range [150, 300] returns the
    	// lists for 200 and 300.
    	List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
    	
    	for(Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()){
    		long time = entry.getKey();
    		if(time >= startTime && time <= endTime){
    			rets.addAll(entry.getValue());
    		}else if(time > endTime){
    			// Keys below startTime are still visited one by one; the loop breaks only on the
    			// upper side.
    			break;
    		}
        }
    	return rets;
    }
   //从TreeMap取 (startTime, endTime) 内的子集
    public List<XdrSingleSource> getBetween1(TreeMap<Long,List<XdrSingleSource>> map, long startTime, long endTime){
    	// Open-interval variant. With keys 100, 200 and 300 and the range (150, 300), it returns
    	// only the list for 200, because the key equal to endTime triggers the break.
    	List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
    	
    	for(Map.Entry<Long, List<XdrSingleSource>> entry : map.entrySet()){
    		long time = entry.getKey();
    		if(time > startTime && time < endTime){
    			rets.addAll(entry.getValue());
    		}else if(time >= endTime){
    			break;
    		}
        }
    	return rets;
    }
    
    /**
     * Merges two lists for one call found by call id and by icid. If either list is null, the
     * other is returned as-is, and that may be null too.
     */
    public List<XdrSingleSource> getBetweencallidoricid(List<XdrSingleSource> XdrSingleSourcecallIDList , List<XdrSingleSource> XdrSingleSourceicidList ){
    	if (XdrSingleSourcecallIDList == null) {
    		return XdrSingleSourceicidList;
    	}
    	if (XdrSingleSourceicidList == null) {
    		return XdrSingleSourcecallIDList;
    	}
    	// Removes from the call-id list every element that compares equal to one in the icid list,
    	// then appends the icid list. An XDR found by both keys is therefore listed once, at the
    	// end.
    	XdrSingleSourcecallIDList.removeAll(XdrSingleSourceicidList);
    	XdrSingleSourcecallIDList.addAll(XdrSingleSourceicidList);
    	
    	// Returns the call-id list itself, now modified, not a new list.
    	return XdrSingleSourcecallIDList;
    	
    }
    
   /**
    * Selects SIP XDRs that start strictly inside (startTime, endTime), end after endTime and have
    * procedure type 6. search uses it for the SV main procedures.
    */
   public List<XdrSingleSource> getBetweenandenddateandtype6(TreeMap<Long,List<XdrSingleSource>> map, long startTime, long endTime){
    	
    	List<XdrSingleSource> rets = new ArrayList<XdrSingleSource>();
    	
    	// Uses the open-interval helper, so an XDR starting exactly at the SV start or end is not
    	// taken.
    	List<XdrSingleSource> startTimelist = getBetween1( map, startTime, endTime);
    	   for (final Iterator<XdrSingleSource> iterator = startTimelist.iterator(); iterator.hasNext();){
           	XdrSingleSource xdr = iterator.next();
           	if(xdr instanceof XdrSingleSourceSIP){
           		XdrSingleSourceSIP sip= (XdrSingleSourceSIP)xdr;
           		// Non-SIP entries are skipped by the instanceof check, so the result holds only
           		// SIP XDRs.
           		if(sip.getProduceEndTime() > endTime && sip.getProcedureType() == 6){
           			rets.add(sip);
           		
           		}
           	}
           }
    	
    	return rets;
    }

    /**
     * Wraps each SIP XDR as a cspt-6 procedure info with its own times, call id and icid. These
     * objects are used only for the removeAll in search.
     */
    List<VolteMainProcedureInfo> XdrSingleSourceListgetVolteMainProcedureInfoList(List<XdrSingleSource> list){
    	List<VolteMainProcedureInfo> rets = new ArrayList<VolteMainProcedureInfo>();
    	for (final Iterator<XdrSingleSource> iterator = list.iterator(); iterator.hasNext();){
    		XdrSingleSource xdr = iterator.next();
    		
       	 	if(xdr instanceof XdrSingleSourceSIP){
       	 		XdrSingleSourceSIP sip = (XdrSingleSourceSIP)xdr;
       	 		
       	 		// Non-SIP entries are dropped, so the result can be shorter than the input.
       	 		rets.add(new VolteMainProcedureInfo(sip, 6, sip.getProduceStartTime(), sip.getProduceEndTime(), sip.getCallId(), sip.getIcid()));
       	 	}
        }
        return rets;
    }
    
    /**
     * Standalone check: builds two SIP records that differ only in their id bytes, adds both to a
     * HashSet and prints each id in hex, showing how many distinct records the set keeps.
     */
    public static void main(String[] args) throws DecoderException {
		List<XdrSingleSourceSIP> list1 = new ArrayList<XdrSingleSourceSIP>();
		byte[] xdrId1 = Hex.decodeHex("016620f30b5b42403362393037323835ffffffffff0664008080611874f46801".toCharArray());
		byte[] xdrId2 = Hex.decodeHex("11016620f30b5b42403362393037323835ffffffffff0664008080611874f46801".toCharArray());
		
		XdrSingleSourceSIP sip1 = new XdrSingleSourceSIP();
		sip1.setCommon(new XdrSingleCommon(0, "", (short) 0, xdrId1, (short)0, "", "", ""));
		list1.add(sip1);
		
		
		List<XdrSingleSourceSIP> list2 = new ArrayList<XdrSingleSourceSIP>();
		XdrSingleSourceSIP sip2 = new XdrSingleSourceSIP();
		sip2.setCommon(new XdrSingleCommon(0, "", (short) 0, xdrId2, (short)0, "", "", ""));
		list2.add(sip2);
		
		// Set membership here depends on the equals and hashCode of XdrSingleSourceSIP, which
		// decide whether both records survive.
		Set<XdrSingleSourceSIP> ts = new HashSet<XdrSingleSourceSIP>();
		ts.addAll(list1);
		ts.addAll(list2);
		for (final Iterator<XdrSingleSourceSIP> iterator = ts.iterator(); iterator.hasNext();){
			XdrSingleSourceSIP ss = iterator.next();
			// Prints the ids on one line, each followed by a run of '=' characters and no newline.
			System.out.print(Hex.encodeHexString(ss.getCommon().getXdrId()) + "===============");
		}
	}
}
