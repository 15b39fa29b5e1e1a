/*
 * Checked exception with an optional detail message, named for an unrecognised LTE interface.
 */
package com.calsanix.lte.exception;

public class UnknowLteInterface extends Exception {
    private static final long serialVersionUID = 7270214673162218631L;

    public UnknowLteInterface() {
        super();
    }

    public UnknowLteInterface(String msg) {
        super(msg);
    }
}
