/*
 * Abstract serializable pair of an association ID (cxdrId) and an XDR ID, which subclasses inherit
 * as protected fields.
 */
package com.calsanix.lte.model;

import java.io.Serializable;

/**
 * XDR及关联ID映射
 **/
public abstract class XdrMapper implements Serializable {

    /**
     * 关联ID
     */
    protected String cxdrId;

    /**
     * XDR_ID
     */
    protected String xdrId;

    /**
     * Leaves both IDs null until the setters are called.
     */
    public XdrMapper() {}

    public XdrMapper(String cxdrId, String xdrId) {
        this.cxdrId = cxdrId;
        this.xdrId = xdrId;
    }

    public String getCxdrId() {
        return cxdrId;
    }

    public void setCxdrId(String cxdrId) {
        this.cxdrId = cxdrId;
    }

    public String getXdrId() {
        return xdrId;
    }

    public void setXdrId(String xdrId) {
        this.xdrId = xdrId;
    }
}
