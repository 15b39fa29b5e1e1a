/*
 * Checked exception with optional detail message, named for an unrecognised SDTP message type.
 */
package com.calsanix.lte.exception;

public class UnknowSdtpMessageType extends Exception {
	private static final long serialVersionUID = 7270214673162218631L;
	
	public UnknowSdtpMessageType() {
		super();
	}

	public UnknowSdtpMessageType(String msg) {
		super(msg);
	}
}
