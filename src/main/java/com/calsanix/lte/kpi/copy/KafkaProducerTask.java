/*
 * Sends byte arrays from a shared queue to one Kafka topic. run drains every queued entry in each
 * pass and sends each with a null key, sleeping 1 ms when the queue is empty. The constructor also
 * starts a thread that logs the queue size once a minute.
 */
package com.calsanix.lte.kpi.copy;

import com.calsanix.lte.kafka.producer.KafkaProducer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class KafkaProducerTask implements Runnable {
	
	public static final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Thread countWork;
	String topic;
	String brokerList;
	BlockingQueue<byte[]> queue;
	
	public KafkaProducerTask(String topic, String brokerList,
			BlockingQueue<byte[]> queue,final String id) {
		super();
		this.topic = topic;
		this.brokerList = brokerList;
		this.queue = queue;
		// Logs once a minute, with the queue's size at that time.
		countWork = new Thread(new Runnable(){
			@Override
			public void run(){
				while(true){
					try {
						TimeUnit.MINUTES.sleep(1);
						System.out.println("["+ id + "][" + KafkaProducerTask.dateformat.format(new Date())+"]"
							+ "[目前queue="+queue.size()+"]");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		countWork.start();
	}

	
	@Override
	public void run() {
		KafkaProducer producer = new KafkaProducer();
		while (true){
			try {
				Collection<byte[]> list=new ArrayList<byte[]>();
				// drainTo does not block, so the else branch's short sleep keeps an empty queue
				// from spinning the loop at full speed.
				int count=queue.drainTo(list);
				if(count>0){
					for(byte[] item:list){
						producer.sendBytes(topic, null, item);
					}
				}else{
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {}
				}
				list.clear();
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
