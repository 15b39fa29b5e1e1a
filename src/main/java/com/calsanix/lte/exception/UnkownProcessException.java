/*
 * An unchecked exception that carries a message and the cause it wraps.
 */
package com.calsanix.lte.exception;

/**
 * Unchecked, so it can leave methods that declare nothing (e.g. a decoder's decode).
 */
public class UnkownProcessException extends RuntimeException {
	private static final long serialVersionUID = -3178246145286574213L;

	public UnkownProcessException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
