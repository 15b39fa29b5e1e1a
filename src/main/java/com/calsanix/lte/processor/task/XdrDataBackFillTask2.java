/*
 * Drains raw SDTP packets from the inherited queue in batches, strips the header from each packet,
 * decodes the payload into per-interface xdr records and handles each record. When skip-backfill
 * is configured, each record goes straight to file output (grouped or plain), SDTP forwarding and
 * Kafka. Otherwise the record is counted and dispatched by its interface code to a fill method.
 * That method casts the record, builds an interface-specific parameter from msisdn, imsi, imei and
 * any extra keys, and hands it to the shared external-cache backfill instance. run loops forever
 * and sleeps for the inherited interval when the queue is empty.
 */
package com.calsanix.lte.processor.task;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.model.single.XdrSingleSourceRX;
import com.calsanix.lte.model.single.XdrSingleSourceS10S11;
import com.calsanix.lte.model.single.XdrSingleSourceS1MME;
import com.calsanix.lte.model.single.XdrSingleSourceS1U;
import com.calsanix.lte.model.single.XdrSingleSourceS6a;
import com.calsanix.lte.model.single.XdrSingleSourceSGs;
import com.calsanix.lte.model.single.XdrSingleSourceSIP;
import com.calsanix.lte.model.single.XdrSingleSourceSV;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;
import com.calsanix.lte.model.single.XdrSingleSourceUu;
import com.calsanix.lte.model.single.XdrSingleSourceX2;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UMobileCommon;
import com.calsanix.lte.processor.backfill.BackFillWithExternalCache;
import com.calsanix.lte.processor.decoder.XdrSingleBytesDecoder;
import com.calsanix.lte.processor.statistics.BackFillStat;
import com.calsanix.lte.sdtp.file.SdtpFileFillOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileGroupingFillOutputTools;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;
import com.calsanix.lte.sdtp.tokafka.SdtpToKafkaOutputTools;
import com.calsanix.lte.sdtp.tosdtp.SdtpToSdtpOutputTools;
import com.calsanix.lte.utils.FormatUtils;
import com.calsanix.lte.utils.SdtpUtils;
import com.calsanix.lte.vo.backfill.DIAFillParam;
import com.calsanix.lte.vo.backfill.RXFillParam;
import com.calsanix.lte.vo.backfill.S11FillParam;
import com.calsanix.lte.vo.backfill.S1UFillParam;
import com.calsanix.lte.vo.backfill.S1mmeFillParam;
import com.calsanix.lte.vo.backfill.S6aFillParam;
import com.calsanix.lte.vo.backfill.SIPFillParam;
import com.calsanix.lte.vo.backfill.SVFillParam;
import com.calsanix.lte.vo.backfill.SgsFillParam;
import com.calsanix.lte.vo.backfill.UemrFillParam;
import com.calsanix.lte.vo.backfill.UuFillParam;
import com.calsanix.lte.vo.backfill.X2FillParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从队列中取出SDTP数据包,解码为单接口xdr后按接口类型回填msisdn、imsi、imei等信息;
 * 配置跳过回填时直接输出到文件、sdtp及kafka。
 */
public class XdrDataBackFillTask2 extends AbstractBackFillTask<byte[]> {
	private static final Logger logger = LoggerFactory.getLogger(XdrDataBackFillTask2.class);
	/**
	 * Obtained once in the constructor from getInstance. Every fill method routes its parameter
	 * object through it, and pass-through interfaces call its output directly.
	 */
	private BackFillWithExternalCache backfill;
	
	/**
	 * Each task holds its own decoder, which run uses to split a payload into xdr records.
	 */
	XdrSingleBytesDecoder xdrDecoder = new XdrSingleBytesDecoder();
	/**
	 * The queue is stored in the inherited field that run drains; packets are added to it from
	 * outside this class.
	 */
	public XdrDataBackFillTask2(ArrayBlockingQueue<byte[]> queue) {
		this.backfill = BackFillWithExternalCache.getInstance();
		this.queue = queue;
	}

	@Override
	public void run() {
		// Reused batch buffer: drainTo fills it and it is cleared after each batch, so one list
		// serves the whole loop.
		Collection<byte[]> coll = new ArrayList<byte[]>();
		// Read once before the loop, so a config change made after the task starts does not switch
		// this task's mode.
		boolean isSkipBackFill = SdtpConfig.isSkipBackFill();
		
		while (true) {
			// drainTo moves at most drainMaxElements packets without blocking. A result of 0 means
			// the queue was empty, which selects the sleep branch instead of spinning.
			int count = queue.drainTo(coll, drainMaxElements);
            if (count > 0) {
            	for (byte[] data : coll) {
					// A bad packet is logged and skipped; the task goes on with the next one.
					try {
					NotifyXDRDataReq req = decodeXDRData(data);
					// One payload can carry several xdr records, and each is handled on its own.
					List<XdrSingleSource> xdrs = xdrDecoder.decode(req.getLoad());
					for (XdrSingleSource xdr : xdrs) {
						if(isSkipBackFill) {
							// Grouped file output and plain file output are alternatives; the SDTP
							// and Kafka outputs below run in both cases.
							if(SdtpConfig.IS_USE_GROUPING_OUTPUT){
								SdtpFileGroupingFillOutputTools.output(xdr);
							}else{
								SdtpFileFillOutputTools.output(xdr);
							}
							SdtpToSdtpOutputTools.output(xdr);
							SdtpToKafkaOutputTools.output(xdr);
						}else {
							// Counted before dispatch, so the statistic includes records whose
							// interface code has no case in the switch.
							BackFillStat.addBeforeXdr(xdr);
							doBackfill(xdr);
						}
					}
					} catch (RuntimeException e) {
						logger.warn("backfill of a packet of {} bytes failed", data.length, e);
					}
            	}
				// Because failures are caught per packet, a RuntimeException cannot skip this
				// clear and cause the same batch to be handled again.
				coll.clear();
            } else {
            	try {
					TimeUnit.MILLISECONDS.sleep(drainTaskSleepMills);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
		}
	}

	private NotifyXDRDataReq decodeXDRData(byte[] bytes) {
		// Payload length is the packet length minus the 9-byte header. in.get reads that many
		// bytes from the buffer's current position, so the header read must leave the position at
		// byte 9. For example, a 109-byte packet gives a 100-byte payload. A packet shorter than 9
		// bytes makes the array size negative and throws, which run catches and logs.
		IoBuffer in = IoBuffer.wrap(bytes);

		SdtpHeader header = SdtpUtils.getHeader(in);

		// 去掉9字节的SDTP消息头后剩余部分为负载
		byte[] load = new byte[bytes.length - 9];
		in.get(load);
		NotifyXDRDataReq req = new NotifyXDRDataReq(load);
		req.setHeader(header);
		return req;
	}

	
	/**
	 * Dispatches on the interface code in the common part. Each fill method casts the record to
	 * its concrete class, so the code must match the decoded type or a ClassCastException reaches
	 * run's per-packet catch. Codes with no case fall through, and the record is neither filled
	 * nor output.
	 */
	private void doBackfill(XdrSingleSource xdr) {
		XdrSingleCommon common = xdr.getCommon();
		int Interface = xdr.getCommon().getInterface();

		switch (Interface) {
		case 1:
			this.fillUu(xdr, common);
			break;
		case 2:
			this.fillX2(xdr, common);
			break;
		case 3:
			this.fillUemr(xdr, common);
			break;
		case 4:
			this.fillCellMr(xdr, common);
			break;
		case 5:
			this.fillS1mme(xdr, common);
			break;
		case 6:
			this.fillS6a(xdr, common);
			break;
		case 7:
			this.fillS11(xdr, common);
			break;
		case 8:
			this.fillS10(xdr, common);
			break;
		case 9:
			this.fillSgs(xdr, common);
			break;
		case 10:
			this.fillS5S8(xdr, common);
			break;
		case 11:
			this.fillS1u(xdr, common);
			break;
		case 12:
			this.fillGnc(xdr, common);
			break;

		// Codes 0, 13 to 18 and 27 all go to the SIP fill.
		case 0:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 27: // sip
			this.fillSIP(xdr, common);
			break;
		case 19:
			this.fillSV(xdr, common);
			break;
			// dia
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			this.fillDIA(xdr, common);
			break;
		// Codes 25 and 26 both go to the RX fill.
		case 25:
		case 26:
			this.fillRX(xdr, common);
			break;
		}
	}

	/**
	 * Code 12 builds no fill parameter; the record is output unchanged through the backfill
	 * instance.
	 */
	private void fillGnc(XdrSingleSource xdr, XdrSingleCommon common) {
		backfill.output(xdr);
	}

	/**
	 * Identity is read from the S1-U mobile common block; the common argument is not used here.
	 */
	private void fillS1u(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceS1U s1u = (XdrSingleSourceS1U) xdr;
		XdrSingleS1UMobileCommon mcommon = s1u.getMobileCommon();
		final String msisdn = mcommon.getMsisdn();
		final String imsi = mcommon.getImsi();
		final String imei = mcommon.getImei();
		backfill.fillS1U(new S1UFillParam(msisdn, imsi, imei), s1u);
	}

	/**
	 * Code 10 passes the record through unchanged, like codes 4 and 12.
	 */
	private void fillS5S8(XdrSingleSource xdr, XdrSingleCommon common) {
		backfill.output(xdr);
	}

	private void fillSgs(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceSGs sgs = (XdrSingleSourceSGs) xdr;
		backfill.fillSgs(new SgsFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), sgs);
	}

	/**
	 * This works because fillS11 casts to the combined S10/S11 type, so both interfaces decode to
	 * that class.
	 */
	private void fillS10(XdrSingleSource xdr, XdrSingleCommon common) {
		// 使用S11的
		this.fillS11(xdr, common);
	}

	private void fillS11(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceS10S11 s10s11 = (XdrSingleSourceS10S11) xdr;
		// The raw user IPv4 value is converted to a string by FormatUtils before it goes into the
		// parameter.
		String userIpv4 = FormatUtils.getIp(s10s11.getUserIpv4());

		// 取第一个承载的SGW Teid
		String sgwTeid = null;
		List<XdrSingleSourceS10S11.Bearer> bearers = s10s11.getBearers();
		// If the bearer list is null or empty, sgwTeid stays null and the parameter carries null.
		if (bearers != null && bearers.size() > 0) {
			sgwTeid = String.valueOf(bearers.get(0).getBearerSGWGtpTeid());
		}
		backfill.fillS11(new S11FillParam(common.getMsisdn(), common.getImsi(), common.getImei(), userIpv4, sgwTeid),
				s10s11);
	}

	private void fillS1mme(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceS1MME s1mme = (XdrSingleSourceS1MME) xdr;

		// 取第一个承载的SGW Teid
		String sgwTeid = null;
		List<XdrSingleSourceS1MME.Bearer> bearers = s1mme.getBearers();
		// Same first-bearer rule as fillS11: with no bearers the TEID passed on is null.
		if (bearers != null && bearers.size() > 0) {
			sgwTeid = String.valueOf(bearers.get(0).getBearerSGWGtpTeid());
		}

		// Besides the identity, this parameter carries the MME UE S1AP ID, MME group ID and code,
		// M-TMSI, formatted user IPv4, SGW TEID and cell ID.
		backfill.fillS1mme(new S1mmeFillParam(common.getMsisdn(), common.getImsi(), common.getImei(),
				s1mme.getMmeUeS1apID(), s1mme.getMmeGroupID(), s1mme.getMmeCode(), s1mme.getmTmsi(),
				FormatUtils.getIp(s1mme.getUserIpv4()), sgwTeid, s1mme.getCellID()), s1mme);
	}

	private void fillS6a(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceS6a s6a = (XdrSingleSourceS6a) xdr;
		backfill.fillS6a(new S6aFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), s6a);
	}

	private void fillCellMr(XdrSingleSource xdr, XdrSingleCommon common) {
		backfill.output(xdr);
	}

	/**
	 * MmeUeS1apID+CellMr
	 * 
	 * @param xdr
	 * @param common
	 */
	private void fillUemr(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceUEMR uemr = (XdrSingleSourceUEMR) xdr;

		long mmeUeS1apId = uemr.getMmeUeS1apId();
		long cellID = uemr.getCellID();
		// The UEMR parameter adds the MME UE S1AP ID and cell ID to the identity; note that the
		// backfill method here is named filledUemr.
		backfill.filledUemr(new UemrFillParam(common.getMsisdn(), common.getImsi(), common.getImei(), mmeUeS1apId,
				cellID), uemr);
	}

	/**
	 * X2来说 MmeUeS1apID
	 * 
	 * @param xdr
	 * @param common
	 */
	private void fillX2(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceX2 x2 = (XdrSingleSourceX2) xdr;

		long mmeUeS1apId = x2.getMmeUeS1apId();

		int mmeGroupID = x2.getMmeGroupID();
		short mmeCode = x2.getMmeCode();

		// X2 uses the MME UE S1AP ID together with the MME group ID and MME code.
		backfill.fillX2(new X2FillParam(common.getMsisdn(), common.getImsi(), common.getImei(), mmeUeS1apId, mmeGroupID,
				mmeCode), x2);
	}

	/**
	 * UU来说 MmeUeS1apID
	 * 
	 * @param xdr
	 * @param common
	 */
	private void fillUu(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceUu uu = (XdrSingleSourceUu) xdr;

		long mmeUeS1apId = uu.getMmeUeS1apId();
		int mmeGroupID = uu.getMmeGroupID();
		short mmeCode = uu.getMmeCode();

		// Uu is keyed the same way as X2: MME UE S1AP ID, MME group ID and MME code.
		backfill.fillUu(new UuFillParam(common.getMsisdn(), common.getImsi(), common.getImei(), mmeUeS1apId, mmeGroupID,
				mmeCode), uu);
	}

	/**
	 * 4G-to-2/3G SV
	 * 
	 * @param xdr
	 * @param common
	 */
	private void fillSV(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceSV sv = (XdrSingleSourceSV) xdr;
		// SV, SIP, DIA and RX parameters carry only msisdn, imsi and imei from the common part.
		backfill.fillSV(new SVFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), sv);
	}

	/**
	 * SIP
	 * 
	 * @param xdr
	 * @param common
	 */
	private void fillSIP(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceSIP sip = (XdrSingleSourceSIP) xdr;
		backfill.fillSIP(new SIPFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), sip);
	}

	/**
	 * DIA
	 * 
	 * @param xdr
	 * @param common
	 */
	private void fillDIA(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceDIA dia = (XdrSingleSourceDIA) xdr;
		backfill.fillDIA(new DIAFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), dia);
	}

	/**
	 * RX
	 * 
	 * @param xdr
	 * @param common
	 */
	private void fillRX(XdrSingleSource xdr, XdrSingleCommon common) {
		XdrSingleSourceRX rx = (XdrSingleSourceRX) xdr;
		backfill.fillRX(new RXFillParam(common.getMsisdn(), common.getImsi(), common.getImei()), rx);
	}
}
