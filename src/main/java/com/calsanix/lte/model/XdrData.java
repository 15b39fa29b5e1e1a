/*
 * Common type for single and compound XDRs: each subclass gives its byte form as an array or
 * IoBuffer, its body length, and whether it is a single XDR.
 */
package com.calsanix.lte.model;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * XDR数据基类：单XDR与联合XDR
 */
public abstract class XdrData implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract byte[] toByteArray();

	public abstract IoBuffer toIobuffer();

	public abstract int getBodyLength();

	public abstract boolean isXdrSingle();

}
