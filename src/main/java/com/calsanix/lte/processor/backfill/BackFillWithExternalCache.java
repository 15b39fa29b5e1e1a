/*
 * Fills a single XDR's missing msisdn, imsi and imei from an external cache, then sends the record
 * to every output. Each per-interface method builds (name space, key) arrays from its fill
 * parameters and calls fill. fill looks the imsi up, writes back what the record teaches, and
 * returns the three ids. The method then places those ids in the record and calls output. Every
 * caller reaches the one cache client through getInstance.
 */
package com.calsanix.lte.processor.backfill;

import com.calsanix.lte.cache.ExternalCache;
import com.calsanix.lte.cache.RedisExternalCache;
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
import com.calsanix.lte.processor.statistics.BackFillStat;
import com.calsanix.lte.sdtp.file.SdtpFileFillOutputTools;
import com.calsanix.lte.sdtp.file.SdtpFileGroupingFillOutputTools;
import com.calsanix.lte.sdtp.tokafka.SdtpToKafkaOutputTools;
import com.calsanix.lte.sdtp.tosdtp.SdtpToSdtpOutputTools;
import com.calsanix.lte.utils.FormatUtils;
import com.calsanix.lte.vo.backfill.DIAFillParam;
import com.calsanix.lte.vo.backfill.FillParam;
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

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 回填msisdn、imsi、imei：每条记录先以其携带的标识学习(会话键→imsi，imsi↔msisdn，imsi→imei，存外部缓存)，
 * 再用之前学到的补上缺少的标识，然后输出。会话键：S1AP ID+MME组+MME编码(S1-MME、Uu、X2)，
 * M-TMSI+MME组+MME编码(S1-MME)，S1AP ID+小区(S1-MME学，UEMR用)，用户IP与SGW TEID(S1-MME、S11学，S1-U用)。
 * 单例，线程安全(只有外部缓存是共享状态)。
 */
public class BackFillWithExternalCache {

	/** 已回填且有imsi的UEMR，由UemrComponudOutputTask取走合成(is_uemr_compound) */
	public static final ArrayBlockingQueue<XdrSingleSourceUEMR> UEMR_COMPOUND_QUEUE = new ArrayBlockingQueue<XdrSingleSourceUEMR>(
			SdtpConfig.getQueueCapacity());

	// 外部缓存的命名空间
	static final String IMSI_MSISDN = "imsi2msisdn";
	static final String IMSI_IMEI = "imsi2imei";
	static final String MSISDN_IMSI = "msisdn2imsi";
	static final String S1AP = "s1ap";
	static final String GUTI = "guti";
	static final String UEMR = "uemr";
	static final String IP = "ip";
	static final String TEID = "teid";

	/**
	 * Built at class load, so the cache client and both expiry settings are read from SdtpConfig
	 * once, the first time the class is used.
	 */
	private static final BackFillWithExternalCache instance = new BackFillWithExternalCache();

	private final ExternalCache cache = new RedisExternalCache(SdtpConfig.getRedisHost(), SdtpConfig.getRedisPort());
	/**
	 * Expiry for session-key entries, which are written again by every record that knows its imsi;
	 * userExpire applies to the imsi-msisdn-imei links.
	 */
	private final int sessionExpire = SdtpConfig.getRedisSessionExpire();
	private final int userExpire = SdtpConfig.getRedisUserExpire();

	private BackFillWithExternalCache() {
	}

	public static BackFillWithExternalCache getInstance() {
		return instance;
	}

	public void fillS1mme(S1mmeFillParam p, XdrSingleSourceS1MME xdr) {
		// Either key is null when its session id is missing, 0 or 0xFFFFFFFF, and get and set then
		// skip that pair.
		String s1ap = key(p.getMmeUeS1apID(), p.getMmeGroupID(), p.getMmeCode());
		String guti = key(p.getmTmsi(), p.getMmeGroupID(), p.getMmeCode());
		// The GUTI key is tried before the S1AP key, and the first one holding a value wins.
		String[] lookup = { GUTI, guti, S1AP, s1ap };
		// The UEMR key is S1AP ID plus cell, the form filledUemr looks up; IP and TEID are the
		// keys that fillS11 and fillS1U look up.
		String[] learn = { S1AP, s1ap, GUTI, guti, UEMR, key(p.getMmeUeS1apID(), p.getCellID()), IP,
				key(p.getUserIpv4()), TEID, key(p.getSgwTeid()) };
		fill(p, xdr, xdr.getCommon(), lookup, learn);
		output(xdr);
	}

	/** S10 too */
	public void fillS11(S11FillParam p, XdrSingleSourceS10S11 xdr) {
		// The same pairs are used to look up and to learn: the TEID is tried before the user IP,
		// and a found imsi is stored back under both.
		String[] keys = { TEID, key(p.getSgwTeid()), IP, key(p.getUserIpv4()) };
		fill(p, xdr, xdr.getCommon(), keys, keys);
		output(xdr);
	}

	public void fillUu(UuFillParam p, XdrSingleSourceUu xdr) {
		// Uu and X2 build the S1AP key the same way S1-MME does, so an imsi learned on S1-MME
		// fills them, and once they know it they refresh it.
		String[] keys = { S1AP, key(p.getMmeUeS1apId(), p.getMmeGroupID(), p.getMmeCode()) };
		fill(p, xdr, xdr.getCommon(), keys, keys);
		output(xdr);
	}

	public void fillX2(X2FillParam p, XdrSingleSourceX2 xdr) {
		String[] keys = { S1AP, key(p.getMmeUeS1apId(), p.getMmeGroupID(), p.getMmeCode()) };
		fill(p, xdr, xdr.getCommon(), keys, keys);
		output(xdr);
	}

	/**
	 * Filled, output, and with an imsi queued for the UEMR compound (is_uemr_compound).
	 */
	public void filledUemr(UemrFillParam p, XdrSingleSourceUEMR xdr) {
		String[] keys = { UEMR, key(p.getMmeUeS1apId(), p.getCellID()) };
		// ids[1] is the imsi after filling, so a record is queued only when its imsi was carried
		// or found.
		String[] ids = fill(p, xdr, xdr.getCommon(), keys, keys);
		output(xdr);
		if (SdtpConfig.IS_UEMR_COMPOUND && ids[1] != null) {
			try {
				// put blocks while the queue is full, holding this thread until a record is taken.
				UEMR_COMPOUND_QUEUE.put(xdr);
			} catch (InterruptedException e) {
				// On interrupt the record is not queued; the flag is set again so the caller's
				// loop can see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * The ids go into the mobile common part (getCommon() of S1-U is a copy). The imsi comes from the
	 * SGW TEID, else the user IP.
	 */
	public void fillS1U(S1UFillParam p, XdrSingleSourceS1U xdr) {
		XdrSingleS1UMobileCommon m = xdr.getMobileCommon();
		String[] lookup = { TEID, key(m.getSgwGtpTeid()), IP, key(FormatUtils.getIp(xdr.getBusinessCommon().getUserIpv4())) };
		// Passing null keeps fill from writing a common part, and the empty learn array writes no
		// session key; the imsi-msisdn-imei links the record carries are still learned.
		String[] ids = fill(p, xdr, null, lookup, new String[0]);
		if (ids[0] != null) {
			m.setMsisdn(ids[0]);
		}
		if (ids[1] != null) {
			m.setImsi(ids[1]);
		}
		if (ids[2] != null) {
			m.setImei(ids[2]);
		}
		output(xdr);
	}

	public void fillS6a(S6aFillParam p, XdrSingleSourceS6a xdr) {
		fillUser(p, xdr);
	}

	public void fillSgs(SgsFillParam p, XdrSingleSourceSGs xdr) {
		fillUser(p, xdr);
	}

	public void fillSV(SVFillParam p, XdrSingleSourceSV xdr) {
		fillUser(p, xdr);
	}

	public void fillSIP(SIPFillParam p, XdrSingleSourceSIP xdr) {
		fillUser(p, xdr);
	}

	public void fillDIA(DIAFillParam p, XdrSingleSourceDIA xdr) {
		fillUser(p, xdr);
	}

	public void fillRX(RXFillParam p, XdrSingleSourceRX xdr) {
		fillUser(p, xdr);
	}

	/** Records with no session key: only the imsi-msisdn-imei links. */
	private void fillUser(FillParam p, XdrSingleSource xdr) {
		// With empty arrays the session-key loop never runs, so a missing imsi can come only from
		// the msisdn.
		String[] none = new String[0];
		fill(p, xdr, xdr.getCommon(), none, none);
		output(xdr);
	}

	/**
	 * After filling: filled-XDR files (grouped or not), SDTP, Kafka (custom and filled-xdr topics),
	 * each by its own flags.
	 */
	public void output(XdrSingleSource xdr) {
		// Counted first, whatever the outputs below then do.
		BackFillStat.addAfterXdr(xdr);
		// The grouped and plain filled-file outputs exclude each other; the SDTP call and both
		// Kafka calls are always made.
		if (SdtpConfig.IS_USE_GROUPING_OUTPUT) {
			SdtpFileGroupingFillOutputTools.output(xdr);
		} else {
			SdtpFileFillOutputTools.output(xdr);
		}
		SdtpToSdtpOutputTools.output(xdr);
		SdtpToKafkaOutputTools.output(xdr);
		SdtpToKafkaOutputTools.outputFilled(xdr);
	}

	/**
	 * Learns from and fills one record. lookup and learn hold (name space, key) pairs; a null key is
	 * skipped. A missing imsi comes from the first lookup key known, else from the msisdn; then the
	 * missing msisdn and imei come from the imsi. The session keys learn the final imsi; the
	 * imsi-msisdn-imei links are learned only from ids the record carries. When the cache fails the
	 * record keeps what it has (counted in BackFillStat).
	 *
	 * @param common written with the ids known, unless null
	 * @return msisdn, imsi, imei after filling, null where unknown
	 */
	private String[] fill(FillParam p, XdrSingleSource xdr, XdrSingleCommon common, String[] lookup, String[] learn) {
		// Each carried id is normalised first, so a blank or "null" id counts as missing and may
		// be replaced.
		String msisdn = norm(p.getMSISDN());
		String imsi = norm(p.getIMSI());
		String imei = norm(p.getIMEI());
		String[] ids = { msisdn, imsi, imei };
		try {
			// Stops at the first key with a value. A null key makes get return null without a
			// cache call, and the next pair is tried: for S1-MME with no M-TMSI, the S1AP key
			// decides.
			for (int i = 0; ids[1] == null && i < lookup.length; i += 2) {
				ids[1] = get(lookup[i], lookup[i + 1]);
			}
			if (ids[1] == null) {
				// msisdn is the normalised carried value; when it is null, get returns null and
				// the cache is not asked.
				ids[1] = get(MSISDN_IMSI, msisdn);
			}
			if (ids[1] != null) {
				// Every learn key is pointed at the imsi, carried or found, with the session
				// expiry, which refreshes entries that already exist.
				for (int i = 0; i < learn.length; i += 2) {
					set(learn[i], learn[i + 1], ids[1], sessionExpire);
				}
				// Only carried ids are written as user links, never filled ones; a record with
				// msisdn M and a found imsi stores nothing under M.
				if (imsi != null && msisdn != null) {
					set(IMSI_MSISDN, imsi, msisdn, userExpire);
					set(MSISDN_IMSI, msisdn, imsi, userExpire);
				}
				if (imsi != null && imei != null) {
					set(IMSI_IMEI, imsi, imei, userExpire);
				}
				if (ids[0] == null) {
					ids[0] = get(IMSI_MSISDN, ids[1]);
				}
				if (ids[2] == null) {
					ids[2] = get(IMSI_IMEI, ids[1]);
				}
			}
		} catch (RuntimeException e) {
			// A failure midway keeps the ids already found, and they are still written below.
			BackFillStat.addCacheError();
		}
		// an id is only looked up while null, so a changed reference is an id found
		if (ids[0] != msisdn || ids[1] != imsi || ids[2] != imei) {
			// Counted once per record, however many ids were found.
			BackFillStat.addFilledXdr(xdr);
			if (common != null) {
				if (ids[0] != null) {
					common.setMsisdn(ids[0]);
				}
				if (ids[1] != null) {
					common.setImsi(ids[1]);
				}
				if (ids[2] != null) {
					common.setImei(ids[2]);
				}
			}
		}
		return ids;
	}

	private String get(String nameSpace, String key) {
		// The stored value is normalised too, so a blank or "null" entry reads as unknown.
		return key == null ? null : norm(cache.get(nameSpace, key));
	}

	private void set(String nameSpace, String key, String value, int expire) {
		// A null key means there is no usable session id, so nothing is written.
		if (key != null) {
			cache.set(nameSpace, key, value, expire);
		}
	}

	/** null for a missing id: null, blank or "null" (a text line of a null id) */
	static String norm(String id) {
		// Example: " " and "null" give null, while "0" is kept here; key rejects "0" on its own.
		return id == null || id.isBlank() || "null".equals(id) ? null : id;
	}

	/** parts joined by "_"; null when the session id (the first part) is missing, 0 or 0xFFFFFFFF */
	static String key(Object... parts) {
		// A null first part becomes the empty string, which norm below turns into null.
		String id = parts[0] == null ? "" : String.valueOf(parts[0]);
		if (norm(id) == null || "0".equals(id) || "4294967295".equals(id)) {
			return null;
		}
		StringBuilder sb = new StringBuilder(id);
		// Later parts are not checked, so a null one is appended as the text "null". Example:
		// key(123, 4, 5) gives "123_4_5", while key(0, 4, 5) gives null.
		for (int i = 1; i < parts.length; i++) {
			sb.append('_').append(parts[i]);
		}
		return sb.toString();
	}
}
