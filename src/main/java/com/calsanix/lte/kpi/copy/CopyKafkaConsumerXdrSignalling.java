/*
 * Samples binary XDR records from Kafka, at most 3000 per minute of record start time, and writes
 * them as hex lines into one file per minute. Each instance reads the start time at an offset
 * chosen by the interface-type byte, hex-encodes the record and puts it on the static queue. The
 * single static worker buffers lines by minute and writes out the oldest minute once three are
 * held. The sampling counters and the queue are static, so all instances share one window and one
 * output stream.
 */
package com.calsanix.lte.kpi.copy;

import com.calsanix.lte.kafka.consumer.KafkaConsumerHandler;
import com.calsanix.lte.kpi.config.KPIConfig;
import com.calsanix.lte.kpi.util.ConvertUtils;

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

import org.apache.commons.codec.binary.Hex;

public class CopyKafkaConsumerXdrSignalling  implements KafkaConsumerHandler{
	
	/**
	 * Per-thread instances, because SimpleDateFormat is not thread-safe and both the worker and
	 * the count threads format with it.
	 */
	public static final ThreadLocal<SimpleDateFormat> dateformat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss"));
	private static final BlockingQueue<CopyValue> queue ;
	private static final Thread worker;
	private Thread countWork;
	private final AtomicInteger get_count_second = new AtomicInteger();
	private  boolean count_work = KPIConfig.getCountWork();
	
	static{
		// Bounded to 10000 entries, so queue.put in filterAndFetch blocks the Kafka caller while
		// the worker is behind.
		queue = new ArrayBlockingQueue<CopyValue>(10000);
		worker = new Thread(new Runnable(){
			
			// Maps a minute number to (arrival sequence -> hex line) for the minutes still being
			// buffered.
			private  Map<Long,Map<Long,String>> total;
			private  long seq=0L;
		
			BufferedOutputStream copy_xdr_write;
			
			
			 @Override
			 public void run(){
				 total=new HashMap<Long,Map<Long,String>>();
				 CopyValue data = null;
				 System.out.println("[SIGNAL WORKER RUNING]");
				 // After a flush this holds the second-oldest buffered minute, and records older
				 // than it are dropped.
				 long min=0;
				 while(true){
					 try {
							 synchronized (queue) {
								 if((data = queue.poll()) == null){
									// Woken by the notify after queue.put; a wake-up with data
									// still null goes straight to the size check.
									queue.wait();	
								 }
							 }
							 if(data!=null){
								seq++;
								long time = data.getTime();
								if(time>=min){
									Map<Long,String> values=total.get(time);
										if(values!=null){
											values.put(seq, data.getData());
										}else{
											Map<Long,String> v=new HashMap<Long,String>();
											v.put(seq, data.getData());
											total.put(time, v);
										}
								}else{
									System.out.println("drop "+time);
								}
								
								
								
							 }
							 // once more than two minutes are buffered, write out the oldest one
							 if(total.size()>2){
								 
								 // With keys 100, 101 and 102, minute 100 is written out and min
								 // becomes 101.
								 Object[] arr=total.keySet().toArray();
								 Arrays.sort(arr);
								 Long outTime=(Long) arr[0];
								 min=(Long) arr[1];
								 Map<Long,String> outData=total.remove(outTime);
								 flush(outData,outTime);
							 }
						} catch (Exception e) {
							e.printStackTrace();
						}
				 }
			  }
			 public void flush(Map<Long,String> outData,long outTime) throws Exception{
				 System.out.println("[Flash Copy XDR TO TXT...]");
				  
				 // The minute number is turned back into milliseconds, so the file name ends with
				 // that minute's start time.
				 String curr_date =dateformat.get().format(outTime*60*1000);
				 Iterator<String> iter=outData.values().iterator();
				 try {
					 while(iter.hasNext()){
						 String v=iter.next()+"\n";
						 copy_xdr_write = write(copy_xdr_write, KPIConfig.getCopyXdrOutFile()+curr_date, v.getBytes());
					 
					  }
				 } finally {
					 // also after a failed write, so the next minute opens its own file
					 if(copy_xdr_write!=null){
						 BufferedOutputStream out=copy_xdr_write;
						 copy_xdr_write=null;
						 close(out, KPIConfig.getCopyXdrOutFile()+curr_date);
					 }
				 }
			  }
		 
			// Opens the file, creating parent directories, on the first line of a minute; the
			// caller must keep the returned stream for later lines.
			public BufferedOutputStream write(BufferedOutputStream out , String path, byte[] data) throws Exception{ 
				if(out == null){
					File f = new File(path);
					if(!f.getParentFile().exists()){
						f.getParentFile().mkdirs();
					}
					out = new BufferedOutputStream(new FileOutputStream(f));
				}
				out.write(data);
				return out;
			}
			 
			public void close(BufferedOutputStream out ,String path) throws Exception{
				try {
					out.flush();
				} finally {
					out.close();
				}
				File target = new File(path);
				// The .txt name is given only after close, so a reader that picks up .txt files
				// never sees a partly written minute.
				target.renameTo(new File(target.getPath() + ".txt"));
			}

		});
		worker.start();
		
	}
	
	
	public CopyKafkaConsumerXdrSignalling(final String id) {
		super();
		if(count_work){
			countWork = new Thread(new Runnable(){
				@Override
				public void run(){
					while(true){
						try {
							TimeUnit.MINUTES.sleep(1);
							// The average per second is the integer count for the last minute
							// divided by 60, e.g. 1800 gives 30. The counter is read and reset in
							// one step.
							int c=get_count_second.getAndSet(0);
							System.out.println("["+id+"]["+dateformat.get().format(new Date())+"]["+"消费量get_count_second="+c+",每秒second="+(c/60)+"]"+"[目前queue="+queue.size()+"]");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			countWork.start();
		}
		System.out.println("[READ WORKING]["+this.hashCode()+"]");
		}
	@Override
	public void messageReceived(byte[] message) throws Exception {
			if(count_work){
				get_count_second.incrementAndGet();
			}
			filterAndFetch(message);
			
	}
	
	/**
	 * Static sampling state: records taken in the current minute, whether that minute is set, the
	 * last record's minute and the minute being copied.
	 */
	static int count=0;
	static boolean flag=false;
	static long time=0;
	static long date=0;
	private ConvertUtils con=new ConvertUtils();
	public void filterAndFetch(byte[] data) {
		long startdate=0;
		int cursor = -1;
		// The cursor reaches 13, the interface-type byte, then drops back to 8 as the base for the
		// start-time offset.
		cursor = cursor + 9;
		cursor = cursor + 4;
		cursor = cursor + 1;
		// the interface type decides where the start time field begins
		int interf = data[cursor] & 0xff;	
		cursor = cursor - 5;
		if (interf == 20 || interf == 21 || interf == 22 || interf == 23 || interf == 24) {
			cursor = cursor + 54;
			// For interfaces 20 to 24 the eight bytes at indexes 63 to 70 are read and turned from
			// milliseconds into a minute number.
			startdate=con.getLong(new byte[]{data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor]});
			time=startdate/60/1000;
		}else{
			// S1-U (11) holds its start time at record offset 138, after its mobile and app type parts;
			// UEMR (3) at 69 and cell MR (4) at 62, after their MME and cell ids
			cursor = cursor + (interf == 11 ? 138 : interf == 3 ? 69 : interf == 4 ? 62 : 55);
			startdate=con.getLong(new byte[]{data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor],data[++cursor]});
			time=startdate/60/1000;
		}
		// The first record fixes the minute the copy starts at.
		if(!flag){
			date=time;
			flag=true;
		}
		
		// copy at most 3000 records per minute, then move on to the next minute
		if(count==3000 || time>date){
			// A newer minute also moves the window, so a minute with fewer than 3000 records does
			// not stop the copy.
			date=Math.max(date+1, time);
			count=0;
		}
		
		// Example: at date 100 with count 3000, the next minute-100 record sets date to 101 and is
		// dropped, as are the later ones for minute 100.
		if( time==date && count<3000){
			count++;
			String str=Hex.encodeHexString(data);
			CopyValue cv=new CopyValue();
			cv.setTime(date);
			cv.setData(str);
			try {
				queue.put(cv);
				synchronized (queue) {
					queue.notify();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}
}
