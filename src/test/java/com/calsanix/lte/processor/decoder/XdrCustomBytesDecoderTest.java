/*
 * XdrCustomBytesDecoder is checked on both message kinds. Each case serialises a model behind one
 * leading type byte and decodes the backing array. A type-100 body must fill only the MR map, and
 * a type-20 body only the XDR list.
 */
package com.calsanix.lte.processor.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsanix.lte.model.compound.XdrUEMRSimple;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.vo.compound.CompMessage;

import java.util.Date;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

/**
 * The compounders' Kafka message: [type][body]; 100 is a UEMR position, any other type a single XDR.
 */
public class XdrCustomBytesDecoderTest {

	private final XdrCustomBytesDecoder decoder = new XdrCustomBytesDecoder();

	@Test
	public void uemrPositionAndSingleXdr() {
		XdrUEMRSimple uemr = new XdrUEMRSimple("460001234567890", 113.25, 23.125, 1500000000000L);
		// The buffer holds exactly one type byte plus the body, so array() passes no spare
		// trailing bytes to the decoder.
		IoBuffer buffer = IoBuffer.allocate(1 + uemr.getBodyLength());
		buffer.put((byte) 100).put(uemr.toByteArray());
		CompMessage mr = decoder.decode(buffer.array());
		// The decoded position is keyed by the time given to the constructor.
		assertTrue(mr.getMrInfos().containsKey(1500000000000L));
		assertTrue(mr.getXdrs().isEmpty());

		byte[] ip = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 1 };
		XdrSingleSourceDIA dia = new XdrSingleSourceDIA(new Date(1500000000000L), new Date(1500000001000L), (short) 1,
				(short) 0, ip, 3868, ip, 3868, 2001L, 0L, "a.realm", "b.realm", "a.host", "b.host");
		// The header length, 54 plus the DIA body length, also sizes the buffer below, so header
		// and body fill it exactly.
		XdrSingleCommon common = new XdrSingleCommon(54 + dia.getBodyLength(), "755", (short) 20, new byte[16], (short) 6,
				"460001234567890", "", "8613800000001");
		dia.setCommon(common);
		buffer = IoBuffer.allocate(1 + common.getLength());
		buffer.put((byte) 20).put(common.toByteArray()).put(dia.toByteArray());
		CompMessage single = decoder.decode(buffer.array());
		assertEquals(1, single.getXdrs().size());
		assertEquals(dia.toString(), single.getXdrs().get(0).toString());
		assertTrue(single.getMrInfos().isEmpty());
	}
}
