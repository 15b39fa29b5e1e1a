/*
 * Parses binary XDR signalling messages delivered by a Kafka consumer, keeps only records whose
 * interface byte is 11, and folds their fields into per-minute KPI counters: TCP link setup, TCP
 * packet quality, DNS, HTTP, large downloads, app store, IM and the weixin image and video
 * counters. Each consumer instance accumulates S1U_Value objects in its own Guava LoadingCache,
 * keyed by byte arrays cut from record fields. When an entry expires or is evicted, the removal
 * listener pushes it onto one static blocking queue. A single static worker thread merges queued
 * values by minute and key, and writes the oldest minute to per-type, per-city files once too many
 * minutes are held. Every parse step moves a shared cursor forward by a record offset and then
 * back to one byte before the record start, so later steps can reuse the same offsets.
 */
package com.calsanix.lte.kpi;

import com.calsanix.lte.kafka.consumer.KafkaConsumerHandler;
import com.calsanix.lte.kpi.bean.S1U;
import com.calsanix.lte.kpi.bean.S1U_Value;
import com.calsanix.lte.kpi.bean.StreamBean;
import com.calsanix.lte.kpi.coll.ByteValue;
import com.calsanix.lte.kpi.config.KPIConfig;
import com.calsanix.lte.kpi.util.ConvertUtils;
import com.calsanix.lte.kpi.util.FormatUtils;
import com.calsanix.lte.kpi.util.ReadTxtUtils;
import com.calsanix.lte.kpi.util.TacCity;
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance per consumer. All instances share cityMap, the queue and the worker thread, while
 * each has its own cache and counters.
 */
public class KafkaConsumerXdrSignalling_S1U_City implements KafkaConsumerHandler {//S1U类型
	
	/**
	 * Loaded once when the class initialises, and keyed by the decimal text of a TAC value. A hit
	 * replaces the city decoded from the record.
	 */
	private static Map<String, TacCity> cityMap= ReadTxtUtils.readTacCityMap();
	
	/**
	 * 
	 *<p>Title: SimpleDateFormat</p>  
	 *<p>Description: 每个线程一个时间格式化对象</p>
	 */
	public static final ThreadLocal<SimpleDateFormat> dateformat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	
	/**
	 * 消息队列缓存区：存放xdr数据处理结果，信令数据预处理的结果，s1u计算的结果数据pvalue
	 */
	private static final BlockingQueue<S1U_Value> queue = new ArrayBlockingQueue<S1U_Value>(KPIConfig.getMiddleCacheSize(),true);
	
	/**
	 * 
	 *<p>Title: worker</p>  
	 *<p>Description: 消息处理自动写本地文件任务</p>
	 */
	private static final Thread worker=new Thread(new Runnable(){
		
		//数据缓存区
		private Map<Long, Map<ByteValue,S1U_Value>> total;
		
		// Open output streams keyed "city_type". Only the worker thread touches this map, and it
		// is emptied at the end of every flush.
		private Map<String, StreamBean> map;
		
		// Runs forever on the single worker thread. total and map are created here, so only this
		// thread ever reads or writes them.
		@Override
		public void run() {
			total = new HashMap<Long, Map<ByteValue,S1U_Value>>();
			map = new HashMap<String, StreamBean>();
			ConvertUtils con = new ConvertUtils();
			// Number of minute buckets kept in memory before the oldest one is written out.
			int max=KPIConfig.getBlockNum();
			// The floor keeps at least three keys present whenever the eviction check passes, so
			// arr[1] below always exists.
			if(max<2){
				max=2;
			}
			S1U_Value data=null;
			
			// Lowest minute key still accepted. It starts at 0 so everything is kept until the
			// first bucket is flushed, and after that it is the second-oldest key seen at that
			// flush.
			long min=0l;
			
			System.out.println("[SIGNAL WORKER RUNING]");
			
			while(true){
				
				try {

					// Polling and waiting happen under the same monitor the listener uses for
					// notify. A notify sent after an empty poll therefore cannot arrive before the
					// wait begins.
					synchronized (queue) {//准入队列
						// data is overwritten on every pass. After a wait it is null, the merge
						// step is skipped, and the next pass polls again.
						data=queue.poll();//从队列里取走头元素
						if(data==null){
							queue.wait();
						}
					}
					
					if(data!=null){
						
						byte[] b=data.getData();
						// The first 8 bytes of every key are the minute value copied from
						// pub[0..7], so values group by that minute.
						long time=con.getLong(new byte[]{b[0],b[1],b[2],b[3],b[4],b[5],b[6],b[7]});
						
						// Example: if buckets t1 < t2 < t3 existed and t1 was flushed, min became
						// t2, so a late value for t1 is dropped here instead of opening a bucket
						// that was already written.
						if(time>=min){//最老的不要
							Map<ByteValue,S1U_Value> values = total.get(time);
							// The whole key, minute included, identifies the counter. Equal keys
							// from different expiries or different consumer instances meet here.
							ByteValue bv=new ByteValue(b);
							if(values!=null){
								S1U_Value value = values.get(bv);
								if(value!=null){
									// Merges a value that expired from a cache in several pieces
									// into the one already held for that minute and key.
									value.addAll(data);
								}else{
									values.put(bv, data);
								}
							}else{
								Map<ByteValue,S1U_Value> v=new HashMap<ByteValue,S1U_Value>();
								v.put(bv, data);
								total.put(time, v);
							}
						}else{
							System.out.println("drop "+time);
						}
					}
					
					//判断是否处理之前的数据
					if(total.size()>max){
						//确定保留区域
						Object[] arr=total.keySet().toArray();
						// Keys are Long, so the sort is numeric. Example with max=2 and keys {300,
						// 100, 200}: size 3 > 2, so 100 is flushed and min becomes 200.
						Arrays.sort(arr);
						Long outTime=(Long)arr[0];
						min=(Long)arr[1];
						Map<ByteValue,S1U_Value> outData=total.remove(outTime);
						// Only the removed bucket is written. Newer buckets stay in total and can
						// still grow.
						flush(outData,"");//刷数据到本地文件
					}
				} catch (Exception e)
				{
					// Any exception is printed and the loop goes on, so one bad value does not
					// stop the worker.
					e.printStackTrace();
				}
				
			}
		}
		
		/**
		 * 
		 *<p>Title: flush</p>  
		 *<p>Description: 数据处理</p>  
		 * @param outData 数据集
		 * @throws Exception
		 */
		public void flush(Map<ByteValue,S1U_Value> outData,String val) throws Exception{
			
			System.out.println("[Flash data S1U ...]");
			
			// Set from the first recognised value only, so every file written for this bucket
			// carries that value's date.
			String curr_date = null;
			String city = "";//地市
			String path =null;
			S1U_Value v =null;
			S1U s1u =null;
			
			Iterator<S1U_Value> iter=outData.values().iterator();
			while(iter.hasNext()){					
				v=iter.next();
				int type=v.getType();
				//将pvalue数据转化为s1u实体
				s1u=new S1U(v);
				// Accepted type codes match those the put methods pass to the init calls: 1 TCP
				// link, 2 DNS, 3 HTTP, 4 TCP packets, 6 app store, 7 IM, 8 HTTP large, 9 app
				// large, 10 GD HTTP, 11 weixin, 12 GD HTTP large.
				if(type == 1 || type == 2|| type == 3 || type == 4|| type == 5 || type == 6|| type == 7 || type == 8
						|| type == 9 || type == 10|| type == 11 || type == 12){
					if(curr_date==null){
						curr_date = s1u.getStartDate();//获取当前s1u数据的日期
					}
					city = s1u.getCity();	//获取当前s1u数据的城市
					// The path is the configured prefix for the type, then the date, "_", and the
					// city. Because the date is fixed for the whole bucket, the key "city_type"
					// maps to exactly one path within a flush.
					path=KPIConfig.getS1uOutFile(type)+curr_date+"_"+city;//输出的路径
					proessFlush(s1u,type,curr_date,path,city);//数据插入数据结构中并且写入文件 一个指标是一个文件输出流
				}else{
					System.out.println("flush S1U type="+type+"异常 : Exception !!!");
				}
			}
			
			//刷新文件完成关闭文件
			Iterator<StreamBean> itrmap=map.values().iterator();
			while (itrmap.hasNext())
			{
				StreamBean model = itrmap.next();
				// one failing close leaves the other streams to be closed and map to be cleared
				try {
					// Each close is wrapped in its own try, so one failure does not leave the
					// remaining streams open.
					close(model.getOut(), model.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Clearing forces the next flush to open fresh streams for its own date.
			map.clear();
		}
		
		// Appends one S1U line to the stream for this city and type, opening it on first use
		// within the current flush.
		public void proessFlush(S1U s1u,Integer type,String curr_date,String path,String city)
		{
			try
			{
				//判断数据实体在数据结构里面是否已经有了，没有就new出来接着往里面写
				if(map!=null&&map.get(city+"_"+type)!=null)
				{
					// The stream is reused, so all records of one city and type in a bucket land
					// in a single file.
					BufferedOutputStream out=map.get(city+"_"+type).getOut();
					write(out, path, s1u.toString().getBytes());
				}else
				{
					// FileOutputStream(File) truncates any file already at this path. Finished
					// files have been renamed with a .txt suffix and are not touched.
					File f = new File(path);
					if(!f.getParentFile().exists()){
						f.getParentFile().mkdirs();
					}
					BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(f));
					StreamBean model = new StreamBean();
					model.setOut(out);
					model.setPath(path);
					map.put(city+"_"+type, model);
					write(out, path, s1u.toString().getBytes());
				}
			} catch (Exception e)
			{
				// Failures are printed per record, and the remaining records of the bucket are
				// still written.
				e.printStackTrace();
			}
		}
		
		// Writes data to out. When out is null it first opens a new stream at path, creating
		// missing parent directories, and returns the stream it wrote to.
		public BufferedOutputStream write(BufferedOutputStream out,String path,byte[] data) throws Exception{
			
			if(out==null){
				File f = new File(path);
				if(!f.getParentFile().exists()){//中间目录不存在，需要先将其目录创建完成
					f.getParentFile().mkdirs();
				}
				out=new BufferedOutputStream(new FileOutputStream(f));
			}
			
			out.write(data);
			return out;
		}
		
		// Flushes and closes the stream, then renames path to path + ".txt". If flush or close
		// throws, the exception propagates and the rename does not happen.
		public void close(BufferedOutputStream out,String path) throws Exception{
			
			try {
				out.flush();
			} finally {
				out.close();
			}
			
			File target=new File(path);
			// Renaming only after close means a file appears under its .txt name once its contents
			// are complete.
			target.renameTo(new File(target.getPath()+".txt"));
		}
	});
	
	static{
		// Starts the worker when the class is loaded, before any instance exists. Every instance
		// then feeds this one thread.
		worker.start();
	}
	
	/**
	 * Per-instance thread that logs throughput once a minute. It is created only when
	 * KPIConfig.getCountWork() is true.
	 */
	private Thread countWork;
	
	/**
	 * Messages received since the last report, updated atomically because the reporting thread
	 * resets it.
	 */
	private final AtomicInteger get_count_second = new AtomicInteger();
	private boolean count_work;
	
	private ConvertUtils con = new ConvertUtils();

	/**
	 * Per-instance aggregation cache. Its values move to the shared queue when they expire or are
	 * evicted.
	 */
	private LoadingCache<ByteValue, S1U_Value> cache;

	public KafkaConsumerXdrSignalling_S1U_City(final String id){
		
		// The cache is built first because messageReceived and the reporting thread both use it.
		initCache();
		
		count_work=KPIConfig.getCountWork();
		if(count_work){
			countWork=new Thread(new Runnable(){
				public void run() {
					while(true){
						try {
							TimeUnit.MINUTES.sleep(1);
							// getAndSet(0) reads and resets in one step, so increments that arrive
							// while printing go into the next minute. Per second is an integer
							// average: 125 messages gives 2.
							int c=get_count_second.getAndSet(0);
							System.out.println("["+id+"]["+dateformat.get().format(new Date())+"][消费量get_count_second="+c+",每秒second="+c/60+"]"
							+"[目前queue="+queue.size()+"][目前cache="+cache.size()+"]");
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

	/**
	 * Builds the cache: a missing key loads a blank S1U_Value, and every removal hands the value
	 * to the worker.
	 */
	public void initCache(){
		
		//超时自动加载
		CacheLoader<ByteValue, S1U_Value> loader=new CacheLoader<ByteValue, S1U_Value>(){
			@Override
			public S1U_Value load(ByteValue key) throws Exception {
				// The blank value reports init() as false, which tells the put methods to
				// initialise it with the key and type code.
				return new S1U_Value();
			}
		};
		
		//超时移除回调
		RemovalListener<ByteValue, S1U_Value> listener = new RemovalListener<ByteValue, S1U_Value>() {
			@Override
			public void onRemoval(RemovalNotification<ByteValue, S1U_Value> data) {
				try {
					// put blocks while the fair queue is at getMiddleCacheSize capacity. Guava
					// runs removal listeners synchronously during cache maintenance, so a full
					// queue stalls the caller's cache access until the worker drains it.
					queue.put(data.getValue());
					// notify must hold the queue's monitor. The item is queued before notifying,
					// so a woken worker finds it on its next poll.
					synchronized (queue) {
						queue.notify();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		// Values are changed in place through add calls without writing to the cache again, so
		// expireAfterWrite counts from entry creation. Guava expires entries during later cache
		// activity, and eviction by maximumSize also reaches the listener.
		cache = CacheBuilder.newBuilder()
				.removalListener(listener)//事件
				.expireAfterWrite(KPIConfig.getTimeFlashInterval(), TimeUnit.MILLISECONDS)//延迟定义
				.maximumSize(KPIConfig.getTimeCacheSize()).build(loader);
	}

	/**
	 * Counts the message only when counting is on, then parses it on the caller's thread.
	 */
	@Override
	public void messageReceived(byte[] message) throws Exception {
		
		if(count_work){
			get_count_second.incrementAndGet();
		}
		
		filterAndFetch(message);
	}

	
	
	/**
	 * 
	 *<p>Title: filterAndFetch</p>  
	 *<p>Description:数据分析 </p>  
	 * @param data
	 */
	public void filterAndFetch(byte[] data){
		
		int len=data.length;
		// cursor always holds the index of the last byte consumed. Starting at -1 and adding 9
		// leaves it at 8, so the first read takes index 9, right after the 9-byte header.
		int cursor = -1;
		
		//固定开始标记（4） + 消息长度（4） + 消息命令（1）
		cursor += 9;
		
		//判断剩余buff中是否还有符合s1u规范的数据单元的数据，如果小于250byte说明可能不是正常的数据
		while (len - cursor >= 250) {
			
			// The loop needs at least 250 bytes past the cursor to try another record. Shorter
			// tails are ignored.
			byte[] bs=new byte[2];
			//接口类型字段--如果不是s1u接口数据，直接取得长度进行跳过
			bs[0]=data[++cursor];
			bs[1]=data[++cursor];
			// Two-byte unsigned record length, read from record offsets 0 and 1.
			int length=con.getUnsigendShort(bs);
			// Stops on a length below 5, since the skip of length - 5 would otherwise fail to
			// advance the cursor or would move it backwards.
			if(length < 5){
				break;
			}
			//记录类型
			cursor += 2;
			
			//获得接口类型--长度--1byte
			int interf=data[++cursor]&0xFF;
			// cursor is at record offset 4 here. Other interfaces skip straight to the next
			// record.
			if(interf == 11){	//s1接口类型为s1u
				//最远读到记录偏移353(DNS错误码)，cursor此时在偏移4
				if(cursor + 349 >= len){
					break;
				}
				
				//IP类型，读取后固定按2处理
				cursor += 49;
				int ip_type = data[++cursor]&0xFF;
				ip_type = 2;
			
				//应用类型
				cursor += 82;
				// Record offset 137, reached as 4 + 49 + 1 + 82 + 1.
				int apptype_code =  data[++cursor]&0xFF;//HTTT->103;DNS->101
				
				//消息类型
				cursor += 46;
				// Record offset 184. Only 0 enables the TCP link and TCP packet statistics below.
				int type =  data[++cursor]&0xFF;//0->成功 ; OTHER->失败
				// 184 - 185 = -1: cursor now sits one byte before the record start, so a step "+=
				// k" followed by reads starts at offset k + 1. For example, += 138 reads the start
				// time from offsets 138 to 145.
				cursor -= 185;
				// Shared key prefix: [0..7] minute value, [8] offset 21, [9..10] offsets 2-3, [11]
				// ip_type, [12..43] offsets 55-86, [44..49] offsets 99-104, [50..53] offsets
				// 185-188, [54..69] offsets 189-204, [70] offset 272. Each statistic copies a
				// leading part of it.
				byte[] pub=new byte[71];
				
				//开始时间
				cursor += 138;
				bs= new byte[8];
				bs[0]=data[++cursor];
				bs[1]=data[++cursor];
				bs[2]=data[++cursor];
				bs[3]=data[++cursor];
				bs[4]=data[++cursor];
				bs[5]=data[++cursor];
				bs[6]=data[++cursor];
				bs[7]=data[++cursor];
				long startdate = con.getLong(bs);
				
				
				// Whatever time2min_s1u returns becomes the minute key, so every record in the
				// same minute shares pub[0..7].
				long timebymin = con.time2min_s1u(startdate);
				byte[] min = con.getBytes(timebymin);
				pub[0] = min[0];
				pub[1] = min[1];
				pub[2] = min[2];
				pub[3] = min[3];
				pub[4] = min[4];
				pub[5] = min[5];
				pub[6] = min[6];
				pub[7] = min[7];
				
				
				//结束时间
				bs= new byte[8];
				bs[0]=data[++cursor];
				bs[1]=data[++cursor];
				bs[2]=data[++cursor];
				bs[3]=data[++cursor];
				bs[4]=data[++cursor];
				bs[5]=data[++cursor];
				bs[6]=data[++cursor];
				bs[7]=data[++cursor];
				// End time comes from offsets 146 to 153, directly after the start time.
				long enddate = con.getLong(bs);
				
				//用户号码
				cursor -= 133;
				pub[8] = data[++cursor];
				
				// 21 - 20 = 1, so the two reads take offsets 2 and 3.
				cursor -= 20;
				pub[9] = data[++cursor];
				pub[10] = data[++cursor];
				
				// 3 + 51 = 54. The 32-byte copy that follows reads offsets 55 to 86.
				cursor += 51;
				pub[11] =(byte) ip_type;
				
				if(ip_type==1){
					pub[12] = data[++cursor];
					pub[13] = data[++cursor];
					pub[14] = data[++cursor];
					pub[15] = data[++cursor];
					pub[16] = data[++cursor];
					pub[17] = data[++cursor];
					pub[18] = data[++cursor];
					pub[19] = data[++cursor];
				}else{
					for (int i = 12; i < 12+32; i++) {
						pub[i] = data[++cursor];
					}
				}
				
				//P-GW GTP back-plane(上行) IPv4地址 or P-GW GTP back-plane(上行) IPv6地址
				//P-GW IP Address for user plane (上行)IPv4地址 or P-GW IP Address for user plane (上行)IPv6地址
				cursor += 12;
				// 86 + 12 = 98, so six bytes are taken from offsets 99 to 104.
				pub[44] = data[++cursor];
				pub[45] = data[++cursor];
				pub[46] = data[++cursor];
				pub[47] = data[++cursor];
				pub[48] = data[++cursor];
				pub[49] = data[++cursor];
				
				//用户申请的APN名称
				//用户实际使用的APN名称
				cursor += 80;
				// 104 + 80 = 184, so the reads cover offsets 185 to 188, then 189 to 204 in the
				// loop.
				pub[50] = data[++cursor];
				pub[51] = data[++cursor];
				pub[52] = data[++cursor];
				pub[53] = data[++cursor];
				for (int i = 54; i < 54+16; i++) {
					pub[i] = data[++cursor];
				}
				
				//跳过一堆
				cursor += 67;
				//SGSNIP
				pub[70] = data[++cursor];
				
				//记录类型
				cursor -= 273;
				
				// cursor is back at -1 after 272 - 273. The TCP statistics are taken only for
				// message type 0.
				if(type == 0){
					//记录类型
					cursor += 271;
					// Record offset 271, reached as -1 + 271 + 1.
					int tcplink_count =  data[++cursor]&0xFF;//tcplink数量
					cursor -= 272;
					//大于0，计算tcplink
					if(apptype_code != 101 && tcplink_count > 0){
						// Key: pub[0..49], then offsets 156 to 159, then the status byte at offset
						// 272. Type code 1.
						byte[] tcpLink = new byte[50+5];//生成pub
						for (int i = 0; i < 50; i++) {
							tcpLink[i] = pub[i];//复制pub
						}
						
						//签收
						cursor += 156;
						tcpLink[50] = data[++cursor];
						tcpLink[51] = data[++cursor];
						tcpLink[52] = data[++cursor];
						tcpLink[53] = data[++cursor];
						
						//响应
						cursor += 79;
						bs = new byte[4];
						bs[0] = data[++cursor];
						bs[1] = data[++cursor];
						bs[2] = data[++cursor];
						bs[3] = data[++cursor];
						// Offsets 239 to 242 and 243 to 246, reached from 159 + 79 = 238.
						long ultcp_responsetime = con.getUnsigendInt(bs);//上行响应时延
						bs = new byte[4];
						bs[0] = data[++cursor];
						bs[1] = data[++cursor];
						bs[2] = data[++cursor];
						bs[3] = data[++cursor];
						long dltcp_responsetime = con.getUnsigendInt(bs);//下行响应时延
						// 246 + 25 = 271, so the status is read from offset 272, the same byte as
						// pub[70].
						cursor += 25;
						//状态码
						int status =  data[++cursor]&0xFF;
						// Copies the byte just consumed without advancing the cursor again.
						tcpLink[54] = data[cursor];
						long tcplink_delay = 0;
						//必要条件判断0--成功
						if(status == 0){
							tcplink_delay = ultcp_responsetime+dltcp_responsetime;//tcp建链时长
						}
	
						// Always counted as one request. A non-zero status adds a delay of 0, so
						// failures raise the count without raising the delay sum.
						putTCPLinkData(tcpLink, tcplink_delay, 1);
						
						// 272 - 273 = -1, back to one byte before the record.
						cursor -= 273;//归位
					}
					
					// Built for every record of message type 0, whatever its application type.
					// Type code 4.
					byte[] tcpPacket = new byte[50+4];//生成pub
					for (int i = 0; i < 50; i++) {
						tcpPacket[i] = pub[i];//复制pub
					}
					
					//签收
					cursor += 156;
					tcpPacket[50] = data[++cursor];
					tcpPacket[51] = data[++cursor];
					tcpPacket[52] = data[++cursor];
					tcpPacket[53] = data[++cursor];
					
					//接收方向TCP包的数量
					cursor += 55;
					// 159 + 55 = 214. Six 4-byte counters follow at offsets 215 to 238.
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					long ultcp_packets = con.getUnsigendInt(bs);
					
					//发送方向TCP包的数量
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					long dltcp_packets = con.getUnsigendInt(bs);

					//接收方向乱序包的数量
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					long ultcp_disord_packets = con.getUnsigendInt(bs);
					
					//发送方向乱序包的数量
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					long dltcp_disord_packets = con.getUnsigendInt(bs);
		
					//接收方向重传包的数量
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					long ultcp_retrans_packets = con.getUnsigendInt(bs);
					
					//发送方向重传包的数量
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					long dltcp_retrans_packets = con.getUnsigendInt(bs);
					
					putTcpPacketData(tcpPacket, ultcp_packets, dltcp_packets,
							ultcp_disord_packets,dltcp_disord_packets,
							ultcp_retrans_packets,dltcp_retrans_packets);
					
					// 238 - 239 = -1.
					cursor -= 239;//归位
				}
				
				
				//DNS手机端名域时长
				if(apptype_code == 101){
					
					// 71-byte key: pub[0..69] copied, and the last slot holds the error code
					// instead of pub[70]. Type code 2.
					byte[] dns= new byte[50+21];
					for (int i = 0; i < 50+20; i++) {
						dns[i]=pub[i];
					}
					
					//取到错误码后取结束时间-开始时间即是DNS时长
					cursor += 353;
					// Offset 353, the farthest fixed read, which the bounds check at the top of
					// the record guarantees.
					dns[70] = data[++cursor];//错误码
					
					long dns_delay = 0;//DNS时长
					if(dns[70] == 0){//正常才计算
						// Only lookups with error code 0 add end minus start as delay. Failed
						// lookups are still counted once with delay 0.
						dns_delay = enddate-startdate;
					}
					
					putDnsData(dns, dns_delay, 1);//DNS时延
					
					// 353 - 354 = -1.
					cursor -= 354;//复位
				}
				
				//HTTP下载速率和HTTP终端发起请求次数
				if(apptype_code == 103){
					
					// 56-byte key: pub[0..49], offsets 156 to 159, and the two-byte status code,
					// so each status code has its own counter. Type code 3.
					byte[] http= new byte[50+6];
					for (int i = 0; i < 50; i++) {
						http[i]=pub[i];
					}
					
					//签收
					cursor += 156;
					http[50] = data[++cursor];
					http[51] = data[++cursor];
					http[52] = data[++cursor];
					http[53] = data[++cursor];
			
					// 159 + 47 = 206. Throughput and packet counters follow at offsets 207 to 222.
					cursor += 47;
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					//上行吞吐量流量字节数统计（bytes）
					long ulthroughput = con.getUnsigendInt(bs);
					
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					//下行吞吐量流量字节数统计（bytes）
					long dlthroughput = con.getUnsigendInt(bs);
					
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					//上行TCP包数量
					long ulpackets = con.getUnsigendInt(bs);
					
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					//下行TCP包数量
					long dlpackets = con.getUnsigendInt(bs);
					
					//应用层协议类型--过此项
					cursor += 54;
					// 222 + 54 = 276, so the status code is read from offsets 277 and 278.
					http[54] = data[++cursor];
					http[55] = data[++cursor];
					int code = con.getUnsigendShort(new byte[]{http[54],http[55]});
					
					
					// First response delay comes from offsets 279 to 282, and the ACK delay from
					// 283 to 286. The -287 that follows returns the cursor to -1.
					bs = new byte[4];
					bs[0] = data[++cursor];//TCP第一个请求包时延(毫秒)
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					//TCP第一个请求包时延(毫秒)
					long responsetime = con.getUnsigendInt(bs);
					
					bs = new byte[4];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					bs[2] = data[++cursor];
					bs[3] = data[++cursor];
					//ACK时延
					long lastpacket_delay = con.getUnsigendInt(bs);
					
					//记录类型
					cursor -= 287;
					
					//满足条件的上下行时长
					long ulthroughput2 = 0;
					long dlthroughput2 = 0;
					long delay_sum = 0;
					int rate_num = 0;
					//满足条件过滤
					if(code > 0 && code < 400 && lastpacket_delay >= responsetime){	
						// Only status codes 1 to 399 whose ACK delay is not below the first
						// response delay feed the filtered sums. Every record still adds its raw
						// totals, and its response time is zeroed otherwise.
						ulthroughput2 = ulthroughput;
						dlthroughput2 = dlthroughput;
						delay_sum = enddate - startdate;
						
						//用于判断是否小于2M的速率
						long time = (enddate - startdate);
						// Clamping avoids division by zero when end equals start or comes before
						// it.
						if(time <= 0){
							time = 1;
						}
						
						// Integer arithmetic step by step. Example: 262144 bytes over 1500:
						// 262144*8000/1048576 = 2000, and 2000/1500 = 1, which is below 2, so
						// rate_num = 1. Over 1000 the result is 2, so it is not counted. The
						// products fit easily in a long.
						if(dlthroughput * 1000 *8/(1024*1024)/time < 2){
							rate_num = 1;
						}
					}else{
						responsetime = 0;
					}
					
					// Each call counts one request, whether or not the filter passed.
					putHttpData(http, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum, rate_num);
				}	
								
					/*
					 * 解析电信地市以及TAC
					 */
					String _city="";//地市
					// Every path above leaves cursor at -1, so += 2 reads offsets 2 and 3.
					cursor += 2;
					try {
						bs = new byte[2];
						bs[0] = data[++cursor];
						bs[1] = data[++cursor];
						// If decoding throws, _city stays empty and becomes "0000" below.
						_city=FormatUtils.TBCDFormat(bs);
					} catch (Exception e) {
						System.out.println("GD City First To TBCD For Short Error!");
						e.printStackTrace();
					}
					
					// 3 + 95 = 98, so the TAC is read from offsets 99 and 100.
					cursor += 95;
					bs = new byte[2];
					bs[0] = data[++cursor];
					bs[1] = data[++cursor];
					int tac = con.getUnsigendShort(bs);
					
					// A TAC of 0 keeps the decoded value. Otherwise the decimal text is looked up
					// in cityMap, and a miss also keeps it.
					if(tac != 0)
					{
						TacCity tacCity = cityMap.get(tac + "");
						if (tacCity != null) 
						{
							_city=tacCity.getCity();
						}
					}
					
					//地市判断退出由0000替换
					cursor -= 101;
					// cursor returns to -1 after 100 - 101. The value is padded to four
					// characters: "" becomes "0000", "12" becomes "0012", "123" becomes "0123".
					// Other lengths pass unchanged.
					if(_city.length() == 0){
						_city="0000";//
    				}else if(_city.length()==2){
    					_city="00"+_city;//
    				}else if(_city.length()==3){
    					_city="0"+_city;//
    				}
					
					// Its first two bytes replace key bytes 9 and 10 in the weixin, GD HTTP and GD
					// HTTP large keys. All other keys keep offsets 2 and 3.
					byte[] city = FormatUtils.TBCDParse(_city);

					//APP STORE 下载行为
					if(apptype_code == 103){	
					
						// The helpers receive cursor by value. Whatever they read, the local
						// cursor stays at -1.
						createAppStore(data,cursor,pub,startdate,enddate);

						//即时通讯处理
						createIM(data,cursor,pub,startdate,enddate);
						
						//获取下行吞吐量判断是否不小于500*1024字节及50*1024字节
						cursor += 211;
						// -1 + 211 = 210, so this reads the same downlink counter at offsets 211
						// to 214.
						bs = new byte[4];
						bs[0] = data[++cursor];
						bs[1] = data[++cursor];
						bs[2] = data[++cursor];
						bs[3] = data[++cursor];
						//下行吞吐量流量字节数统计（bytes）  
						long dlthroughput = con.getUnsigendInt(bs);
						cursor -= 215;
						// Thresholds are inclusive. A record of 600000 bytes feeds the HTTP large,
						// app large, GD HTTP and GD HTTP large statistics, while one of 60000
						// bytes feeds only the two GD ones.
						if(dlthroughput >= 512000){
					
							//APP 大包下载
							createHttpLarge(data,cursor,pub,startdate,enddate);
							//APP STORE
							createAppLarge(data,cursor,pub,startdate,enddate);
							
						}
	
						if(dlthroughput >= 51200){	
							//HTTP业务				
	
							createGDHttp(data,cursor,pub,startdate,enddate,city);
							
							//Http 大包下载
							createGDHttpLarge(data,cursor,pub,startdate,enddate,city);
							
						}
					}
					
					//微信视频下载
					if(apptype_code == 103 || apptype_code == 108){
						
						// -1 + 156 = 155. The class comes from offsets 156 and 157, the subclass
						// from 158 and 159, and the content type from offset 160.
						cursor += 156;
						bs = new byte[2];
						bs[0] = data[++cursor];
						bs[1] = data[++cursor];
						int apptype = con.getUnsigendShort(bs);//应用大类
						
						bs = new byte[2];
						bs[0] = data[++cursor];
						bs[1] = data[++cursor];
						int appsubtype = con.getUnsigendShort(bs);//应用子类
						int appcontent = data[++cursor]&0xFF;//应用内容类型
						
						// 160 + 50 = 210, so the downlink counter is read from offsets 211 to 214.
						// The -215 after it returns to -1.
						cursor += 50;
						bs = new byte[4];
						bs[0] = data[++cursor];//下行吞吐量流量字节数统计
						bs[1] = data[++cursor];
						bs[2] = data[++cursor];
						bs[3] = data[++cursor];
						//下行吞吐量流量字节数统计（bytes）  
						long dlthroughput = con.getUnsigendInt(bs);
						
						cursor -= 215;
						// Strictly greater, unlike the >= 51200 test used for GD HTTP.
						if(dlthroughput > 51200){	//下行流量大于50*1024字节
							// Requires offset 1378 to lie inside the message: cursor is the record
							// start minus one, and the last content byte is at cursor + 1379.
							if(apptype_code == 103 && apptype == 1 && appsubtype == 9 && cursor + 1379 < len){
								byte[] content_type = new byte[128];
								// Reads the 128 bytes at offsets 1251 to 1378, then -1379 returns
								// to -1.
								cursor += 1251;//content-type
								for (int i = 0; i < 128; i++) {
									content_type[i] = data[++cursor];
								}
								cursor -= 1379;
								String _content_type = FormatUtils.byte2String(content_type);
								// Matches anywhere in the decoded text.
								if(_content_type.indexOf("image/") >= 0 ){
									//微信图片下载
									createWeiXin(data,cursor,pub,startdate,enddate,city,1);
								}
							}else if(apptype_code == 108 && apptype == 1 && appsubtype == 9 && appcontent == 2){
								//微信视频下载
								createWeiXin(data,cursor,pub,startdate,enddate,city,2);
							}
						}
					}
					
				// cursor is record start - 1, so adding length puts it on this record's last byte.
				// Example: a record at index 9 of length 400 leaves cursor at 408, and the next
				// length is read at 409.
				cursor += length;//跳过本条数据
			}else{
				// Here cursor is at record offset 4, so length - 5 also lands on the record's last
				// byte.
				cursor += length-5;//跳过本条数据
			}
		}
		
	}
	
	
	
	//微信图片下载、视频下载
	public void createWeiXin(byte[] data,int cursor,byte[] pub,long startdate,long enddate,byte[] city,int code){
		// 55-byte key: pub[0..53], with bytes 9 and 10 replaced by the city, byte 50 replaced by
		// the code (1 for image, 2 for video), and bytes 51 to 54 taken from offsets 156 to 159.
		// Type code 11.
		byte[] http= new byte[50+5];
		for (int i = 0; i < 50+4; i++) {
			http[i]=pub[i];
		}
		http[9] = city[0];
		http[10] = city[1];
		http[50] = (byte) code;
		
		//签收
		cursor += 156;
		http[51] = data[++cursor];
		http[52] = data[++cursor];
		http[53] = data[++cursor];
		http[54] = data[++cursor];

		// 159 + 47 = 206. Uplink and downlink counters come from offsets 207 to 214.
		cursor += 47;
		byte[] bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//上行吞吐量流量字节数统计（bytes）  
		long ulthroughput = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//下行吞吐量流量字节数统计（bytes）  
		long dlthroughput = con.getUnsigendInt(bs);
		
		//记录类型
		cursor -= 215;
		
		//时延
		long delay_sum = enddate - startdate;
		//判断速率
		long time = (enddate - startdate);
		// Only the rate divisor is clamped. delay_sum keeps the raw difference.
		if(time <= 0){
			time = 1;
		}
		int rate_num = 0;
		
		// Counts downloads at 1 or more on the same scale as the HTTP check. Example: 200000 bytes
		// over 1000 gives 1525/1000 = 1, which counts.
		if(dlthroughput * 1000 *8 /(1024*1024)/time >= 1){
			rate_num =1;
		}
		
		putWeiXinData(http, ulthroughput, dlthroughput, delay_sum, rate_num);
	}
	
	
	//Http 高时延 低速率 统计
	public void createGDHttp(byte[] data,int cursor,byte[] pub,long startdate,long enddate,byte[] city){
		
		// 58-byte key: pub[0..49], city in bytes 9 and 10, offsets 156 to 159 in bytes 50 to 53,
		// and the status code in bytes 54 and 55. Bytes 56 and 57 stay 0. Type code 10.
		byte[] http= new byte[50+8];
		for (int i = 0; i < 50; i++) {
			http[i]=pub[i];
		}
		
		http[9] = city[0];
		http[10] = city[1];
		
		//签收
		cursor += 156;
		// Offsets 156 and 157 form part of the key and are also decoded as the class compared with
		// 15 below.
		http[50] = data[++cursor];//应用层协议类型
		http[51] = data[++cursor];
		int apptype = con.getUnsigendShort(new byte[]{http[50],http[51]});
		
		http[52] = data[++cursor];//目的端口
		http[53] = data[++cursor];

		// 159 + 47 = 206. Four counters come from offsets 207 to 222.
		cursor += 47;
		byte[] bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//上行吞吐量流量字节数统计（bytes）  
		long ulthroughput = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//下行吞吐量流量字节数统计（bytes）  
		long dlthroughput = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//上行TCP包数量  
		long ulpackets = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//下行TCP包数量  
		long dlpackets = con.getUnsigendInt(bs);
		
		//建链
		//_ultcp_packets 上行三次握手包(无效值:0xFFFFFFFF)
		//_dltcp_packets 下行三次握手包(无效值:0xFFFFFFFF)
		//_ultcp_disord_packets 上行建链失败标示位(0:建链成功 else:建链失败)
		//_dltcp_disord_packets 下行建链失败标示位(0:建链成功 else:建链失败)
		cursor += 16;
		
		//上行请求次数(请求包信息)--请求包的时延(上行请求)--
		//下行请求次数(响应包信息)--响应包的时延(下行响应)
		bs = new byte[4];
		// 222 + 16 = 238, so the uplink and downlink response times are read from offsets 239 to
		// 246.
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		long ultcp_responsetime = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		long dltcp_responsetime = con.getUnsigendInt(bs);
		
		//应用层协议类型--过此项
		cursor += 30;
		// 246 + 30 = 276, so the status code comes from offsets 277 and 278.
		http[54] = data[++cursor];
		http[55] = data[++cursor];
		int code = con.getUnsigendShort(new byte[]{http[54],http[55]});
		
		bs = new byte[4];
		bs[0] = data[++cursor];//TCP第一个请求包时延(毫秒)
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//TCP第一个请求包时延(毫秒)
		long responsetime = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//ACK时延
		long lastpacket_delay = con.getUnsigendInt(bs);
		
		//记录类型
		cursor -= 287;
		
		//满足条件时的上下行流量、时长
		long ulthroughput2 = 0;
		long dlthroughput2 = 0;
		long delay_sum = 0;
		long delay_sum2 = 0;
		int rate_num = 0;	//只有用于速率判断
		int rate_num1 = 0;
		int rate_num2 = 0;
		int req_num1 = 0;
		int req_num2 = 0;
		int req_num3 = 0;
		// Same filter as the HTTP block. Everything except req_num3 depends on it.
		if(code > 0 && code < 400 && lastpacket_delay >= responsetime){	
			ulthroughput2 = ulthroughput;
			dlthroughput2 = dlthroughput;
			delay_sum = enddate-startdate;
			
			long time = (enddate-startdate);
			if(time <= 0){
				time = 1;
			}
			
			if(dlthroughput * 1000 *8/(1024*1024)/time < 2){
				rate_num = 1;
			}
			
			//满足条件1时
			if(ultcp_responsetime != 0 && dltcp_responsetime != 0 && apptype == 15){
				// Requires both response times to be non-zero and class 15.
				req_num1 = 1;
				
				// Uses the clamped time. Example: 120 + 80 + 1500 = 1700, which is under 4000, so
				// req_num2 = 1.
				delay_sum2 = ultcp_responsetime + dltcp_responsetime +time;
				if(delay_sum2 < 4000){
					req_num2 = 1;
				}
			}
			
			if(dlthroughput > 51200){
				//速率大于1M
				if(dlthroughput * 1000*8/(1024*1024)/time >= 1){
					// Example: 100000 bytes over 5000: 800000000/1048576 = 762, and 762/5000 = 0,
					// so rate_num1 stays 0.
					rate_num1 = 1;
				}
				//低速率
				if(dlthroughput * 1000 *8/(1024)/time < 200){
					// Same example on this scale: 800000000/1024 = 781250, and 781250/5000 = 156,
					// which is below 200, so rate_num2 = 1.
					rate_num2 = 1;
				}
			}
		}else{
			responsetime = 0;//TCP第一个请求包时延设为0
		}
		
		//Http 高平直 累计计算值
		if(dlthroughput > 51200){
			// Independent of the status filter. Every record above 51200 bytes counts.
			req_num3 = 1;
		}
		
		putGDHttpData(http, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, 
				ulthroughput2, dlthroughput2, delay_sum, rate_num,	delay_sum2, 
				req_num1, req_num2, req_num3, rate_num1, rate_num2);
	}
	
	//Http 大包下载  统计
	public void createGDHttpLarge(byte[] data,int cursor,byte[] pub,long startdate,long enddate,byte[] city){
		
		// 61-byte key: pub[0..49], city in bytes 9 and 10, offsets 156 to 159, and the status
		// code. Bytes 56 to 60 stay 0. Type code 12.
		byte[] http= new byte[50+11];
		for (int i = 0; i < 50; i++) {
			http[i]=pub[i];
		}
		
		http[9] = city[0];
		http[10] = city[1];
		
		//签收
		cursor += 156;
		http[50] = data[++cursor];//应用层协议类型
		http[51] = data[++cursor];
		
		http[52] = data[++cursor];//目的端口
		http[53] = data[++cursor];

		cursor += 47;
		byte[] bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//上行吞吐量流量字节数统计（bytes）  
		long ulthroughput = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//下行吞吐量流量字节数统计（bytes）  
		long dlthroughput = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//上行TCP包数量  
		long ulpackets = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//下行TCP包数量  
		long dlpackets = con.getUnsigendInt(bs);
		
		//时长--	//应用层协议类型--过此项
		cursor += 54;
		
		// 222 + 54 = 276, so the status code comes from offsets 277 and 278.
		http[54] = data[++cursor];
		http[55] = data[++cursor];
		int code = con.getUnsigendShort(new byte[]{http[54],http[55]});
		
		bs = new byte[4];
		bs[0] = data[++cursor];//TCP第一个请求包时延(毫秒)
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//TCP第一个请求包时延(毫秒)
		long responsetime = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//ACK时延
		long lastpacket_delay = con.getUnsigendInt(bs);
		
		//记录类型
		cursor -= 287;
		
		//满足条件的上下行流量、时长
		long ulthroughput2 = 0;
		long dlthroughput2 = 0;
		long delay_sum = 0;
		
		// A bad status code zeroes the response time. A good code with an ACK delay below the
		// first response delay keeps the response time but adds nothing to the filtered sums.
		if(code > 0 && code < 400){	
			if(lastpacket_delay >= responsetime){
				ulthroughput2 = ulthroughput;
				dlthroughput2 = dlthroughput;
				delay_sum = enddate-startdate;
			}
		}else{
			responsetime = 0;
		}
		
		putGDHttpLargeData(http, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum);
		
	}
	
	//HTTP 大包下载 统计
	public void createHttpLarge(byte[] data,int cursor,byte[] pub,long startdate,long enddate){
		
		// 57-byte key: pub[0..55] is copied, then bytes 50 to 55 are overwritten from the record,
		// so byte 56 stays 0. Bytes 9 and 10 are not replaced by the city. Type code 8.
		byte[] http= new byte[50+7];
		for (int i = 0; i < 50+6; i++) {
			http[i]=pub[i];
		}
		
		//签收
		cursor += 156;
		http[50] = data[++cursor];//应用层协议类型
		http[51] = data[++cursor];
		
		http[52] = data[++cursor];//目的端口
		http[53] = data[++cursor];

		cursor += 47;
		byte[] bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//上行吞吐量流量字节数统计（bytes）  
		long ulthroughput = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//下行吞吐量流量字节数统计（bytes）  
		long dlthroughput = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//上行TCP包数量  
		long ulpackets = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//下行TCP包数量  
		long dlpackets = con.getUnsigendInt(bs);
		
		//时长--	//应用层协议类型--过此项
		cursor += 54;
		
		http[54] = data[++cursor];
		http[55] = data[++cursor];
		int code = con.getUnsigendShort(new byte[]{http[54],http[55]});
		
		bs = new byte[4];
		bs[0] = data[++cursor];//TCP第一个请求包时延(毫秒)
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//TCP第一个请求包时延(毫秒)
		long responsetime = con.getUnsigendInt(bs);
		
		bs = new byte[4];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		bs[2] = data[++cursor];
		bs[3] = data[++cursor];
		//ACK时延
		long lastpacket_delay = con.getUnsigendInt(bs);
		
		//记录类型
		cursor -= 287;
		
		//满足条件的上下行流量、时长
		long ulthroughput2 = 0;
		long dlthroughput2 = 0;
		long delay_sum = 0;
		
		// Same two-level filter as the GD HTTP large statistic.
		if(code > 0 && code < 400){	
			if(lastpacket_delay >= responsetime){
				ulthroughput2 = ulthroughput;
				dlthroughput2 = dlthroughput;
				delay_sum = enddate-startdate;
			}
		}else{
			responsetime = 0;
		}
		
		putHttpLargeData(http, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum);
		
	}
	
	//APP PORCESS 统计
	public void createAppStore(byte[] data,int cursor,byte[] pub,long startdate,long enddate){
		//判断
		cursor += 156;
		// Reads the class from offsets 156 and 157, then returns to -1 by subtracting 158.
		byte[] bs = new byte[2];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		int apptype = con.getUnsigendShort(bs);//应用大类
		
		cursor -= 158;
		//应用类型判断
		if(apptype == 7 && cursor + 1379 < data.length){
			// Content type comes from offsets 1251 to 1378, guarded the same way as the weixin
			// image check.
			byte[] content_type = new byte[128];
			cursor += 1251;//content-type
			for (int i = 0; i < 128; i++) {
				content_type[i] = data[++cursor];
			}
			cursor -= 1379;
			String _content_type = FormatUtils.byte2String(content_type);
			
			//app下载 ：上行流量 下行流量 上行包 下行包 上行吞吐量 下行吞吐量 响应包时延
			if(_content_type.indexOf("application/vnd.android") >= 0 || _content_type.indexOf("application/vnd.apple") >= 0){
				//应用下载
				byte[] app= new byte[50+9];
				// 59-byte key: pub[0..49], offsets 156 to 159, and the status code. Bytes 56 to 58
				// stay 0. Type code 6.
				for (int i = 0; i < 50; i++) {
					app[i]=pub[i];
				}
				// cursor is back at -1 after the content-type read, so offsets 156 to 159 are read
				// again.
				cursor += 156;
				app[50] = data[++cursor];//应用层协议类型
				app[51] = data[++cursor];
				
				app[52] = data[++cursor];//目的端口
				app[53] = data[++cursor];
				
				cursor += 47;
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//上行吞吐量流量字节数统计（bytes）  
				long ulthroughput = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//下行吞吐量流量字节数统计（bytes）  
				long dlthroughput = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//上行TCP包数量  
				long ulpackets = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//下行TCP包数量  
				long dlpackets = con.getUnsigendInt(bs);
				
				//时长--应用层协议类型--过此项
				cursor += 54;
				// 222 + 54 = 276, so the status code comes from offsets 277 and 278.
				app[54] = data[++cursor];
				app[55] = data[++cursor];
				int code = con.getUnsigendShort(new byte[]{app[54],app[55]});
				
				bs = new byte[4];
				bs[0] = data[++cursor];//TCP第一个请求包时延(毫秒)
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//TCP第一个请求包时延(毫秒)
				long responsetime = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//ACK时延
				long lastpacket_delay = con.getUnsigendInt(bs);
				
				//记录类型
				cursor -= 287;
				
				//满足条件的上下行流量、时长
				long ulthroughput2 = 0;
				long dlthroughput2 = 0;
				long delay_sum = 0;
				
				// Same two-level filter as the large-download statistics.
				if(code > 0 && code < 400){	
					if(lastpacket_delay >= responsetime){
						ulthroughput2 = ulthroughput;
						dlthroughput2 = dlthroughput;
						delay_sum = enddate-startdate;
					}
				}else{
					//不满足条件
					responsetime = 0;
				}
				
				putAppStoreData(app, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum);
			}
		}
	}
	
	//APP PORCESS 统计
	public void createAppLarge(byte[] data,int cursor,byte[] pub,long startdate,long enddate){
		//判断
		cursor += 156;
		// Same selection as createAppStore: class 7 and an android or apple package content type.
		// It feeds a 60-byte key with type code 9.
		byte[] bs = new byte[2];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		int apptype = con.getUnsigendShort(bs);//应用大类
		
		cursor -= 158;
		//应用类型判断
		if(apptype == 7 && cursor + 1379 < data.length){
			byte[] content_type = new byte[128];
			cursor += 1251;//content-type
			for (int i = 0; i < 128; i++) {
				content_type[i] = data[++cursor];
			}
			cursor -= 1379;
			String _content_type = FormatUtils.byte2String(content_type);
			
			//app下载 ：上行流量 下行流量 上行包 下行包 上行吞吐量 下行吞吐量 响应包时延
			if(_content_type.indexOf("application/vnd.android") >= 0 || _content_type.indexOf("application/vnd.apple") >= 0){
				//应用下载
				byte[] app= new byte[50+10];
				for (int i = 0; i < 50; i++) {
					app[i]=pub[i];
				}
				cursor += 156;
				app[50] = data[++cursor];//应用层协议类型
				app[51] = data[++cursor];
				
				app[52] = data[++cursor];//目的端口
				app[53] = data[++cursor];
				
				cursor += 47;
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//上行吞吐量流量字节数统计（bytes）  
				long ulthroughput = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//下行吞吐量流量字节数统计（bytes）  
				long dlthroughput = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//上行TCP包数量  
				long ulpackets = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//下行TCP包数量  
				long dlpackets = con.getUnsigendInt(bs);
				
				//时长--应用层协议类型--过此项
				cursor += 54;
				app[54] = data[++cursor];
				app[55] = data[++cursor];
				int code = con.getUnsigendShort(new byte[]{app[54],app[55]});
				
				bs = new byte[4];
				bs[0] = data[++cursor];//TCP第一个请求包时延(毫秒)
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//TCP第一个请求包时延(毫秒)
				long responsetime = con.getUnsigendInt(bs);
				
				bs = new byte[4];
				bs[0] = data[++cursor];
				bs[1] = data[++cursor];
				bs[2] = data[++cursor];
				bs[3] = data[++cursor];
				//ACK时延
				long lastpacket_delay = con.getUnsigendInt(bs);
				
				//记录类型
				cursor -= 287;
				
				//满足条件的上下行流量、时长
				long ulthroughput2 = 0;
				long dlthroughput2 = 0;
				long delay_sum = 0;
				
				// Unlike createAppStore, both conditions sit in one test, so a low ACK delay also
				// zeroes the response time.
				if(code > 0 && code < 400 && lastpacket_delay >= responsetime){	
					ulthroughput2 = ulthroughput;
					dlthroughput2 = dlthroughput;
					delay_sum = enddate-startdate;
				}else{
					responsetime = 0;
				}
				
				putAppLargeData(app, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum);
			}
		}
	}
	
	//即时通讯 统计
	public void createIM(byte[] data,int cursor,byte[] pub,long startdate,long enddate){
		//判断
		cursor += 156;
		// Only class 1 is counted. The class comes from offsets 156 and 157, and the cursor
		// returns to -1.
		byte[] bs = new byte[2];
		bs[0] = data[++cursor];
		bs[1] = data[++cursor];
		int apptype = con.getUnsigendShort(bs);//应用大类
		
		cursor -= 158;
		//应用类型判断
		if(apptype == 1){
			// 16-byte key: pub[0..10] (minute value, offset 21, offsets 2 and 3) followed by
			// offsets 156 to 160. Type code 7.
			byte[] im= new byte[16];
			for (int i = 0; i < 11; i++) {
				im[i]=pub[i];
			}
			
			cursor += 156;
			im[11] = data[++cursor];//应用层协议类型
			im[12] = data[++cursor];
			im[13] = data[++cursor];
			im[14] = data[++cursor];
			im[15] = data[++cursor];
			
			// 160 + 46 = 206. Uplink and downlink counters come from offsets 207 to 214.
			cursor += 46;
			bs = new byte[4];
			bs[0] = data[++cursor];
			bs[1] = data[++cursor];
			bs[2] = data[++cursor];
			bs[3] = data[++cursor];
			//上行吞吐量流量字节数统计（bytes）
			long ulthroughput = con.getUnsigendInt(bs);
			
			bs = new byte[4];
			bs[0] = data[++cursor];
			bs[1] = data[++cursor];
			bs[2] = data[++cursor];
			bs[3] = data[++cursor];
			//下行吞吐量流量字节数统计（bytes）  
			long dlthroughput = con.getUnsigendInt(bs);
					
			//回到原值
			cursor -= 215;
			
			// Delay is the raw end minus start, without the clamp used for rates.
			putIM(im, ulthroughput, dlthroughput, enddate - startdate);
		}
		
	}
	
	//tcp BC 统计
	public void putTCPLinkData(byte[] key,long tcp_delay_sum,int tcp_req_num){
		
    	// getUnchecked loads a blank value on a miss. The first call for a key initialises it as
    	// type 1, and later calls add to the same object.
    	ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initTCP(key,tcp_delay_sum, tcp_req_num, 1);
        }else{
        	//合并
        	v.addDelay_sum(tcp_delay_sum);
        	v.addReq_num(tcp_req_num);
        }
	}
	
	//TCP包质量
	public void putTcpPacketData(byte[] key,long tcp_ultcp_packets,long tcp_dltcp_packets,
			long tcp_ultcp_disord_packets,long tcp_dltcp_disord_packets,
			long tcp_ultcp_retrans_packets,long tcp_dltcp_retrans_packets){
		
		// Type 4. Later calls add disorder counts to the throughput fields and retransmission
		// counts to the throughput2 fields, so readers of type 4 values find them there.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initTcpPacket(key,tcp_ultcp_packets, tcp_dltcp_packets, 
        			tcp_ultcp_disord_packets, tcp_dltcp_disord_packets,
        			tcp_ultcp_retrans_packets, tcp_dltcp_retrans_packets, 4);
        }else{
        	//合并
        	v.addUlpackets(tcp_ultcp_packets);
        	v.addDlpackets(tcp_dltcp_packets);
        	
        	v.addUlthroughput(tcp_ultcp_disord_packets);
        	v.addDlthroughput(tcp_dltcp_disord_packets);
        	
        	v.addUlthroughput2(tcp_ultcp_retrans_packets);
        	v.addDlthroughput2(tcp_dltcp_retrans_packets);
        }
	}

	//dns 统计
	public void putDnsData(byte[] key,long dns_delay,int dns_count){
		// Type 2. Each call adds its delay and dns_count to the value for this key.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initDNS(key, dns_delay, dns_count, 2);
        }else{
        	//合并
        	v.addDelay_sum(dns_delay);
        	v.addReq_num(dns_count);
        }
	}
	
	//http 统计
	public void putHttpData(byte[] key,long http_ulthroughput,long http_dlthroughput,
			long http_ulpackets,long http_dlpackets,long http_responsetime,
			long http_ulthroughput2,long http_dlthroughput2,long http_delay_sum, int rate_num){
		
		// Type 3. Every call adds one request, and rate_num adds 0 or 1.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initHttp(key, http_ulthroughput, http_dlthroughput, 
        			http_ulpackets, http_dlpackets, http_responsetime, 
        			http_ulthroughput2, http_dlthroughput2, 
        			http_delay_sum, 1, rate_num, 3);
        }else{
        	//合并
        	v.addUlthroughput(http_ulthroughput);
        	v.addDlthroughput(http_dlthroughput);
        	v.addUlpackets(http_ulpackets);
        	v.addDlpackets(http_dlpackets);
        	v.addResponsetime(http_responsetime);
        	v.addUlthroughput2(http_ulthroughput2);
        	v.addDlthroughput2(http_dlthroughput2);
        	v.addDelay_sum(http_delay_sum); //包延迟
        	v.addReq_num(1);
        	v.addRate_num(rate_num);
        }
	}
	
	//gdhttp 统计
	public void putGDHttpData(byte[] key,long ulthroughput,long dlthroughput,
			long ulpackets,long dlpackets,long responsetime,
			long ulthroughput2,long dlthroughput2,long delay_sum, int rate_num,
			long delay_sum2,int req_num1,int req_num2,int req_num3,
			int rate_num1,int rate_num2){
		
		// Type 10. Same fields as HTTP, plus delay_sum2, the three request flags and the two rate
		// flags, each flag adding 0 or 1.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initGDHttp(key, ulthroughput, dlthroughput, ulpackets, dlpackets,
        			responsetime, ulthroughput2, dlthroughput2, delay_sum, 1, rate_num,
        			delay_sum2, req_num1, req_num2, req_num3, rate_num1, rate_num2, 10);
        }else{
        	//合并
        	v.addUlthroughput(ulthroughput);
        	v.addDlthroughput(dlthroughput);
        	v.addUlpackets(ulpackets);
        	v.addDlpackets(dlpackets);
        	v.addResponsetime(responsetime);
        	v.addUlthroughput2(ulthroughput2);
        	v.addDlthroughput2(dlthroughput2);
        	v.addDelay_sum(delay_sum); //包延迟
        	v.addReq_num(1);
        	v.addRate_num(rate_num);
        	
        	v.addDelay_sum2(delay_sum2);
        	v.addReq_num1(req_num1);
        	v.addReq_num2(req_num2);
        	v.addReq_num3(req_num3);
        	v.addRate_num1(rate_num1);
        	v.addRate_num2(rate_num2);
        }
	}
	
	//WEIXINDATA 统计
	public void putWeiXinData(byte[] key,long ulthroughput,long dlthroughput,
			long delay_sum, int rate_num){
		
		// Type 11. Each call adds one request and a rate flag of 0 or 1.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initWeiXin(key, ulthroughput, dlthroughput, delay_sum, 1, rate_num, 11);
        }else{
        	//合并
        	v.addUlthroughput(ulthroughput);
        	v.addDlthroughput(dlthroughput);
        	v.addDelay_sum(delay_sum); //包延迟
        	v.addReq_num(1);
        	v.addRate_num(rate_num);
        }
	}
		
	//APPSTOREDATA 统计
	public void putAppStoreData(byte[] key,long http_ulthroughput,long http_dlthroughput,
			long http_ulpackets,long http_dlpackets,long http_responsetime,
			long http_ulthroughput2,long http_dlthroughput2,long http_delay_sum){
		
		// Type 6. Same fields as HTTP but without a rate count.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initAppStore(key, http_ulthroughput, http_dlthroughput, 
        			http_ulpackets, http_dlpackets, http_responsetime, 
        			http_ulthroughput2, http_dlthroughput2, 
        			http_delay_sum, 1, 6);
        }else{
        	//合并
        	v.addUlthroughput(http_ulthroughput);
        	v.addDlthroughput(http_dlthroughput);
        	v.addUlpackets(http_ulpackets);
        	v.addDlpackets(http_dlpackets);
        	v.addResponsetime(http_responsetime);
        	v.addUlthroughput2(http_ulthroughput2);
        	v.addDlthroughput2(http_dlthroughput2);
        	v.addDelay_sum(http_delay_sum); //包延迟ACK
        	v.addReq_num(1);
        }
	}
	
	//IM 统计
	public void putIM(byte[] key,long http_ulthroughput,long http_dlthroughput,
			long http_delay_sum){
		
		// Type 7. Only the throughputs, the delay and one request are accumulated.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initIM(key, http_ulthroughput, http_dlthroughput, http_delay_sum, 1, 7);
        }else{
        	//合并
        	v.addUlthroughput(http_ulthroughput);
        	v.addDlthroughput(http_dlthroughput);
        	v.addDelay_sum(http_delay_sum); //包延迟
        	v.addReq_num(1);
        }
	}
	
	//gd http大包下载 统计
	public void putGDHttpLargeData(byte[] key,long http_ulthroughput,long http_dlthroughput,
			long http_ulpackets,long http_dlpackets,long http_responsetime,
			long http_ulthroughput2,long http_dlthroughput2,long http_delay_sum){
		
		// Uses initHttpLarge with type 12, so it differs from the HTTP large statistic only by its
		// type code and its key layout.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initHttpLarge(key, http_ulthroughput, http_dlthroughput, 
        			http_ulpackets, http_dlpackets, http_responsetime, 
        			http_ulthroughput2, http_dlthroughput2, 
        			http_delay_sum, 1, 12);
        }else{
        	//合并
        	v.addUlthroughput(http_ulthroughput);
        	v.addDlthroughput(http_dlthroughput);
        	v.addUlpackets(http_ulpackets);
        	v.addDlpackets(http_dlpackets);
        	v.addResponsetime(http_responsetime);
        	v.addUlthroughput2(http_ulthroughput2);
        	v.addDlthroughput2(http_dlthroughput2);
        	v.addDelay_sum(http_delay_sum); //包延迟
        	v.addReq_num(1);
        }
	}
	
	//http大包下载 统计
	public void putHttpLargeData(byte[] key,long http_ulthroughput,long http_dlthroughput,
			long http_ulpackets,long http_dlpackets,long http_responsetime,
			long http_ulthroughput2,long http_dlthroughput2,long http_delay_sum){
		
		// Type 8. Same accumulation as the GD large statistic.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initHttpLarge(key, http_ulthroughput, http_dlthroughput, 
        			http_ulpackets, http_dlpackets, http_responsetime, 
        			http_ulthroughput2, http_dlthroughput2, 
        			http_delay_sum, 1, 8);
        }else{
        	//合并
        	v.addUlthroughput(http_ulthroughput);
        	v.addDlthroughput(http_dlthroughput);
        	v.addUlpackets(http_ulpackets);
        	v.addDlpackets(http_dlpackets);
        	v.addResponsetime(http_responsetime);
        	v.addUlthroughput2(http_ulthroughput2);
        	v.addDlthroughput2(http_dlthroughput2);
        	v.addDelay_sum(http_delay_sum); //包延迟
        	v.addReq_num(1);
        }
	}
	
	//app大包下载 统计
	public void putAppLargeData(byte[] key,long http_ulthroughput,long http_dlthroughput,
			long http_ulpackets,long http_dlpackets,long http_responsetime,
			long http_ulthroughput2,long http_dlthroughput2,long http_delay_sum){
		
		// Type 9. Same accumulation as the large-download statistics, but initialised through
		// initAppLarge.
		ByteValue b=new ByteValue(key);
        S1U_Value v= cache.getUnchecked(b);
        if(!v.init()){
        	//初始化
        	v.initAppLarge(key, http_ulthroughput, http_dlthroughput, 
        			http_ulpackets, http_dlpackets, http_responsetime, 
        			http_ulthroughput2, http_dlthroughput2, 
        			http_delay_sum, 1, 9);
        }else{
        	//合并
        	v.addUlthroughput(http_ulthroughput);
        	v.addDlthroughput(http_dlthroughput);
        	v.addUlpackets(http_ulpackets);
        	v.addDlpackets(http_dlpackets);
        	v.addResponsetime(http_responsetime);
        	v.addUlthroughput2(http_ulthroughput2);
        	v.addDlthroughput2(http_dlthroughput2);
        	v.addDelay_sum(http_delay_sum); //包延迟
        	v.addReq_num(1);
        }
	}	
}
