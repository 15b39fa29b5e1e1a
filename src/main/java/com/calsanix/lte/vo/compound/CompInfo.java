/*
 * Result of compounding one key: joined compound XDRs plus single XDRs held back for the next
 * batch. Both lists start empty and the getters return them for callers to fill; Java
 * serialization needs the elements serializable too.
 */
package com.calsanix.lte.vo.compound;

import com.calsanix.lte.model.compound.XdrCompoundSource;
import com.calsanix.lte.model.single.XdrSingleSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个KEY的合成结果：联合XDR，以及未合成、留待下一批的单XDR
 */
public class CompInfo implements Serializable {

	private static final long serialVersionUID = -7768203461585264519L;

	private List<XdrCompoundSource> cxdrs = new ArrayList<XdrCompoundSource>();
	private List<XdrSingleSource> xdrs = new ArrayList<XdrSingleSource>();

	public List<XdrCompoundSource> getCxdrs() {
		return cxdrs;
	}

	public List<XdrSingleSource> getXdrs() {
		return xdrs;
	}
}
