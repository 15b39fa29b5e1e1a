/*
 * Serializable base for the packets of a raw record; each subclass reports its capture time
 * through getTime.
 */
package com.calsanix.lte.model.raw;

import java.io.Serializable;

/**
 * One packet of a raw record.
 */
public abstract class XdrRawPayload implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract long getTime();
}
