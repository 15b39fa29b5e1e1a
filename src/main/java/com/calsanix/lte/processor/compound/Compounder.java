/*
 * Base type of the per-key compounders used by the compound task. A subclass turns one key's
 * arrival-ordered messages into CompInfo results, and it must remain Serializable.
 */
package com.calsanix.lte.processor.compound;

import java.io.Serializable;
import java.util.List;

import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.vo.compound.CompInfo;

import scala.Tuple2;

/**
 * 合成器：把同一KEY的全部消息合成为CompInfo(联合XDR + 留待下一批的单XDR)
 */
public abstract class Compounder implements Serializable {

	private static final long serialVersionUID = -3361585386047012472L;

	/**
	 * @param t KEY和该KEY按到达顺序排列的消息(XdrCustomBytesDecoder的输入格式)
	 */
	public abstract Iterable<CompInfo> call(Tuple2<String, Iterable<byte[]>> t) throws Exception;

	/**
	 * The start time that a key's leftovers are cut from: the latest main record's, or, where the key
	 * has no main record (maxStartTime still Long.MIN_VALUE), its newest record's.
	 */
	static long cutoffStart(long maxStartTime, List<XdrSingleSource> xdrs) {
		// Example: with no main record and start times 100, 250 and 180 the result is 250; an
		// empty list leaves Long.MIN_VALUE.
		if (maxStartTime == Long.MIN_VALUE) {
			for (XdrSingleSource xdr : xdrs) {
				maxStartTime = Math.max(xdr.getProduceStartTime(), maxStartTime);
			}
		}
		return maxStartTime;
	}
}
