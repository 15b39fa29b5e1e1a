/*
 * Declares a namespaced string key-value cache with optional per-entry expiry, a blocking get, and
 * a callback-based asynchronous get.
 */
package com.calsanix.lte.cache;

public interface ExternalCache {
    public void log(long id);

    public void set(String nameSpace, String key, String value);

    public void set(String nameSpace, String key, String value, int expireTime);

    public String get(String nameSpace, String key);

    public void getAsyn(String nameSpace, String key, ValueGetHandler valueGetHandler);
}
