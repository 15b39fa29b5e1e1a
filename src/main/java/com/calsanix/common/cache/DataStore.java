/*
 * Builds a Guava loading cache from a size limit and two expiry strings, sends every miss to the
 * subclass's load and every eviction to the subclass, which is registered as the removal listener.
 * The constructor must finish before get is called. seconds turns each expiry string into seconds,
 * and -1 turns that expiry off.
 */
package com.calsanix.common.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;

import java.util.concurrent.TimeUnit;

/**
 * A Guava LoadingCache whose misses are filled by load(key) and whose evictions go to
 * onRemoval(). maxRecords below 0 means no size limit; the expiry strings are "30s", "10m", "1h"
 * or "2d", and "-1" means no expiry.
 */
public abstract class DataStore<T> implements RemovalListener<String, T> {

	/**
	 * Assigned once by the constructor and then read by get.
	 */
	protected LoadingCache<String, T> cache;

	public DataStore(long maxRecords, String expireAfterWrite, String expireAfterAccess) {
		CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
		if (maxRecords >= 0) {
			builder.maximumSize(maxRecords);
		}
		long write = seconds(expireAfterWrite);
		long access = seconds(expireAfterAccess);
		if (write >= 0) {
			builder.expireAfterWrite(write, TimeUnit.SECONDS);
		}
		if (access >= 0) {
			builder.expireAfterAccess(access, TimeUnit.SECONDS);
		}
		// Registering this as the listener means the subclass's onRemoval is called for size
		// evictions and for time evictions alike.
		cache = builder.removalListener(this).build(new CacheLoader<String, T>() {
			@Override
			public T load(String key) throws Exception {
				return DataStore.this.load(key);
			}
		});
	}

	public abstract T load(String key) throws Exception;

	/**
	 * The cached or loaded value; null when load returns null.
	 */
	public T get(String key) {
		try {
			return cache.getUnchecked(key);
		} catch (CacheLoader.InvalidCacheLoadException e) {
			return null;
		}
	}

	static long seconds(String time) {
		// Any leading minus, such as "-1" or "-5m", means no expiry.
		if (time.startsWith("-")) {
			return -1;
		}
		// The last character is the unit and the rest is the count: "10m" gives n = 10, and the
		// 'm' case turns that into 600 seconds.
		long n = Long.parseLong(time.substring(0, time.length() - 1));
		switch (time.charAt(time.length() - 1)) {
		case 'd':
			return TimeUnit.DAYS.toSeconds(n);
		case 'h':
			return TimeUnit.HOURS.toSeconds(n);
		case 'm':
			return TimeUnit.MINUTES.toSeconds(n);
		case 's':
			return n;
		default:
			throw new IllegalArgumentException("expiry: " + time);
		}
	}
}
