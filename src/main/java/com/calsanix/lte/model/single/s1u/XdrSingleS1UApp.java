/*
 * Base for the S1-U application part, serialized last in the record.
 */
package com.calsanix.lte.model.single.s1u;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * S1U应用层部分，按业务公共部分的应用类型编码区分
 */
public abstract class XdrSingleS1UApp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Joins the app's fields: the app part is one "|" column of the S1U text line (the river maps
	 * it as the one field "app").
	 */
	public static final String _S1U_DELIMITER_ = ",";

	public abstract IoBuffer toIobuffer();

	/**
	 * Must equal the number of bytes toIobuffer returns, since the record sizes its buffer from
	 * it.
	 */
	public abstract int getBodyLength();

}
