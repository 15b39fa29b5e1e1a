/*
 * Sends compounded XDR records over an SDTP connection and republishes single, uncompounded XDR
 * records to a Kafka retry topic. Compound records go straight to the SDTP send handler started in
 * the constructor. Single records are re-encoded as one interface-type byte followed by the common
 * and body bytes, then sent to the first retry topic whose flag is 1. The flags come from
 * SdtpConfig unless the topic constructor overrides them, and close() shuts the handler down
 * before the producer.
 */
package com.calsanix.lte.processor.compound;

import com.calsanix.lte.config.SdtpConfig;
import com.calsanix.lte.kafka.producer.KafkaProducer;
import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.sdtp.client.SdtpClientLteSendHandler;
import com.calsanix.lte.sdtp.client.SdtpLteClient;
import com.calsanix.lte.vo.compound.CompInfo;
import com.calsanix.lte.vo.compound.CompStatisInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.mina.core.buffer.IoBuffer;

public class XdrCompoundSender {

	private KafkaProducer producer;
	private SdtpClientLteSendHandler handler;

	private final String signal_cxdr_with_uemr_tryagain = "signal-cxdr-with-uemr-tryagain";
	private final String volteonly_cxdr_tryagain = "volteonly-cxdr-tryagain";
	private final String voltesignal_cxdr_tryagain = "voltesignal-cxdr-tryagain";

	/**
	 * A flag of 1 selects a retry topic; send(XdrSingleSource) checks them in declaration order,
	 * so only the first flag set to 1 counts.
	 */
	private int VolteComp = SdtpConfig.getVolteComp();
	private int VoltesignalComp = SdtpConfig.getVolteSignalComp();
	private int SignalWithUemrComp = SdtpConfig.getSignalWithUemrComp();

	public XdrCompoundSender(SdtpLteClient client, KafkaProducer producer) {

		this.producer = producer;
		this.handler = client.startAndGetHandler();
	}

	/**
	 * For the compounder of one topic: its records go back to that topic's -tryagain topic only,
	 * whatever the flags say (with several flags on, they would all go to the first one's topic).
	 */
	public XdrCompoundSender(SdtpLteClient client, KafkaProducer producer, String topic) {
		this(client, producer);
		// Example: topic "volteonly-cxdr" gives "volteonly-cxdr-tryagain", which sets VolteComp to
		// 1 and the other two flags to 0; a topic matching none of them clears all three, so
		// single records are then never published.
		VolteComp = volteonly_cxdr_tryagain.equals(topic + "-tryagain") ? 1 : 0;
		VoltesignalComp = voltesignal_cxdr_tryagain.equals(topic + "-tryagain") ? 1 : 0;
		SignalWithUemrComp = signal_cxdr_with_uemr_tryagain.equals(topic + "-tryagain") ? 1 : 0;
	}

	public void send(XdrCompoundSource cxdr) {

		handler.doCompDataSendReq(cxdr);
	}

	public void send(XdrSingleSource xdr) {

		String imsi = xdr.getCommon().getImsi();
		String msisdn = xdr.getCommon().getMsisdn();

		// Records without an MSISDN are dropped, even when the chosen topic is keyed by IMSI.
		if (StringUtils.isNotBlank(msisdn)) {

			// 协议类型
			byte type = (byte) xdr.getCommon().getInterface();
			// The +1 reserves room for the interface-type byte written before the two encoded
			// parts.
			IoBuffer buffer = IoBuffer.allocate(xdr.getCommon().getBodyLength() + xdr.getBodyLength() + 1);
			buffer.put(type);
			buffer.put(xdr.getCommon().toByteArray());
			buffer.put(xdr.toByteArray());
			buffer.flip();

			if (VolteComp == 1) {
				// The VoLTE retry topics are keyed by MSISDN, while the signal-with-UEMR topic
				// below is keyed by IMSI.
				producer.sendBytes(volteonly_cxdr_tryagain, msisdn, buffer.array());

			} else if (VoltesignalComp == 1) {
				producer.sendBytes(voltesignal_cxdr_tryagain, msisdn, buffer.array());

			} else if (SignalWithUemrComp == 1) {
				producer.sendBytes(signal_cxdr_with_uemr_tryagain, imsi, buffer.array());
			}
		}
	}


	public void send(CompInfo compInfo) {

		List<XdrCompoundSource> cxdrs = compInfo.getCxdrs();
		// Compound records are sent before single ones, and a null or empty list is skipped.
		if (cxdrs != null && cxdrs.size() > 0) {
			for (XdrCompoundSource cxdr : cxdrs) {
				send(cxdr);
			}
		}
		
		List<XdrSingleSource> xdrs = compInfo.getXdrs();
		if (xdrs != null && xdrs.size() > 0) {
			for (XdrSingleSource xdr : xdrs) {
				send(xdr);
			}
		}
	}

	public void close() {
		handler.close();
		producer.close();
	}

	public CompStatisInfo getCompStatisInfo() {

		return handler.getCompStatisInfo();
	}

	public static void main(String args[]) {

		SdtpLteClient client = new SdtpLteClient();
		KafkaProducer producer = new KafkaProducer();

		XdrCompoundSender sender = new XdrCompoundSender(client, producer);

		sender.close();
		client.close();
	}
}
