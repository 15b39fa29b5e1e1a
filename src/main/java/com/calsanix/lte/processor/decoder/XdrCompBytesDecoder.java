/*
 * Decodes a byte array holding one or more compound XDR records into a list of typed record
 * objects, counting each decoded record in shared statistics. For each record, decode reads a
 * fixed header with getXdrCompoundCommon and then picks one of five body parsers by the header's
 * type byte; every parser reads its fields in strict wire order from the same IoBuffer, so each
 * read depends on the one before it. When SdtpConfig.IS_APPLICATION_LAYER is set, one byte between
 * records is dropped. Any failure stops the whole decode with an UnkownProcessException.
 */
package com.calsanix.lte.processor.decoder;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.exception.UnkownProcessException;
import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.compound.XdrCompoundSourceApp;
import com.calsanix.lte.model.compound.XdrCompoundSourceApp.XdrApplicationCell;
import com.calsanix.lte.model.compound.XdrCompoundSourceSignaling;
import com.calsanix.lte.model.compound.XdrCompoundSourceSignaling.EpsBearer;
import com.calsanix.lte.model.compound.XdrCompoundSourceSignaling.XdrSingle;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR.XdrNeighborCell;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolte.volteSingle;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling.VolteEpsBearer;
import com.calsanix.lte.model.compound.XdrCompoundSourceVolteSignaling.volteSignalingSingle;
import com.calsanix.lte.processor.data.StaticData;
import com.calsanix.lte.processor.statistics.StaticUtil;
import com.calsanix.lte.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;

/**
 * 字节流解码 
 *
 */
public class XdrCompBytesDecoder implements IDecoder {

	/**
	 * Serialization id, presumably because IDecoder instances are serializable; this class keeps
	 * no fields of its own.
	 */
	private static final long serialVersionUID = -2628004729664471681L;

	@Override
	public List<XdrCompoundSource> decode(byte[] load) {
		// Marks the first record so the separator byte, if configured, is consumed only between
		// records and never before the first.
		boolean first = true;
		List<XdrCompoundSource> cxdrs = new ArrayList<XdrCompoundSource>();
		IoBuffer buffer = IoBuffer.wrap(load); 
		while (buffer.hasRemaining()) {
			if(first){
				first = false;
			}else if(SdtpConfig.IS_APPLICATION_LAYER){
				// In application-layer mode one unsigned byte sits between consecutive records;
				// dropping it here puts the buffer on the next record's length field.
				buffer.getUnsigned();
			}
			XdrCompoundCommon common = null;
			try {
				// Reads the fixed header; the parser chosen below continues from the buffer
				// position it leaves.
				common = getXdrCompoundCommon(buffer);
				int Interface = common.getXdrType();
				XdrCompoundSource cxdr = null;
				// Types other than 1–5 leave cxdr null, so nothing is added or counted for them; their
				// body is skipped by the header's whole-record length.
				switch (Interface) {
				case 1:
					cxdr = this.processSignaling(buffer,common);
					break;
				case 2:
					cxdr = this.processApplication(buffer,common);
					break;
				case 3:
					cxdr = this.processUemr(buffer,common);
					break;
				case 4:
					cxdr = this.processVolte(buffer,common);
					break;
				case 5:
					cxdr = this.processVoltesignal(buffer, common);
					break;
				default:
					// The amount skipped is the header length minus the value from getBodyLength,
					// which puts the buffer at the next record so the loop can continue.
					buffer.skip(common.getLength() - common.getBodyLength());
				}
				if(cxdr != null){
					cxdrs.add(cxdr);
					// Each of the five parsed types bumps the global source counter and the
					// per-type statistic; signaling records also get a finer breakdown from
					// statCompSignaling.
					StaticData.SOURCE_COUNT.getAndIncrement();
					StaticUtil.statCompType(Interface);
					if(cxdr instanceof XdrCompoundSourceSignaling){
						StaticUtil.statCompSignaling((XdrCompoundSourceSignaling)cxdr);
					} 
				}
				
				
			} catch (Exception e) {
				// Any exception, including a buffer underflow from a short record, aborts the
				// whole payload: records already decoded are discarded, and the message carries
				// the hex of the entire backing array so the input can be reproduced.
				throw new UnkownProcessException("xdr:" + Hex.encodeHexString(buffer.array()), e);
			}
			
		}
		return cxdrs;
	}

	/**
	 * Parses a UE measurement report body: position, eNB and cell ids, timestamp, serving-cell
	 * radio values, then a counted list of neighbor cells.
	 */
	protected XdrCompoundSource processUemr(IoBuffer buffer,XdrCompoundCommon common) { 
		double longitude = buffer.getDouble();
		double latitude = buffer.getDouble();
		long enbId = buffer.getUnsignedInt(); 
		long cellId = buffer.getUnsignedInt(); 
		Date dateTime = FormatUtils.getDate(buffer);  
		short mrType = buffer.getUnsigned();
		short phr = buffer.getUnsigned(); 
		int enbReceivedPower = buffer.getUnsignedShort(); 
		short ulSinr = buffer.getUnsigned(); 
		int servingFreq = buffer.getUnsignedShort(); 
		short servingRsrp = buffer.getUnsigned(); 
		short servingRsrq = buffer.getUnsigned();   
		short neighborCellNumber = buffer.getUnsigned(); 
		List<XdrNeighborCell> neighbors = new ArrayList<XdrCompoundSourceUEMR.XdrNeighborCell>(); 
		// A count of 0 or 255 yields an empty list and reads no neighbor bytes. Each neighbor
		// takes 6 bytes (2 cell id, 2 frequency, 1 RSRP, 1 RSRQ), so a count of 3 consumes 18
		// bytes. The raw count is still stored even when the list is empty.
		if(neighborCellNumber > 0 && neighborCellNumber < 255){
			for (  int i = 0; i < neighborCellNumber; i++) {
				int c_cellId = buffer.getUnsignedShort(); 
				int freq = buffer.getUnsignedShort();
				short rsrp = buffer.getUnsigned(); 
				short rsrq = buffer.getUnsigned();  
				neighbors.add(new XdrNeighborCell(c_cellId, freq, rsrp, rsrq));
			}  
		}  
		XdrCompoundSourceUEMR uemr = new XdrCompoundSourceUEMR(longitude,latitude, enbId, cellId,
				dateTime, mrType, phr, enbReceivedPower, ulSinr, servingFreq,
				servingRsrp, servingRsrq, neighborCellNumber, neighbors);
		uemr.setCommon(common);
		return uemr ;
	}

	/**
	 * Parses a signaling body: procedure, timing, start and end positions, outcome and cause
	 * codes, four keyword bytes, old and new location ids, user IPv4 and IPv6, then two counted
	 * sublists (EPS bearers and per-interface single XDRs) in that order.
	 */
	protected XdrCompoundSource processSignaling(IoBuffer buffer,XdrCompoundCommon common) {
		short procedureType = buffer.getUnsigned();
		Date startTime = FormatUtils.getDate(buffer);
		Date endTime = FormatUtils.getDate(buffer);
		double startLongitude = buffer.getDouble();
		double startLatitude = buffer.getDouble();
		double endLongitude = buffer.getDouble();
		double endLatitude = buffer.getDouble();
		short procedureStatus = buffer.getUnsigned();
		int requestCause = buffer.getUnsignedShort();
		short failureInterface = buffer.getUnsigned();
		short failureProcedureType = buffer.getUnsigned();
		int failureCause = buffer.getUnsignedShort();
		short keyword1 = buffer.getUnsigned();
		short keyword2 = buffer.getUnsigned();
		short keyword3 = buffer.getUnsigned();
		short keyword4 = buffer.getUnsigned();
		long enbId = buffer.getUnsignedInt();
		long cellId = buffer.getUnsignedInt();
		int mmeGroupId = buffer.getUnsignedShort();
		short mmeCode = buffer.getUnsigned();
		int tac = buffer.getUnsignedShort();
		// The addresses are fixed-width on the wire: 4 bytes for IPv4, then 16 for IPv6, both
		// always consumed whether or not they are filled.
		String userIpv4 = FormatUtils.getIp(FormatUtils.getBytes(buffer, 4));
		String userIpv6 = FormatUtils.getIp(FormatUtils.getBytes(buffer, 16));
		long newEnbId = buffer.getUnsignedInt();
		long newCellId = buffer.getUnsignedInt();
		int newMmeGroupId = buffer.getUnsignedShort();
		short newMmeCode = buffer.getUnsigned();
		int newTac = buffer.getUnsignedShort();
		short epsBearerNumber = buffer.getUnsigned();
		List<EpsBearer> bearers = new ArrayList<EpsBearer>();
		// As with the other counters, 0 and 255 both mean no entries follow. Each bearer is 16
		// bytes (four single bytes, two shorts, two 4-byte TEIDs), so 2 bearers consume 32 bytes.
		if(epsBearerNumber > 0 && epsBearerNumber != 255){
			for (int i = 0; i < epsBearerNumber; ++i) {
				short bearerId = buffer.getUnsigned();
				short bearerType = buffer.getUnsigned();
				short bearerQCI = buffer.getUnsigned();
				short bearerStatus = buffer.getUnsigned();
				int bearRequestCause = buffer.getUnsignedShort();
				int bearFailureCause = buffer.getUnsignedShort();
				long bearerEnbGtpTeid = buffer.getUnsignedInt();
				long bearerSgwGtpTeid = buffer.getUnsignedInt();
				bearers.add(new EpsBearer(bearerId, bearerType, bearerQCI, bearerStatus,
						bearRequestCause, bearFailureCause, bearerEnbGtpTeid,
						bearerSgwGtpTeid));
			}
		}
		// The single-XDR count comes only after the bearer list, so a wrong bearer count misaligns
		// everything that follows.
		short xdrNumber = buffer.getUnsigned();
		List<XdrSingle> singles = new ArrayList<XdrSingle>(); 
		// Each single entry is an interface byte, a 16-byte id, the procedure type, two dates,
		// four doubles (32 bytes), a status byte and two 2-byte cause codes.
		if(xdrNumber>0 && xdrNumber != 255){
			for (int i = 0; i < xdrNumber; ++i) {
				short Interface = buffer.getUnsigned();
				byte[] xdrId = FormatUtils.getBytes(buffer, 16);
				short c_procedureType = buffer.getUnsigned();
				Date c_startTime = FormatUtils.getDate(buffer);
				Date c_endTime = FormatUtils.getDate(buffer);
				double startlongitude = buffer.getDouble();
				double startlatitude = buffer.getDouble();
				double endlongitude = buffer.getDouble();
				double endlatitude = buffer.getDouble();
				short status = buffer.getUnsigned();
				int reqCause = buffer.getUnsignedShort();
				int fauCause = buffer.getUnsignedShort();
				singles.add(new XdrSingle(Interface, xdrId, c_procedureType, c_startTime, c_endTime, startlongitude, startlatitude, endlongitude, endlatitude, status, reqCause, fauCause));
			}
		}
		XdrCompoundSourceSignaling signaling = new XdrCompoundSourceSignaling(procedureType, startTime,
				endTime, startLongitude, startLatitude, endLongitude,
				endLatitude, procedureStatus, requestCause, failureInterface,
				failureProcedureType, failureCause, keyword1, keyword2,
				keyword3, keyword4, enbId, cellId, mmeGroupId, mmeCode, tac,
				userIpv4, userIpv6, newEnbId, newCellId, newMmeGroupId,
				newMmeCode, newTac, epsBearerNumber, bearers, xdrNumber,
				singles);
		signaling.setCommon(common);
		return signaling ;
	}

	/**
	 * Parses a VoLTE signaling body: procedure and timing, source and destination ECI/TAC, calling
	 * and called numbers, then a counted bearer list and a counted list of detailed single XDRs.
	 */
	protected XdrCompoundSource processVoltesignal(IoBuffer buffer, XdrCompoundCommon common) {
		short procedureType = buffer.getUnsigned();
		Date startTime = FormatUtils.getDate(buffer);
		Date endTime = FormatUtils.getDate(buffer);
		short procedureStatus = buffer.getUnsigned();
		long sourceEci = buffer.getUnsignedInt();
		int sourceTac = buffer.getUnsignedShort();
		long destEci = buffer.getUnsignedInt();
		int destTac = buffer.getUnsignedShort();
		String calling = "" ;
		// A failed number conversion is swallowed and leaves the empty string, so the record is
		// still built. This differs from processVolte, where the same conversion is not guarded.
		try{
			calling = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 16));
		}catch (Exception e) {
			//ignore
		}
		String called = "" ;
		try{
			called = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 16));
		}catch (Exception e) {
			//ignore
		}
		
		
		short epsBearerNumber = buffer.getUnsigned();
		List<VolteEpsBearer> bearers = new ArrayList<VolteEpsBearer>();
		// Bearer layout matches processSignaling: 16 bytes per bearer; a count of 0 or 255 reads
		// none.
		if(epsBearerNumber > 0 && epsBearerNumber != 255){
			for (int i = 0; i < epsBearerNumber; ++i) {
				short bearerId = buffer.getUnsigned();
				short bearerType = buffer.getUnsigned();
				short bearerQCI = buffer.getUnsigned();
				short bearerStatus = buffer.getUnsigned();
				int bearRequestCause = buffer.getUnsignedShort();
				int bearFailureCause = buffer.getUnsignedShort();
				long bearerEnbGtpTeid = buffer.getUnsignedInt();
				long bearerSgwGtpTeid = buffer.getUnsignedInt();
				bearers.add(new VolteEpsBearer(bearerId, bearerType, bearerQCI, bearerStatus,
						bearRequestCause, bearFailureCause, bearerEnbGtpTeid,
						bearerSgwGtpTeid));
			}
		}
		
		short xdrNumber = buffer.getUnsigned();

		List<volteSignalingSingle> singles = new ArrayList<volteSignalingSingle>(); 
		// Each single carries its own MSISDN, guarded like the calling number, followed by a long
		// fixed run of codes, location ids, two 16-byte network-element addresses with ports, and
		// trailing event and call-transfer bytes. All of them must be read even when unused, to
		// stay aligned.
		if(xdrNumber>0 && xdrNumber != 255){
			for (int i = 0; i < xdrNumber; ++i) {
				short Interface = buffer.getUnsigned();
				byte[] xdrId = FormatUtils.getBytes(buffer, 16);
				String msisdn = "" ;
				try{
					msisdn = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 16));
				}catch (Exception e) {
					//ignore
				}
				short c_procedureType = buffer.getUnsigned();
				Date c_startTime = FormatUtils.getDate(buffer);
				Date c_endTime = FormatUtils.getDate(buffer);
				short status = buffer.getUnsigned();
				int requestCause = buffer.getUnsignedShort();
				int failureCause = buffer.getUnsignedShort();
				int responseCode = buffer.getUnsignedShort();
				long resultCode = buffer.getUnsignedInt();
				int mmeGroupid = buffer.getUnsignedShort();
				short mmeCode = buffer.getUnsigned();
				long callingOthereci = buffer.getUnsignedInt();
				int callingOthertac = buffer.getUnsignedShort();
				long calledOthereci = buffer.getUnsignedInt();
				int calledOthertac = buffer.getUnsignedShort();
				byte[] sourceNeIp = FormatUtils.getBytes(buffer, 16);
				int sourceNePort = buffer.getUnsignedShort();
				byte[] destNeIp = FormatUtils.getBytes(buffer, 16);
				int destNePort = buffer.getUnsignedShort();
				int eventCause = buffer.getUnsignedShort();
				short eventResult = buffer.getUnsigned();
				short eventId = buffer.getUnsigned();
				short spckind = buffer.getUnsigned();
				short opc = buffer.getUnsigned();
				short dpc = buffer.getUnsigned();
				short calltrans = buffer.getUnsigned();
				short calltranstype = buffer.getUnsigned();
				singles.add(new volteSignalingSingle(Interface, xdrId, msisdn, c_procedureType, c_startTime, c_endTime, status, requestCause, failureCause, responseCode, resultCode, mmeGroupid, mmeCode, callingOthereci, callingOthertac, calledOthereci, calledOthertac, sourceNeIp, sourceNePort, destNeIp, destNePort, eventCause, eventResult, eventId, spckind, opc, dpc, calltrans, calltranstype));
			}
		}
		XdrCompoundSourceVolteSignaling signaling = new XdrCompoundSourceVolteSignaling(procedureType,startTime, endTime,procedureStatus, sourceEci, sourceTac,
				destEci, destTac, calling, called, epsBearerNumber, bearers,xdrNumber, singles);
		signaling.setCommon(common);
		return signaling ;
	}
	
	/**
	 * Parses a VoLTE call body: procedure, timing, status, calling and called numbers, then a
	 * counted list of per-interface singles, each holding two 16-byte element addresses with their
	 * ports.
	 */
	protected XdrCompoundSource processVolte(IoBuffer buffer,XdrCompoundCommon common) {
		short procedureType = buffer.getUnsigned();
		Date startTime = FormatUtils.getDate(buffer);
		Date endTime = FormatUtils.getDate(buffer);
		short procedureStatus = buffer.getUnsigned();
		// Unguarded here: a conversion failure propagates to decode and aborts the whole payload.
		String calling = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 16));
		String called = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 16));
		short xdrNumber = buffer.getUnsigned();
		List<volteSingle> singles = new ArrayList<XdrCompoundSourceVolte.volteSingle>();
		// A count of 0 or 255 leaves the list empty and consumes no entry bytes.
		if(xdrNumber> 0 && xdrNumber != 255){
		for (int i = 0; i < xdrNumber; ++i) {
			short Interface = buffer.getUnsigned();
			byte[] xdrId = FormatUtils.getBytes(buffer, 16);
			short c_procedureType = buffer.getUnsigned();
			Date c_startTime = FormatUtils.getDate(buffer);
			Date c_endTime = FormatUtils.getDate(buffer);
			short status = buffer.getUnsigned();
			byte[] sourceNeIp = FormatUtils.getBytes(buffer, 16);
			int sourceNePort = buffer.getUnsignedShort();
			byte[] destNeIp = FormatUtils.getBytes(buffer, 16);
			int destNePort = buffer.getUnsignedShort();
			singles.add(new volteSingle(Interface, xdrId, c_procedureType, c_startTime, c_endTime, status, sourceNeIp, sourceNePort, destNeIp, destNePort));
		}
		}
		XdrCompoundSourceVolte signaling = new XdrCompoundSourceVolte(procedureType, startTime, endTime,
				procedureStatus, calling, called, xdrNumber, singles);
		signaling.setCommon(common);
		return signaling ;
	}
	
	
	/**
	 * Parses an application (user-plane) body: app type and subtype, timing, positions, user IPv4
	 * and IPv6, then a counted list of per-cell segments with TEIDs and uplink and downlink
	 * volumes.
	 */
	protected XdrCompoundSource processApplication(IoBuffer buffer,XdrCompoundCommon common) {
		int appType = buffer.getUnsignedShort();
		int appSubType =buffer.getUnsignedShort();
		Date startTime = FormatUtils.getDate(buffer);
		Date endTime = FormatUtils.getDate(buffer);
		double startLongitude = buffer.getDouble();
		double startLatitude = buffer.getDouble();
		double endLongitude = buffer.getDouble();
		double endLatitude = buffer.getDouble();
		String userIPv4 = FormatUtils.getIp(FormatUtils.getBytes(buffer, 4));
		String userIPv6 = FormatUtils.getIp(FormatUtils.getBytes(buffer, 16));
		short xdrNumber = buffer.getUnsigned();
		List<XdrApplicationCell> cells = new ArrayList<XdrApplicationCell>();
		// An unsigned byte is always at most 255, so only 0 is skipped here; unlike the other
		// parsers, a count of 255 reads 255 cells. Each cell has a 16-byte id, two dates, 32 bytes
		// of coordinates and six 4-byte values (24 bytes).
		if(xdrNumber > 0 && xdrNumber <=255){
			for (int i = 0; i < xdrNumber; ++i) {
				byte[] xdrID = FormatUtils.getBytes(buffer, 16);
				Date c_startTime = FormatUtils.getDate(buffer);
				Date c_endTime = FormatUtils.getDate(buffer);
				double c_startLongitude = buffer.getDouble();
				double c_startLatitude = buffer.getDouble();
				double c_endLongitude = buffer.getDouble();
				double c_endLatitude = buffer.getDouble();
				long enbID = buffer.getUnsignedInt();
				long cellID = buffer.getUnsignedInt();
				long enbGtpTeid = buffer.getUnsignedInt();
				long sgwGtpTeid = buffer.getUnsignedInt();
				long uLData = buffer.getUnsignedInt();
				long dLData = buffer.getUnsignedInt();
				cells.add(new XdrApplicationCell(xdrID, c_startTime, c_endTime, c_startLongitude, c_startLatitude, c_endLongitude, c_endLatitude, enbID, cellID, enbGtpTeid, sgwGtpTeid, uLData, dLData));
			}
		}
		XdrCompoundSourceApp app = new XdrCompoundSourceApp(appType, appSubType, startTime, endTime,
			startLongitude, startLatitude, endLongitude, endLatitude,userIPv4,userIPv6,
				xdrNumber, cells);
		app.setCommon(common);
		return app ;
	}
 
	
	/**
	 * Reads the common header in fixed order: 2-byte length, 2-byte city code, 1-byte RAT, 1-byte
	 * XDR type, 16-byte id, 8-byte IMSI, 8-byte IMEI, 16-byte MSISDN, which is 54 bytes in all.
	 * The decoded text fields fall back to the empty string if conversion fails, while their bytes
	 * are still taken from the buffer.
	 */
	protected XdrCompoundCommon getXdrCompoundCommon(IoBuffer buffer) {
		int length = buffer.getUnsignedShort();
		String city ="" ;
		try {
			city = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 2));
		} catch (Exception e) {
			//ignore
		}
		short rat = buffer.getUnsigned();
		short xdrType = buffer.getUnsigned();
		// The id is copied raw rather than converted, so it keeps every byte exactly as received.
		byte[] xdrId = new byte[16]; 
		buffer.get(xdrId);
		String imsi ="" ;
		try {
			imsi = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 8));
		} catch (Exception e) {
			//ignore
		}
		String imei = "" ;
		try {
			imei = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 8));
		} catch (Exception e) {
			//ignore
		}
		String msisdn =  "" ;
		try {
			msisdn = FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, 16));
		} catch (Exception e) {
			//ignore
		}
		return new XdrCompoundCommon(length, city, rat, xdrType, xdrId, imsi, imei, msisdn);
	} 
 
	/**
	 * Only prints the constant 255; it does not exercise the decoder.
	 */
	public static void main(String[] args) {
		System.out.println(255);
	}

}
