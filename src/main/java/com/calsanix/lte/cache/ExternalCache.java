package com.calsanix.lte.cache;

public interface ExternalCache {
    public void log(long id);

    public void set(String register_time, String id, String registTime);

    public void set(String register_time, String id, String registTime, int expireTime);

    public String get(String register_time, String id);

    /**
     * Returns nothing; the result is delivered through the given handler instead.
     */
    public void getAsyn(String register_time, String id, ValueGetHandler valueGetHandler);
}
