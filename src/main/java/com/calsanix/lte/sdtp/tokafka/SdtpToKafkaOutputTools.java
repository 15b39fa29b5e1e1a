/*
 * Serializes XDR records into byte messages and hands them to background threads that send them to
 * Kafka topics. Callers use the static output and outputFilled entry points, which build tagged or
 * concatenated byte arrays and put them on one of two bounded queues together with a topic name
 * and an optional key. Pooled worker threads, started when the single instance is built, drain
 * those queues and send each item through their own KafkaProducer. SdtpConfig flags decide which
 * queues get workers and which outputs are built.
 */
package com.calsanix.lte.sdtp.tokafka;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kafka.producer.KafkaProducer;
import com.calsanix.lte.main.LteMain;
import com.calsanix.lte.model.XdrData;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR;
import com.calsanix.lte.model.compound.XdrUEMRSimple;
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
import com.calsanix.lte.sdtp.model.SdtpHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SdtpToKafkaOutputTools {


	private static final boolean TEST = true;

	private static Logger LOGGER = LoggerFactory
			.getLogger(SdtpToKafkaOutputTools.class);

	/**
	 * Built when the class loads, and its constructor starts the sender threads, so the first use
	 * of any static method here also starts the Kafka workers.
	 */
	private static SdtpToKafkaOutputTools instance = new SdtpToKafkaOutputTools();
	

	/**
	 * 普通输出
	 * @param xdr
	 */
	public static void output(XdrData xdr) {
		// Wraps the record in a one-element array so that it goes through the same config flag
		// checks as a batch.
		getInstance().output(new XdrData[]{xdr});
	}
	/**
	 * 补充源后才输出
	 * @param xdr
	 */
	public static void outputFilled(XdrSingleSource xdr) {
		// The array argument selects the non-deprecated overload, which returns at once when
		// filled output is disabled.
		getInstance().outputFilledXdr(new XdrSingleSource[]{xdr});
	}

	public static SdtpToKafkaOutputTools getInstance() {
		return instance;
	}

	// 信令cxdr关联uemr
	public final String SIGNAL_CXDR_WITH_UEMR = "signal-cxdr-with-uemr";

	// s1u的cxdr关联uemr
	public final String S1U_CXDR_WITH_UEMR = "s1u-cxdr-with-uemr";

	// volte高清语音的cxdr
	public final String VOLTEONLY_CXDR = "volteonly-cxdr";

	// volte信令的cxdr
	public final String VOLTESIGNAL_CXDR = "voltesignal-cxdr";
	
	
	public final String SIGNAL_CXDR_WITH_UEMR_TRYAGAIN = "signal-cxdr-with-uemr-tryagain";
	
	public final String FILLED_XDR = "filled-xdr";
	
	
	public final String SIGNAL_CXDR_FOR_STAT = "signal-cxdr-for-stat";
	public final String SIGNAL_CXDR_FOR_STAT_S1U = "signal-cxdr-for-stat-s1u";
	

	/**
	 * These values are read once when the instance is built; only a value of 1 turns on the
	 * matching topic in outputForComp, so later config changes have no effect.
	 */
	public int VolteComp = SdtpConfig.getVolteComp(); // Volte专用
	public int VolteSignalComp = SdtpConfig.getVolteSignalComp(); // Volte专用
	
	public int SignalWithUemr = SdtpConfig.getSignalWithUemrComp();
	
	

	/**
	 * Both queues hold at most 10000 items, and put blocks when a queue is full, so a slow or
	 * failing Kafka link stalls the calling threads instead of growing memory. This queue carries
	 * the filled-xdr and both stat topics.
	 */
	protected ArrayBlockingQueue<KafkaMessageItem> filledQueue = new ArrayBlockingQueue<KafkaMessageItem>(
			10000);
	/**
	 * Carries the comp topics: VoLTE, VoLTE signalling and the UEMR-linked topics.
	 */
	protected ArrayBlockingQueue<KafkaMessageItem> customQueue = new ArrayBlockingQueue<KafkaMessageItem>(
			10000);
	
	
	
	private SdtpToKafkaOutputTools() {
		init();
	}


	public void report(){
		LOGGER.info("to_kafka filledQueue:" + filledQueue.size() + "customQueue:"
				+ customQueue.size());
	}
	
	/**
	 * Instance field initializers run before the constructor body, so both queues exist by the
	 * time workers are started here. Each true flag starts a separate group of workers for its
	 * queue, so filledQueue gets two groups when both the custom and the filled flags are set.
	 */
	private void init() {
		if(SdtpConfig.IS_OUTPUT_CUSTOM_XDR_2_KAFKA){
			initKafkaOutput(filledQueue);
		}
		if (SdtpConfig.IS_OUTPUT_FILLED_XDR_2_KAFKA) {
			initKafkaOutput(filledQueue);
		}
		// customQueue is filled by the custom output (comp topics), so it is drained for it too
		if(SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_KAFKA || SdtpConfig.IS_OUTPUT_CUSTOM_XDR_2_KAFKA){
			initKafkaOutput(customQueue);
		}
	}

	/**
	 * Starts getKafkaOutputThread() workers on KAFKA_EXEC, all draining the same queue; with zero
	 * configured threads, nothing is ever sent from that queue.
	 */
	private void initKafkaOutput(final BlockingQueue<KafkaMessageItem> queue) {
		
		for (int i = 0; i < SdtpConfig.getKafkaOutputThread(); i++) {
			LteMain.KAFKA_EXEC.execute(new Runnable() {
				@Override
				public void run() {
					while (true) {
						KafkaProducer producer = null;
						try {
							// Each worker owns its producer, so no producer is shared between
							// threads.
							producer = new KafkaProducer();
							while (true) {
								Collection<KafkaMessageItem> list = new ArrayList<KafkaMessageItem>();
								// drainTo moves everything currently queued without blocking; when
								// it returns 0, the worker sleeps 1 ms so that an empty queue does
								// not spin the CPU.
								int count = queue.drainTo(list);
								if (count > 0) {
									for (KafkaMessageItem item : list) {
										producer.sendBytes(item.getTopic(), item.getKey(), item.getBytes());
									}
								} else {
									try {
										Thread.sleep(1);
									} catch (InterruptedException e) {
									}
								}
								list.clear();
							}
						} catch (Exception e) {
							// Any exception from creating the producer or sending leaves the inner
							// loop; the finally block closes the producer, and after a 3 second
							// pause the outer loop builds a fresh one.
							e.printStackTrace();
						} finally {
							if (producer != null) {
								producer.close();
							}
						}
						try {
							TimeUnit.SECONDS.sleep(3);
						} catch (InterruptedException e) {
						}
					}

				}

			});
		}
	}


	/**
	 * <pre>
	 * 输出补充源的XDR记录
	 * </pre>
	 * 
	 * @param xdr
	 * @deprecated
	 */
	@Deprecated
	public void outputFilledXdr(XdrSingleSource xdr) {
		try {
			if (xdr instanceof XdrSingleSourceS1U) {
				XdrSingleSourceS1U s1u = (XdrSingleSourceS1U) xdr;
				byte[] src = s1u.toByteArray();
				// Layout is a tag byte of 2 followed by the S1U body; other sources get the common
				// part followed by their own body.
				byte[] dest = new byte[1 + s1u.getBodyLength()];
				dest[0] = 2;
				System.arraycopy(src, 0, dest, 1, src.length);
				filledQueue.put(new KafkaMessageItem(FILLED_XDR,null, dest));
			} else if (xdr instanceof XdrSingleSource) {
				byte[] src1 = xdr.getCommon().toByteArray();
				byte[] src2 = xdr.toByteArray();

				byte[] dest = new byte[1 + xdr.getCommon().getBodyLength()
						+ xdr.getBodyLength()];
				dest[0] = 2;
				System.arraycopy(src1, 0, dest, 1, src1.length);
				System.arraycopy(src2, 0, dest, 1 + src1.length, src2.length);

				filledQueue.put(new KafkaMessageItem(FILLED_XDR,null, dest));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 输出补充源的XDR记录
	 * @param xdrs
	 */
	public void outputFilledXdr(XdrSingleSource[] xdrs){
		// Returns before serializing anything when filled output is disabled.
		if (!SdtpConfig.IS_OUTPUT_FILLED_XDR_2_KAFKA) {
			return;
		}
		try {			
			int destSize = 0;
			List<byte[]> destList = new ArrayList<byte[]>();
			
			for(XdrSingleSource data:xdrs){
				// S1U records are added as their own bytes only, while other sources are the
				// common part followed by the source body, and neither carries a tag byte here.
				if (data instanceof XdrSingleSourceS1U) {
					XdrSingleSourceS1U s1u = (XdrSingleSourceS1U) data;
					byte[] src = s1u.toByteArray();
					destSize+=src.length;
					destList.add(src);
				} else if (data instanceof XdrSingleSource) {
					XdrSingleSource single = data; 
					byte[] src1 = single.getCommon().toByteArray();
					byte[] src2 = single.toByteArray();
					
					byte[] dest = new byte[single.getCommon()
							.getBodyLength() + single.getBodyLength()];					
					System.arraycopy(src1, 0, dest, 0, src1.length);
					System.arraycopy(src2, 0, dest, src1.length, src2.length);
					
					destSize+=dest.length;
					destList.add(dest);
				}
			}
			
			// Empty input or a batch of non-matching records gives destSize 0, and nothing is
			// queued. For example, records of 40 and 60 bytes give a 100-byte payload and a
			// 109-byte message whose header length field is 109.
			if(destSize>0){
				byte[] destAll = new byte[destSize];

				int pos = 0;
				for(byte[] b : destList){
					System.arraycopy(b, 0, destAll, pos, b.length);
					pos+=b.length;
				}

				SdtpHeader header = new SdtpHeader(9 + destAll.length, 5, 1L, (short)1);

				byte[] sdtpAll = new byte[9 + destSize];
				// Only the first 9 bytes of the serialized header are copied, placing the payload
				// directly after them.
				System.arraycopy(SdtpHeader.toByteArray(header), 0, sdtpAll, 0, 9);

				System.arraycopy(destAll, 0, sdtpAll, 9, destAll.length);

				// The whole batch goes out as one message with no key.
				filledQueue.put(new KafkaMessageItem(FILLED_XDR, null, sdtpAll));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 全部输出
	 * 
	 * @param datas
	 */
	public void output(XdrData[] datas) {
		
		
		if(SdtpConfig.IS_OUTPUT_CUSTOM_XDR_2_KAFKA){
			
			if(SdtpConfig.IS_OUTPUT_XDR_FOR_COMP){
				for (XdrData data : datas) {
					outputForComp(data);
				}
			}
			
			if(SdtpConfig.IS_OUTPUT_XDR_FOR_STAT){
				outputForStat(datas);
			}
			
		}
	}
	
	
	/**
	 * Splits a batch into two messages: S1U records tagged 11 and the other single sources tagged
	 * with their interface byte. Each message is the concatenation of its tagged records, and both
	 * messages go to filledQueue.
	 */
	private void outputForStat(XdrData[] datas){
		try {			
			
			int destSize = 0;
			List<byte[]> destList = new ArrayList<byte[]>();
			
			
			int s1udestSize = 0;
			List<byte[]> s1udestList = new ArrayList<byte[]>();
			
			for(XdrData data : datas){
				if (data instanceof XdrSingleSourceS1U) {
					XdrSingleSourceS1U s1u = (XdrSingleSourceS1U) data;
					byte[] src = s1u.toByteArray();
					byte[] dest = new byte[1 + s1u.getBodyLength()];
					dest[0] = 11;
					System.arraycopy(src, 0, dest, 1, src.length);
					
					s1udestSize += dest.length;
					s1udestList.add(dest);
				}else if (data instanceof XdrSingleSource) {
					XdrSingleSource single = (XdrSingleSource)data; 
										
					byte[] src1 = single.getCommon().toByteArray();
					byte[] src2 = single.toByteArray();
					
					byte[] dest = new byte[1 + single.getCommon()
							.getBodyLength() + single.getBodyLength()];
					
					// The cast keeps only the low 8 bits of the interface value.
					dest[0] = (byte) single.getCommon().getInterface();
					System.arraycopy(src1, 0, dest, 1, src1.length);
					System.arraycopy(src2, 0, dest, 1 + src1.length, src2.length);			
					
					
					destSize+=dest.length;
					destList.add(dest);
				}
			}
			

			//整合s1u
			if(s1udestSize>0){
				byte[] s1udestAll = new byte[s1udestSize];
				
				int pos = 0;
				for(byte[] b : s1udestList){
					System.arraycopy(b, 0, s1udestAll, pos, b.length);
					pos+=b.length;
				}
				
				filledQueue.put(new KafkaMessageItem(SIGNAL_CXDR_FOR_STAT_S1U, null, s1udestAll));
			}
			
			
			if(destSize>0){
				byte[] destAll = new byte[destSize];
				
				int pos = 0;
				for(byte[] b : destList){
					System.arraycopy(b, 0, destAll, pos	, b.length);
					pos+=b.length;
				}
				
				filledQueue.put(new KafkaMessageItem(SIGNAL_CXDR_FOR_STAT, null, destAll));
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param data
	 * @see #output(XdrData[])
	 */
	public void outputForComp(XdrData data){
		try{
			// Builds a message for a single record, tagged like outputForStat. A record can be put
			// on several topics when more than one comp flag is on.
			if(data instanceof XdrSingleSourceS1U){
				XdrSingleSourceS1U s1u = (XdrSingleSourceS1U)data;
				String imsi = s1u.getMobileCommon().getImsi();
				byte[] src = s1u.toByteArray();
				byte[] dest = new byte[1 + s1u.getBodyLength()];
				dest[0] = 11;
				System.arraycopy(src, 0, dest, 1, src.length);

				if(StringUtils.isNoneBlank(imsi)){
					
				}	
				
			}else if(data instanceof XdrSingleSource){
				if(data instanceof XdrSingleSourceUEMR){
					
				}else{	
					XdrSingleSource single = (XdrSingleSource)data; 
					String imsi = single.getCommon().getImsi();
					String msisdn = single.getCommon().getMsisdn();
					
					byte[] src1 = single.getCommon().toByteArray();
					byte[] src2 = single.toByteArray();
					byte[] dest = new byte[1 + single.getCommon()
							.getBodyLength() + single.getBodyLength()];

					dest[0] = (byte) single.getCommon().getInterface();
					
					
					System.arraycopy(src1, 0, dest, 1, src1.length);
					System.arraycopy(src2, 0, dest, 1 + src1.length, src2.length);			
	
					
					// Records with a blank msisdn are dropped here, before any topic is chosen,
					// including the imsi-keyed UEMR topic below.
					if (!StringUtils.isNoneBlank(msisdn)) {
						return;
					}
					
					//Volte 高清语音只输出高清语音的数据
					if (VolteComp == 1
							&& (data instanceof XdrSingleSourceSIP
									|| data instanceof XdrSingleSourceSV
									|| data instanceof XdrSingleSourceDIA || data instanceof XdrSingleSourceRX)) {
						customQueue.put(new KafkaMessageItem(VOLTEONLY_CXDR, msisdn, dest));
						
					}
									
					//volte信令
					if (VolteSignalComp == 1) {
						// SIP is handled separately because its key can differ, while the listed
						// signalling types are always keyed by msisdn.
						if (data instanceof XdrSingleSourceSV
								|| data instanceof XdrSingleSourceDIA
								|| data instanceof XdrSingleSourceRX
								|| data instanceof XdrSingleSourceS1MME
								|| data instanceof XdrSingleSourceS6a
								|| data instanceof XdrSingleSourceS10S11
								|| data instanceof XdrSingleSourceSGs) {
							customQueue.put(new KafkaMessageItem(VOLTESIGNAL_CXDR, msisdn, dest));

						} else if (data instanceof XdrSingleSourceSIP) {
							XdrSingleSourceSIP sip = (XdrSingleSourceSIP) data;
							// SIP records with interface 0 are skipped; procedure type 5 is keyed
							// by icid and is sent only when icid is non-empty, while other
							// procedure types use msisdn.
							if (sip.getCommon().getInterface() != 0) {
								if (sip.getProcedureType() == 5) {
									String icid = sip.getIcid();
									if(icid==null||icid.equals("")){
										
									}else{
										customQueue.put(new KafkaMessageItem(VOLTESIGNAL_CXDR, icid, dest));
									}
								}else{
									customQueue.put(new KafkaMessageItem(VOLTESIGNAL_CXDR, msisdn, dest));
								}
							}
						}

					}
					
					// 发送cxdr和uemr的关联结果
					if (SignalWithUemr == 1) {
						customQueue.put(new KafkaMessageItem(
								SIGNAL_CXDR_WITH_UEMR, imsi, dest));
					}
					
				}
			}else if(data instanceof XdrCompoundSourceUEMR){
				// A compound UEMR record with a non-blank imsi is reduced to imsi, longitude,
				// latitude and time in milliseconds, then tagged 100. The same bytes are queued
				// for both UEMR-linked topics, keyed by imsi.
				XdrCompoundSourceUEMR uemr = (XdrCompoundSourceUEMR)data;
				String imsi = uemr.getCommon().getImsi();
				if (SdtpConfig.IS_OUTPUT_XDR_FOR_COMP
						&& StringUtils.isNoneBlank(imsi)) {
					XdrUEMRSimple simpleUemrXdr = new XdrUEMRSimple(
							imsi, 
							uemr.getLongitude(), uemr.getLatitude(),
							uemr.getDateTime().getTime());
					byte[] src = simpleUemrXdr.toByteArray();
					byte[] dest = new byte[1 + simpleUemrXdr.getBodyLength()];
					dest[0] = 100;
					System.arraycopy(src, 0, dest, 1, src.length);

					customQueue.put(new KafkaMessageItem(SIGNAL_CXDR_WITH_UEMR, imsi, dest));
					customQueue.put(new KafkaMessageItem(S1U_CXDR_WITH_UEMR, imsi, dest));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the tag-plus-concatenation layout: 6 and 3 source bytes give a 10-byte array printed
	 * as [100, 1, 2, 3, 4, 5, 6, 7, 8, 9].
	 */
	public static void main1(String[] args) {
		byte[] src1 = new byte[]{1,2,3,4,5,6};
		byte[] src2 = new byte[]{7,8,9};
		byte[] dest = new byte[1 + src1.length + src2.length];
		dest[0] = 100;
		System.arraycopy(src1, 0, dest, 1, src1.length);
		System.arraycopy(src2, 0, dest, 1 + src1.length, src2.length);
		System.out.println(Arrays.toString(dest));
	}
	
	public static void main(String[] args){
	}
	
	private void test(){
	}

}
