/*
 * A singleton with two bounded queues, one for single XDRs and one for compound XDRs. Both static
 * output methods return at once while their flag is off. Otherwise they build a type-5 request
 * whose load is a marker byte followed by the record bytes, and they block until the queue has
 * room. Each header takes its sequence number from the client's shared counter, so these requests
 * are numbered in the same series as the client's other messages.
 */
package com.calsanix.lte.sdtp.tosdtp;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceS1U;
import com.calsanix.lte.processor.decoder.XdrAppBytesDecoder;
import com.calsanix.lte.sdtp.client.SdtpClientLteIoHandler;
import com.calsanix.lte.sdtp.model.NotifyXDRDataReq;
import com.calsanix.lte.sdtp.model.SdtpHeader;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Turns filled single XDRs and compound XDRs into type-5 requests for the SDTP client, loads in
 * the application-layer form that XdrAppBytesDecoder reads (a marker byte before the record), which
 * drains the single queue (is_output_filled_xdr_2_sdtp) and the compound queue
 * (is_output_original_cxdr_2_sdtp). Each output queues only while its flag is on, since without it
 * nothing drains the queue.
 */
public class SdtpToSdtpOutputTools {

	private static SdtpToSdtpOutputTools instance = new SdtpToSdtpOutputTools();

	/**
	 * Both capacities are read from SdtpConfig once, when the class initializes.
	 */
	private final BlockingQueue<NotifyXDRDataReq> singleQueue = new ArrayBlockingQueue<NotifyXDRDataReq>(SdtpConfig.getQueueCapacity());
	private final BlockingQueue<NotifyXDRDataReq> compQueue = new ArrayBlockingQueue<NotifyXDRDataReq>(SdtpConfig.getQueueCapacity());

	public static SdtpToSdtpOutputTools getInstance() {
		return instance;
	}

	/**
	 * One record per request: marker SINGLE, then S1U whole, any other as its common part followed
	 * by its body.
	 */
	public static void output(XdrSingleSource xdr) {
		if (!SdtpConfig.IS_OUTPUT_FILLED_XDR_2_SDTP) {
			return;
		}
		// An S1U record gives a load of 1 + its own length. Any other record gives 1 + common
		// length + body length; for example, a 40-byte common part and a 60-byte body give 101
		// bytes.
		byte[] load = xdr instanceof XdrSingleSourceS1U ? concat(XdrAppBytesDecoder.SINGLE, xdr.toByteArray(), new byte[0])
				: concat(XdrAppBytesDecoder.SINGLE, xdr.getCommon().toByteArray(), xdr.toByteArray());
		put(instance.singleQueue, createReq(load));
	}

	public static void output(XdrCompoundSource cxdr) {
		if (!SdtpConfig.IS_OUTPUT_ORIGINAL_CXDR_2_SDTP) {
			return;
		}
		put(instance.compQueue, instance.createCompXdrDataSendReq(cxdr));
	}

	/**
	 * One compound XDR per request: marker COMPOUND, then its common part followed by its body, as
	 * XdrCompBytesDecoder reads it.
	 */
	public NotifyXDRDataReq createCompXdrDataSendReq(XdrCompoundSource cxdr) {
		return createReq(concat(XdrAppBytesDecoder.COMPOUND, cxdr.getCommon().toByteArray(), cxdr.toByteArray()));
	}

	private static NotifyXDRDataReq createReq(byte[] load) {
		NotifyXDRDataReq req = new NotifyXDRDataReq(load);
		// Total length 9 + load, type 5, one record. For a 101-byte load the total length is 110.
		req.setHeader(new SdtpHeader(9 + load.length, 5, SdtpClientLteIoHandler.SEQ.incrementAndGet(), (short) 1));
		return req;
	}

	private static byte[] concat(short marker, byte[] common, byte[] body) {
		// The cast keeps the low 8 bits of the marker. The buffer is allocated at the exact size,
		// so array() is exactly the load with no flip needed.
		return IoBuffer.allocate(1 + common.length + body.length).put((byte) marker).put(common).put(body).array();
	}

	private static void put(BlockingQueue<NotifyXDRDataReq> queue, NotifyXDRDataReq req) {
		try {
			queue.put(req);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the request is dropped rather than queued.
			Thread.currentThread().interrupt();
		}
	}

	public BlockingQueue<NotifyXDRDataReq> getSingleQueue() {
		return singleQueue;
	}

	public BlockingQueue<NotifyXDRDataReq> getCompQueue() {
		return compQueue;
	}
}
