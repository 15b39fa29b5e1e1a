/*
 * Serializable contract that turns a raw byte payload into a caller-typed result.
 */
package com.calsanix.lte.processor.decoder;

import java.io.Serializable;

public interface IDecoder extends Serializable{

	public <T> T decode(byte[] load);
	
}
