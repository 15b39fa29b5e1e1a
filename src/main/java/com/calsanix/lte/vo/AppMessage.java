/*
 * Holds the single and compound XDRs decoded from one load; both lists start empty, are never
 * replaced, and the getters return them directly so callers add in place.
 */
package com.calsanix.lte.vo;

import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The single and compound XDRs of one application-layer load (XdrAppBytesDecoder).
 */
public class AppMessage {
	private final List<XdrSingleSource> xdrs = new ArrayList<XdrSingleSource>();
	private final List<XdrCompoundSource> cxdrs = new ArrayList<XdrCompoundSource>();

	public List<XdrSingleSource> getXdrs() {
		return xdrs;
	}

	public List<XdrCompoundSource> getCxdrs() {
		return cxdrs;
	}
}
