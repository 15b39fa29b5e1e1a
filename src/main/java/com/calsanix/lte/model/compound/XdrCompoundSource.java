/*
 * Base for a compound XDR record: a shared common part held beside the subclass's own fields,
 * which toStringArr emits as two strings.
 */
package com.calsanix.lte.model.compound;

import com.calsanix.lte.model.XdrData;

/**
 * 联合XDR数据
 */
public abstract class XdrCompoundSource extends XdrData {

    XdrCompoundCommon common;

    public XdrCompoundCommon getCommon() {
        return common;
    }

    public void setCommon(XdrCompoundCommon common) {
        this.common = common;
    }

    /**
     * 把联合XDR转为String数组
     * 格式:
     * 1条XdrCompoundCommon的字符串
     * 2条XdrCompoundSource子类的字符串
     * @return
     */
    public String[] toStringArr(){

        // Element 0 is the common part and element 1 is this subclass's toString(); a
        // NullPointerException is thrown if setCommon was never called.
        return new String[]{common.toString(),this.toString()};

    }

    /**
     * Marks every compound record as not single.
     */
    @Override
    public boolean isXdrSingle(){
        return false;
    }

}
