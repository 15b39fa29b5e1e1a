/*
 * Consumes pipe-delimited VoLTE signalling records, turns each into an aggregation key for one of
 * ten record kinds, and accumulates counters and delay sums per key in a per-instance Guava cache.
 * When a cache entry expires or is evicted, its listener hands the key and value to a queue shared
 * by all instances. A single static worker thread, started at class load, merges these into
 * buckets keyed by the second key field. Once more buckets are open than the configured limit, the
 * worker writes the oldest bucket to one file per city and value type, renames each file with a
 * .txt suffix on close, and discards later records for buckets already written.
 */
package com.calsanix.lte.kpi.volte;

import com.calsanix.lte.kpi.bean.StreamBean;
import com.calsanix.lte.kpi.config.KPIConfig;
import com.calsanix.lte.kpi.util.ConvertUtils;
import com.calsanix.lte.kpi.util.FormatUtils;
import com.calsanix.lte.kpi.volte.consumer.KafkaConsumerHandler_String;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class KafkaConsumerXdrSignalling_Volte_City implements KafkaConsumerHandler_String{
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the counting
	 * threads of several consumers can format at once.
	 */
	public static final ThreadLocal<SimpleDateFormat> dateformat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	
	/**
	 * Shared by every consumer instance; the fair, bounded queue makes removal listeners block in
	 * put when MiddleCacheSize maps are waiting, which slows the consumer threads that trigger
	 * cache cleanup.
	 */
	private static final  BlockingQueue<Map<String,Volte_Value>> queue = new ArrayBlockingQueue<Map<String,Volte_Value>>(KPIConfig.getMiddleCacheSize(),true);

	/**
	 * The only reader of the queue and the only owner of the bucket and stream maps, so those maps
	 * need no locking.
	 */
	private static final Thread worker = new Thread(new Runnable(){


		//外流存储器
		private Map<Long,Map<String,Volte_Value>> total;

		// Open output streams for the flush in progress, keyed by city + "_" + type; filled by
		// proessFlush and emptied at the end of every flush.
		private Map<String,StreamBean> map;


		@Override
		public void run() {
			total = new HashMap<Long,Map<String,Volte_Value>>();
			map = new HashMap<String,StreamBean>();

			// Bucket limit; at least 2 because each flush reads both the oldest and second-oldest
			// bucket keys from the sorted array.
			int max = KPIConfig.getBlockNum();
			if(max < 2){
				max = 2; //防止过小
			}

			//min,max : 最小可用粒度,最大可用粒度
			Map<String,Volte_Value> data = null;
			// Starts at 0 so nothing is dropped before the first flush; afterwards it holds the
			// oldest bucket still open.
			long min = 0;
			
			System.out.println("[SIGNAL WORKER RUNING]");

			while (true) {
				try {
					// Poll and wait share the lock that the listener takes to notify, so a notify
					// cannot slip between an empty poll and the wait. The listener puts before
					// notifying, so its map is either seen by the poll or followed by a notify
					// after the wait begins.
					synchronized(queue){
						data = queue.poll();
						if(data==null){
							queue.wait();
						}
					}
					// After a wakeup, data is still null from the earlier poll, so this pass only
					// runs the bucket check and the next pass polls again.
					if(data != null) {
						for(String key : data.keySet()){
							// Keys start with the record kind and then the time bucket, so b[1] is
							// the bucket value produced by time2min_volte in filterAndFetch.
							String[] b = key.split("\\|");
							long time = Long.parseLong(b[1]);
							Volte_Value v = data.get(key);
							// Example: with max 2 and buckets 100, 101 and 102 open, bucket 100 is
							// flushed and min becomes 101; a later record for bucket 100 is
							// printed as "drop" and discarded, because its file is already
							// written.
							if(time >= min){

								//处理逻辑开始
								Map<String,Volte_Value> values = total.get(time);
								if (values != null){
									Volte_Value value = values.get(key);
									if(value != null){
										// The same key can arrive more than once, for instance
										// when an entry expired and a fresh one was loaded later,
										// so values for the same key are merged rather than
										// replaced.
										value.addAll(v);
									} else{
										values.put(key, v);
									}
								}else{
									Map<String,Volte_Value> _v = new HashMap<String,Volte_Value>();
									_v.put(key, v);
									total.put(time, _v);
								}
								//处理逻辑结束
								
							}else{
								//用于发现不可靠数据
								System.out.println("drop "+time);
							}
						}

					}

					//检查
					if(total.size() > max) {
						
						// Long keys sort in natural order, so arr[0] is the oldest bucket and
						// arr[1] the next; only one bucket is removed per pass.
						Object[] arr = total.keySet().toArray();
						Arrays.sort(arr);
						
						//移除 时间段
						Long outTime = (Long)arr[0];
						min = (Long)arr[1];
						Map<String,Volte_Value> outData = total.remove(outTime);

						//调用外流
						flush(outData);
					}

				} catch (Exception e) {
					// Any failure in a pass is printed and the loop continues, so the worker
					// thread does not end.
					e.printStackTrace();
				}


			}
		}

		// Writes one bucket: each entry becomes a Volte line appended to the file for its city and
		// value type. Every file opened during this call is then closed and renamed.
		public void flush(Map<String,Volte_Value> outData)throws Exception{
			System.out.println("[Flash data Volte ...]");

			String curr_date = null;
			String city = "";
			String path=null;
			
			Volte_Value v = null;
			Iterator<Map.Entry<String, Volte_Value>> iter = outData.entrySet().iterator();
			try {
				//按城市和类型分文件输出
				while (iter.hasNext()) { 
					Map.Entry<String, Volte_Value> entry = iter.next(); 
					v = entry.getValue();
					String data = entry.getKey();
					int type=v.getType();
			
					Volte volte = new Volte(data, v);
					
										
					// The date string is taken from the first entry only, so every file written in
					// this flush shares it in its name.
					if(curr_date == null){
						curr_date = volte.getStartDate();
					}

					//详单输出  xdr-volte
					city = volte.getCity();
					// The path combines the per-type output prefix, the flush date and the city;
					// all entries of the same city and type go to the one stream held in map.
					path = KPIConfig.getVolteOutFile(type)+curr_date+"_"+city;

					proessFlush(volte, type, curr_date, path,city);
					
			   }
				Iterator<StreamBean> itrmap=map.values().iterator();
				while(itrmap.hasNext()){
					StreamBean model=itrmap.next();
					// one failing close leaves the other streams to be closed and map to be cleared
					try {
						close(model.getOut(), model.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Clearing makes the next flush open new files instead of writing to closed
				// streams.
				map.clear();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("flush Volte 异常 : Exception !!!");
			}	
		}
		
		// Reuses the stream already opened for this city and type in the current flush, or creates
		// the file and its parent directories, registers the stream and writes the first line.
		public void  proessFlush(Volte volte,Integer type,String curr_date,String path,String city){
			try {
				BufferedOutputStream out = null;
				if(map!=null&&map.get(city+"_"+type)!=null){
					out=map.get(city+"_"+type).getOut();
					// Write falls back to opening a stream from path only when out is null; its
					// return value is not kept here.
					write(out, path, volte.toString().getBytes());
				}else{
					File f = new File(path);
					if (!f.getParentFile().exists()){
						f.getParentFile().mkdirs();
					}
					// FileOutputStream without append starts the file empty.
					out = new BufferedOutputStream(new FileOutputStream(f));
					StreamBean model=new StreamBean();
					model.setOut(out);
					model.setPath(path);
					map.put(city+"_"+type, model);
					write(out, path, volte.toString().getBytes());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Bytes come from the platform default charset via getBytes in the caller.
		public BufferedOutputStream write(BufferedOutputStream out,String path,byte[] data)throws Exception{
			if(out==null){
				File f = new File(path);
				if (!f.getParentFile().exists()){
					f.getParentFile().mkdirs();
				}
				out = new BufferedOutputStream(new FileOutputStream(f));
			}
			out.write(data);
			return out;
		}
		
		// Flushing the buffer before closing, with the close in finally, releases the file even if
		// the flush fails.
		public void close(BufferedOutputStream out,String path)throws Exception{
			try {
				out.flush();
			} finally {
				out.close();
			}
            File target = new File(path);
            // The .txt suffix is added only after the stream is closed, so a file without it is
            // still being written.
            target.renameTo(new File(target.getPath()+".txt"));
		}
	});
	private Thread countWork;
	/**
	 * Messages counted since the last report; getAndSet(0) reads and resets it in one step, so no
	 * increment is lost between them.
	 */
	private final AtomicInteger get_count_second = new AtomicInteger();
	private boolean count_work;
	private ConvertUtils con = new ConvertUtils();
	static{
		// Runs once at class initialization, before any constructor, so all instances feed the
		// same worker.
		worker.start();
	}

	/**
	 * Per-instance aggregation: each key maps to the Volte_Value that the put methods mutate in
	 * place until the entry leaves the cache.
	 */
	private LoadingCache<String,Volte_Value> cache;

	public KafkaConsumerXdrSignalling_Volte_City(final String id){
		// The cache must exist before the reporting thread starts, because the report reads
		// cache.size().
		initCache();
		count_work = KPIConfig.getCountWork();
		if(count_work){
			countWork = new Thread(new Runnable(){
				@Override
				public void run() {
					while(true){
						try {
							//每60秒输出一次
							TimeUnit.MINUTES.sleep(1);
							// Example: 1800 messages in the minute gives 30 per second; integer
							// division turns 59 messages into 0.
							int c = get_count_second.getAndSet(0);
							System.out.println("["+id+"]["+dateformat.get().format(new Date())+"]"
									+"[消费量get_count_second="+c+",每秒second="+(c/60)+"]"
									+"[目前queue="+queue.size()+"]"
									+"[目前cache="+cache.size()+"]");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			countWork.start();
		}
		System.out.println("[READ WORKING]["+hashCode()+"]");
	}

	public void initCache(){

		// 加载器
		CacheLoader<String,Volte_Value> loader = new CacheLoader<String,Volte_Value>() {
			@Override
			public Volte_Value load(String key) throws Exception {				
				return new Volte_Value();
			}
		};

		// 移除监听器
		RemovalListener<String,Volte_Value> listener = new RemovalListener<String,Volte_Value>() {
			@Override
			public void onRemoval(RemovalNotification<String,Volte_Value> data) {
				try {
					// Each removed entry travels alone in its own single-entry map, which the
					// worker merges by key.
					Map<String,Volte_Value> map = new HashMap<String,Volte_Value>();
					map.put(data.getKey(), data.getValue());
					queue.put(map);
					synchronized (queue) {
						queue.notify();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};

		// 加载缓存
		cache = CacheBuilder.newBuilder()
				.removalListener(listener)
				.expireAfterWrite(KPIConfig.getTimeFlashInterval(), TimeUnit.MILLISECONDS)
				.maximumSize(KPIConfig.getTimeCacheSize())
				.build(loader);

	}
	@Override
	public void messageReceived(String message) throws Exception {
		if(count_work ){
			get_count_second.incrementAndGet();
		}
		filterAndFetch(message);


	}
	public void filterAndFetch(String msg){
		// The limit of -1 keeps trailing empty fields, so fixed positions such as data[59] exist
		// whenever the record has that many separators.
		String[] data = msg.split("\\|",-1);
		//排除掉头
		if(!data[0].equals("length")) {
			// The field at data[2] picks the branch; values other than 14, 19, 18, 26, 22 and 20
			// add nothing.
			int interf= Integer.parseInt(FormatUtils.txtEmpty(data[2]));
			
			if(interf==14){
				int type = Integer.parseInt(FormatUtils.txtEmpty(data[8]));
				// Common prefix for kind 1, 2 and 3 keys: time bucket first, so the worker finds
				// it at position 1 once the kind number is put in front.
				StringBuffer pub=new StringBuffer();
				long startdate=Long.parseLong(FormatUtils.txtEmpty(data[9]));
				long enddata=Long.parseLong(FormatUtils.txtEmpty(data[10]));
				long timebymin = con.time2min_volte(startdate);
				pub.append(timebymin).append("|");
				pub.append(data[1]).append("|");
				pub.append(data[26]).append("|");
				pub.append(data[31]).append("|");
				pub.append(data[20]).append("|");
				pub.append(data[22]).append("|");
				pub.append(data[12]).append("|");
				// Delay is end minus start; both come from data[9] and data[10] in this branch.
				long delay_sum=enddata-startdate;
				if(type==5){
					int service_type=Integer.parseInt(FormatUtils.txtEmpty(data[11]));
					if(service_type==1||service_type==2){
						//mw_calling
						StringBuffer call=new StringBuffer();
						// The leading kind number matches the type constant passed to the matching
						// init method, which later chooses the output file.
						call.append(1).append("|");
						call.append(pub);
						call.append(data[11]).append("|");
						call.append(data[24]).append("|");
						int response_code=Integer.parseInt(FormatUtils.txtEmpty(data[49]));
						call.append(data[49]).append("|");
						long alerting_time=Long.parseLong(FormatUtils.txtEmpty(data[56]));
						long answer_time=Long.parseLong(FormatUtils.txtEmpty(data[57]));
						long call_duration=Long.parseLong(FormatUtils.txtEmpty(data[59]));
						int alerting_num=0;
						int answer_num=0;
						int call_num=0;
						// Each count is 1 when its time or duration is positive, so summed values
						// count the records that reached that stage.
						if(alerting_time>0){
							alerting_num=1;
						}
						if(answer_time>0){
							answer_num=1;
						}
						if(call_duration>0){
							call_num=1;
						}
						int net_num=0;
						// Example: alerting time 0 and response code 486 gives net_num 1; alerting
						// time 0 and code 500 gives 0.
						if(alerting_time>0||response_code==403||response_code==404||
							       response_code==405||response_code==413||response_code==414||response_code==415||response_code==416||
							       response_code==422||response_code==423||response_code==480||response_code==486||response_code==487||
							       response_code==488||response_code==600||response_code==603||response_code==604||response_code==606){
							net_num=1;
						}
						putMwCallingData(call.toString(), alerting_time, answer_time, call_duration, delay_sum, alerting_num, answer_num, call_num,net_num);
						// Only answered calls add a kind 10 record; its zeros, the empty field and
						// 255 fill the slots that interface-26 records fill with data, so both
						// sources build the same 13-field layout.
						if(answer_time>0){
							//mr_drop
							StringBuffer md=new StringBuffer();
							md.append(10).append("|");
							md.append(timebymin).append("|");
							md.append(data[1]).append("|");
							md.append(data[26]).append("|");
							md.append(data[20]).append("|");
							md.append(data[22]).append("|");
							md.append(data[11]).append("|");
							md.append(data[24]).append("|");
							md.append(0).append("|");
							md.append("").append("|");
							md.append(0).append("|");
							md.append(255).append("|");
							md.append(0).append("|");
							putMrDropData(md.toString());
						}
					}
				}else if(type==1){
					//mw_register
					StringBuffer reg=new StringBuffer();
					reg.append(2).append("|");
					reg.append(pub);
					reg.append(data[49]).append("|");
					putMwRegisterData(reg.toString(), delay_sum);
				}else if(type==6){
					StringBuffer ho=new StringBuffer();
					ho.append(3).append("|");
					ho.append(pub);
					ho.append(data[49]).append("|");
					putMwHoData(ho.toString(), delay_sum);
				}
			}else if(interf==19){
				int type = Integer.parseInt(FormatUtils.txtEmpty(data[8]));
				if(type==1){
					//sv_srvcc
					StringBuffer srvcc=new StringBuffer();
					// Unlike the other kinds, this key is built directly, without the shared
					// prefix.
					srvcc.append(4).append("|");
					long startdate=Long.parseLong(FormatUtils.txtEmpty(data[9]));
					long enddata=Long.parseLong(FormatUtils.txtEmpty(data[10]));
					long timebymin = con.time2min_volte(startdate);
					srvcc.append(timebymin).append("|");
					srvcc.append(data[1]).append("|");
					srvcc.append(data[22]).append("|");
					srvcc.append(data[30]).append("|");
					srvcc.append(data[11]).append("|");
					srvcc.append(data[13]).append("|");
					srvcc.append(data[15]).append("|");
					srvcc.append(data[23]).append("|");
					srvcc.append(data[24]).append("|");
					srvcc.append(data[25]).append("|");
					srvcc.append(data[32]).append("|");
					srvcc.append(data[33]).append("|");
					srvcc.append(data[34]).append("|");
					srvcc.append(data[35]).append("|");
					// Response and Sv delays are summed, with counts that are 1 only when the
					// delay is positive.
					long resp_delay=Long.parseLong(FormatUtils.txtEmpty(data[36]));
					long sv_delay=Long.parseLong(FormatUtils.txtEmpty(data[37]));
					long delay_sum=enddata-startdate;
					int resp_num=0;
					int sv_num=0;
					if(resp_delay>0){
						resp_num=1;
					}
					if(sv_delay>0){
						sv_num=1;
					}
					putSvSrvccData(srvcc.toString(), resp_delay, sv_delay, delay_sum,resp_num,sv_num);
				}
			}else if(interf==18){
				int type = Integer.parseInt(FormatUtils.txtEmpty(data[8]));
				StringBuffer pub=new StringBuffer();
				long startdate=Long.parseLong(FormatUtils.txtEmpty(data[9]));
				long enddata=Long.parseLong(FormatUtils.txtEmpty(data[10]));
				long timebymin = con.time2min_volte(startdate);
				pub.append(timebymin).append("|");
				pub.append(data[1]).append("|");
				pub.append(data[26]).append("|");
				pub.append(data[31]).append("|");
				pub.append(data[20]).append("|");
				pub.append(data[22]).append("|");
				pub.append(data[12]).append("|");
				long delay_sum=enddata-startdate;
				// The type values 3 and 5 select isc register and isc calling here, unlike the
				// branch for 14.
				if(type==3){
					//isc_register
					StringBuffer reg=new StringBuffer();
					reg.append(5).append("|");
					reg.append(pub);
					reg.append(data[49]).append("|");
					putIscRegisterData(reg.toString(), delay_sum);
				}else if(type==5){
					int service_type=Integer.parseInt(FormatUtils.txtEmpty(data[11]));
					if(service_type==1||service_type==2){
						//isc_calling
						StringBuffer call=new StringBuffer();
						call.append(6).append("|");
						call.append(pub);
						call.append(data[11]).append("|");
						call.append(data[24]).append("|");
						call.append(data[49]).append("|");
						long alerting_time=Long.parseLong(FormatUtils.txtEmpty(data[56]));
						long answer_time=Long.parseLong(FormatUtils.txtEmpty(data[57]));
						long call_duration=Long.parseLong(FormatUtils.txtEmpty(data[59]));
					    int alerting_num=0;
						int answer_num=0;
						int call_num=0;
						if(alerting_time>0){
							alerting_num=1;
						}
						if(answer_time>0){
							answer_num=1;
						}
						if(call_duration>0){
							call_num=1;
						}
						// Same counters as mw_calling but with no net_num.
						putIscCallingData(call.toString(), alerting_time, answer_time, call_duration, delay_sum,alerting_num, answer_num, call_num);
					}
				}
			}else if(interf==26){
				//rx_drop
				StringBuffer drop=new StringBuffer();
				drop.append(7).append("|");
				long startdate=Long.parseLong(FormatUtils.txtEmpty(data[9]));
				long enddata=Long.parseLong(FormatUtils.txtEmpty(data[10]));
				long timebymin = con.time2min_volte(startdate);
				drop.append(timebymin).append("|");
				drop.append(data[1]).append("|");
				drop.append(data[16]).append("|");
				drop.append(data[8]).append("|");
				drop.append(data[20]).append("|");
				drop.append(data[21]).append("|");
				drop.append(data[22]).append("|");
				drop.append(data[23]).append("|");
				drop.append(data[25]).append("|");
				long delay_sum=enddata-startdate;
				putRxDropData(drop.toString(), delay_sum);
				//mr_drop
				int media_type = Integer.parseInt(FormatUtils.txtEmpty(data[20]));
				if(media_type==0||media_type==1){
					StringBuffer md=new StringBuffer();
					md.append(10).append("|");
					md.append(timebymin).append("|");
					md.append(data[1]).append("|");
					md.append(0).append("|");
					md.append("").append("|");
					md.append("").append("|");
					md.append(0).append("|");
					md.append(0).append("|");
					md.append(data[8]).append("|");
					md.append(data[16]).append("|");
					md.append(data[20]).append("|");
					String abort_cause=data[21];
					// Empty or whitespace-only causes become "255", the same value the
					// calling-derived records put in this slot.
					if(abort_cause.trim().length()==0||abort_cause.isEmpty()){
						abort_cause="255";
					}
					md.append(abort_cause).append("|");
					md.append(data[22]).append("|");
					putMrDropData(md.toString());
				}
				
				
			}else if(interf==22){
				// In this layout the transaction type is at data[10] and the times at data[8] and
				// data[9], one position earlier than in the other branches.
				int transact_type = Integer.parseInt(FormatUtils.txtEmpty(data[10]));
				if(transact_type==8){
					//sh_domain
					StringBuffer dom=new StringBuffer();
					dom.append(8).append("|");
					long startdate=Long.parseLong(FormatUtils.txtEmpty(data[8]));
					long enddata=Long.parseLong(FormatUtils.txtEmpty(data[9]));
					long timebymin = con.time2min_volte(startdate);
					dom.append(timebymin).append("|");
					dom.append(data[1]).append("|");
					dom.append(data[11]).append("|");
					dom.append(data[12]).append("|");
					dom.append(data[14]).append("|");
					dom.append(data[16]).append("|");
					dom.append(data[17]).append("|");
					long delay_sum=enddata-startdate;
					putShDomainData(dom.toString(), delay_sum);
				}
			}else if(interf==20){
				// Same field layout as the branch for 22, but transaction type 4 is the one kept
				// here.
				int transact_type = Integer.parseInt(FormatUtils.txtEmpty(data[10]));
				if(transact_type==4){
					//cx_query
					StringBuffer qu=new StringBuffer();
					qu.append(9).append("|");
					long startdate=Long.parseLong(FormatUtils.txtEmpty(data[8]));
					long enddata=Long.parseLong(FormatUtils.txtEmpty(data[9]));
					long timebymin = con.time2min_volte(startdate);
					qu.append(timebymin).append("|");
					qu.append(data[1]).append("|");
					qu.append(data[11]).append("|");
					qu.append(data[12]).append("|");
					qu.append(data[14]).append("|");
					qu.append(data[16]).append("|");
					qu.append(data[17]).append("|");
					long delay_sum=enddata-startdate;
					putCxQueryData(qu.toString(), delay_sum);
				}
			}
			
		}
		
	}
	
	//mw_calling
	public void putMwCallingData(String key,long alerting_time,long answer_time,long call_duration,long delay_sum,
			int alerting_num,int answer_num,int call_num,int net_num){
		// The first call for a key stores its sample with a request count of 1; later calls add to
		// each running sum, so averages can be derived downstream from sum and req_num.
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initMwCalling(alerting_time, answer_time, call_duration, delay_sum, 1, 1, alerting_num, answer_num, call_num,net_num);
		}else{
			v.addAlerting_time(alerting_time);
			v.addAnswer_time(answer_time);
			v.addCall_duration(call_duration);
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
			v.addAlerting_num(alerting_num);
			v.addAnswer_num(answer_num);
			v.addCall_num(call_num);
			v.addNet_num(net_num);
		}
	}
	
	public void putMwRegisterData(String key,long delay_sum){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initMwRegister(delay_sum, 1, 2);
		}else{
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
		}
	}
	
	public void putMwHoData(String key,long delay_sum){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initMwHo(delay_sum, 1, 3);
		}else{
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
		}
	}
	
	public void putSvSrvccData(String key,long resp_delay,long sv_delay,long delay_sum,int resp_num,int sv_num){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initSvSrvcc(resp_delay, sv_delay, delay_sum, 1, 4, resp_num, sv_num);
		}else{
			// The srvcc response and Sv delays reuse the alerting and answer accumulators, in the
			// order initSvSrvcc receives them.
			v.addAlerting_time(resp_delay);
			v.addAnswer_time(sv_delay);
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
			v.addAlerting_num(resp_num);
			v.addAnswer_num(sv_num);
		}
	}
	
	public void putIscRegisterData(String key,long delay_sum){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initIscRegister(delay_sum, 1, 5);
		}else{
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
		}
	}
	
	public void putIscCallingData(String key,long alerting_time,long answer_time,long call_duration,long delay_sum,
			int alerting_num,int answer_num,int call_num){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initIscCalling(alerting_time, answer_time, call_duration, delay_sum, 1, 6, alerting_num, answer_num, call_num);
		}else{
			v.addAlerting_time(alerting_time);
			v.addAnswer_time(answer_time);
			v.addCall_duration(call_duration);
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
			v.addAlerting_num(alerting_num);
			v.addAnswer_num(answer_num);
			v.addCall_num(call_num);
		}
		
	}
	
	public void putRxDropData(String key,long delay_sum){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initRxDrop(delay_sum, 1, 7);
		}else{
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
		}
	}
	
	
	public void putShDomainData(String key,long delay_sum){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initShDomain(delay_sum, 1, 8);
		}else{
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
		}
	}
	
	public void putCxQueryData(String key,long delay_sum){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initCxQuery(delay_sum, 1, 9);
		}else{
			v.addDelay_sum(delay_sum);
			v.addReq_num(1);
		}
	}
	
	/**
	 * Kind 10 keeps only a request count; all of its detail is carried in the key itself.
	 */
	public void putMrDropData(String key){
		Volte_Value v = getInitCache(key);
		if(!v.init()){
			v.initMrDrop(1, 10);
		}else{
			v.addReq_num(1);
		}
	}

	/**
	 * Returns the cached object, so the caller's updates accumulate in the value that the removal
	 * listener later queues. It returns null when the load fails with ExecutionException.
	 */
	public Volte_Value getInitCache(String key){
		Volte_Value v = null;
		try {
			v = cache.get(key);
			if(null == v){
				v = new Volte_Value();
				cache.put(key, v);
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return v;
	}

}
