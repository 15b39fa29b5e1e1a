/*
 * Sets up buffered file output for filled XDR records. init() builds one SdtpFileBufferCache per
 * signalling, SCA and VoLTE interface name and one per S1-U app type, and hands every cache the
 * fileBufferQueue of a single SdtpFileBufferOutput. The output and each cache then run as tasks on
 * LteMain.FILE_EXEC. LteMain.SCHEDULER calls reflush on every cache each minute and logs the
 * shared counter and the queue depths every ten seconds. init() reads directories only through the
 * overridable dir methods, so a subclass can reuse the same layout under other roots.
 */
package com.calsanix.lte.sdtp.file;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.constant.SdtpConstants;
import com.calsanix.lte.main.LteMain;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SdtpFileOutputTools extends FileOutputTools {
	
	/**
	 * Eager singleton of the filled-XDR file output. When isEnabled(), the constructor calls init()
	 * at class load, so worker threads start the first time this class is touched.
	 */
	private static SdtpFileOutputTools  instance = new SdtpFileOutputTools();
	
	public static SdtpFileOutputTools getInstance(){
		return instance;
	}
	
	protected SdtpFileOutputTools(){
		if(isEnabled()) {
			init();
		}
	}

	/** Each subclass is enabled by its own flags, so only the tools in use start threads. */
	protected boolean isEnabled() {
		// Grouping output and this per-interface output exclude each other, so with
		// IS_USE_GROUPING_OUTPUT set this tool creates no caches and starts no tasks.
		return SdtpConfig.IS_OUTPUT_FILLED_XDR_2_FILE && !SdtpConfig.IS_USE_GROUPING_OUTPUT;
	}

	public String ScaDir() {
		return SdtpConfig.getFilledScaDir();
	}

	public String SigDir() {
		return SdtpConfig.getFilledSigDir();
	}

	public String VolteDir() {
		return SdtpConfig.getFilledVolteDir();
	}

	public String S1uDir() {
		return SdtpConfig.getFilledS1uDir();
	}
	
	@Override
	public void init() {
		String filledScaDir = ScaDir();
		String filledSigDir = SigDir();
		String filledS1uDir = S1uDir();
		String filledVolteDir = VolteDir();
		
		String[] SIGS = new String[] { "s6a", "sgs", "s1mme", "s11", "gnc", "s5s8c" };
		String[] SCAS = new String[] { "uu", "x2", "uemr", "cellmr" };
		String[] VOLTES = new String[] { "sv", "sip", "dia" ,"rx"};
		
		// The output must exist before the caches below, since each cache is built with its queue.
		file_output =new  SdtpFileBufferOutput();
		
		ArrayBlockingQueue<FileBuffer> fileBufferQueue = file_output.getFileBufferQueue();
		
		// Each interface gets its own subdirectory, for example getFilledSigDir()/s1mme, with size
		// and expiry from that interface's config and a queue size of 1000; the last argument is 0
		// here, whereas S1-U caches pass their app type code.
		for (String SIG:SIGS){
			buffer_cache_map.put(SIG, new SdtpFileBufferCache(
					filledSigDir +File.separator + SIG,
					SdtpConfig.getFileOutputConfigs(SIG).max_memory_size,
					SdtpConfig.getFileOutputConfigs(SIG).expire_time,
					fileBufferQueue,1000,SIG,0));
		}
		for (String SCA:SCAS){
			buffer_cache_map.put(SCA, new SdtpFileBufferCache(
					filledScaDir +File.separator + SCA,
					SdtpConfig.getFileOutputConfigs(SCA).max_memory_size,
					SdtpConfig.getFileOutputConfigs(SCA).expire_time,
					fileBufferQueue,1000, SCA,0));
			
		}
		for (String VOLTE:VOLTES){
			buffer_cache_map.put(VOLTE, new SdtpFileBufferCache(
					filledVolteDir +File.separator + VOLTE,
					SdtpConfig.getFileOutputConfigs(VOLTE).max_memory_size,
					SdtpConfig.getFileOutputConfigs(VOLTE).expire_time,
					fileBufferQueue,1000,VOLTE,0));
		}
		// The srdh cache exists only when VoLTE SRDH file output is configured, and it sits under
		// the VoLTE directory.
		if(SdtpConfig.isOutputVolteSRDH2File()){
			buffer_cache_map.put("srdh", new SdtpFileBufferCache(
					filledVolteDir +File.separator + "srdh",
					SdtpConfig.getFileOutputConfigs("srdh").max_memory_size,
					SdtpConfig.getFileOutputConfigs("srdh").expire_time,
					fileBufferQueue,1000,"srdh",0));
		}
		// S1-U keys have the form "app_<code>", so they cannot collide with the interface-name
		// keys added above.
		buffer_cache_map.putAll(initS1uOutputMap(filledS1uDir,fileBufferQueue));
		
		// Every cache has to be in the map by now, because the loop and both scheduled tasks below
		// iterate it.
		LteMain.FILE_EXEC.execute(file_output);
		//启动所有 cache 输出
		for (FileBufferCache cache :buffer_cache_map.values()){
			LteMain.FILE_EXEC.execute(cache);
		}
		
		//每分钟刷新一次所有 cache
		LteMain.SCHEDULER.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				for (FileBufferCache cache : buffer_cache_map.values()) {
					cache.reflush();
				}
			}
		}, 1, 1, TimeUnit.MINUTES);
		
		LteMain.SCHEDULER.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				log();
				file_output.log(10000);
			}
		}, 10, 10, TimeUnit.SECONDS);
	}
	
	/**
	 * Reads the shared count and resets it, so each line covers one 10-second period, then turns
	 * it into a per-second rate: 25000 gives 25000*1000/10000 = 2500.
	 */
	protected void log(){
		
		long num = count.get();
		count.set(0);
		StringBuilder sb = new StringBuilder("reset num:"+num*1000L/10000L+",");
		for(FileBufferCache bc:buffer_cache_map.values()){
			// The cast holds for every cache that init() here puts in the map.
			SdtpFileBufferCache sbc=(SdtpFileBufferCache)bc;
			sb.append(sbc.Interface+":"+sbc.queue.size()+",");
		}
		
		logger.info("cache_all_size:"+sb.toString());
	}
	
	/**
	 * Builds one cache per entry of S1U_APP_TYPE_CODE_MAP, all using the "s1u" memory and expiry
	 * config, written under the S1-U dir as s1u_<appTypeCode>, with the short key passed last;
	 * keys other than 100 and 103 keep a queue size of 1000.
	 */
	protected Map<String,FileBufferCache> initS1uOutputMap(String filledS1uDir,ArrayBlockingQueue<FileBuffer> fileBufferQueue){
		Map<String,FileBufferCache> result = new HashMap<String,FileBufferCache>();
		for (short key : SdtpConstants.S1U_APP_TYPE_CODE_MAP.keySet()) {
			String appTypeCode=SdtpConstants.S1U_APP_TYPE_CODE_MAP.get(key);
			
			//103 和 100 的队列加大
			int queueSize = 1000;
			if (key==103){
				queueSize=500000;
			}else  if (key==100){
				queueSize=500000;
			}
			result.put("app_"+key, new SdtpFileBufferCache(
					filledS1uDir  + File.separator + "s1u" + "_" + appTypeCode,
					SdtpConfig.getFileOutputConfigs("s1u").max_memory_size,
					SdtpConfig.getFileOutputConfigs("s1u").expire_time,
					fileBufferQueue,
					queueSize,"s1u",key));
		}
		return result ;
	}
	
}
