/*
 * Callback for an asynchronous lookup's result: namespace, key, value and error code.
 */
package com.calsanix.lte.cache;

public interface ValueGetHandler {
    public void onValueReturn(String nameSpace,String key,String value,int errCode);
}
