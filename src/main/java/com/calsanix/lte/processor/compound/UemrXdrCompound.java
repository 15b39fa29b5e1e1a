/*
 * Builds a compound UEMR record from one filled single UEMR. It copies the measurement fields and
 * the neighbour list and gives the record a fresh compound common part.
 */
package com.calsanix.lte.processor.compound;

import com.calsanix.lte.model.compound.XdrCompoundCommon;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR;
import com.calsanix.lte.model.compound.XdrCompoundSourceUEMR.XdrNeighborCell;
import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;

import java.util.ArrayList;
import java.util.List;

/**
 * MR联合XDR：由一条(已回填的)单接口UEMR生成
 */
public class UemrXdrCompound {

	/**
	 * Copies the UEMR's fields into a compound UEMR (xdrType 3, a new xdrId, the single's city, rat
	 * and user ids). No position is computed: longitude and latitude stay 0.
	 */
	public static XdrCompoundSourceUEMR compoundUEMR(XdrSingleSourceUEMR uemr) {
		// Neighbours keep their single-record order, and four fields of each are copied: PCI,
		// frequency, RSRP and RSRQ.
		List<XdrNeighborCell> neighbors = new ArrayList<XdrNeighborCell>();
		for (XdrSingleSourceUEMR.Neighbor n : uemr.getNeighbors()) {
			neighbors.add(new XdrNeighborCell(n.getNeighborCellPci(), n.getNeighborFreq(), n.getNeighborRSRP(),
					n.getNeighborRSRQ()));
		}
		XdrCompoundSourceUEMR cxdr = new XdrCompoundSourceUEMR(0, 0, uemr.getEnbID(), uemr.getCellID(), uemr.getTime(),
				uemr.getMRType(), uemr.getPhr(), uemr.getEnbReceivedPower(), uemr.getUlSinr(), uemr.getServingFreq(),
				uemr.getServingRsrp(), uemr.getServingRsrq(), uemr.getNeighborCellNumber(), neighbors);
		XdrSingleCommon c = uemr.getCommon();
		// User ids are copied as they stand after back-filling, so any id still unknown stays
		// unknown.
		XdrCompoundCommon common = new XdrCompoundCommon(0, c.getCity(), c.getRat(), (short) 3,
				XdrIDGenerater.getXdrID(), c.getImsi(), c.getImei(), c.getMsisdn());
		// The length can only be set once both parts exist, as the common part's body length plus
		// the UEMR body length.
		common.setLength(common.getBodyLength() + cxdr.getBodyLength());
		cxdr.setCommon(common);
		return cxdr;
	}
}
