/*
 * Holds the bounded hand-off queues between the input threads and the worker tasks. Every queue is
 * static, so all producers and consumers of one kind of message share one instance. Once CAPACITY
 * items are waiting, each queue blocks or refuses new ones, depending on the method the caller
 * uses.
 */
package com.calsanix.lte.processor.data;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.XDRRawDataSendReq;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * The queues between the inputs (SDTP server, Kafka consumers) and the tasks that LteMain starts.
 * Capacity: queue_capacity in sdtp.properties.
 */
public class QueueData {
	/**
	 * Declared before the queues because static initialisation runs in text order, so the setting
	 * is read before they are built; a value below 1 makes the ArrayBlockingQueue constructor
	 * throw.
	 */
	private static final int CAPACITY = SdtpConfig.getQueueCapacity();

	public static final ArrayBlockingQueue<NotifyXDRDataReq> MIX_XDR_FILE_OUTPUT_QUEUE = new ArrayBlockingQueue<NotifyXDRDataReq>(CAPACITY);
	public static final ArrayBlockingQueue<XDRRawDataSendReq> ORIGINAL_RAW_FILE_OUTPUT_QUEUE = new ArrayBlockingQueue<XDRRawDataSendReq>(CAPACITY);
	/** Header and load of a notify-XDR request. */
	public static final ArrayBlockingQueue<byte[]> PROCESS_XDR_DATA_QUEUE = new ArrayBlockingQueue<byte[]>(CAPACITY);
	public static final ArrayBlockingQueue<String> PROCESS_FTP_VOLTE_XDR_DATA_QUEUE = new ArrayBlockingQueue<String>(CAPACITY);
	public static final ArrayBlockingQueue<NotifyXDRDataReq> ORIGINAL_XDR_SDTP_OUTPUT_QUEUE = new ArrayBlockingQueue<NotifyXDRDataReq>(CAPACITY);
	public static final ArrayBlockingQueue<XDRRawDataSendReq> ORIGINAL_RAW_SDTP_OUTPUT_QUEUE = new ArrayBlockingQueue<XDRRawDataSendReq>(CAPACITY);
	public static final ArrayBlockingQueue<NotifyXDRDataReq> ORIGINAL_XDR_FILE_OUTPUT_QUEUE = new ArrayBlockingQueue<NotifyXDRDataReq>(CAPACITY);
	public static final ArrayBlockingQueue<NotifyXDRDataReq> ORIGINAL_XDR_EMPTY_OUTPUT_QUEUE = new ArrayBlockingQueue<NotifyXDRDataReq>(CAPACITY);
	public static final ArrayBlockingQueue<NotifyXDRDataReq> EXAMINE_XDR_FILE_OUTPUT_QUEUE = new ArrayBlockingQueue<NotifyXDRDataReq>(CAPACITY);
}
