/*
 * Stores and reads string values in Redis under keys joined as nameSpace:key, and counts gets,
 * hits and sets in atomic counters that log reports. getAsyn runs the blocking get on the common
 * fork-join pool and reports the outcome to a handler through an error code.
 */
package com.calsanix.lte.cache;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.RedisClient;

/**
 * ExternalCache on Redis: the key of (nameSpace, key) is "nameSpace:key". The pooled client is
 * thread-safe and connects on first use.
 */
public class RedisExternalCache implements ExternalCache {
	private static final Logger logger = LoggerFactory.getLogger(RedisExternalCache.class);

	private final RedisClient redis;
	/**
	 * These counters only grow, and every caller shares them, so they are atomic.
	 */
	private final AtomicLong gets = new AtomicLong();
	private final AtomicLong hits = new AtomicLong();
	private final AtomicLong sets = new AtomicLong();

	public RedisExternalCache(String host, int port) {
		redis = RedisClient.create(host, port);
	}

	/**
	 * Logs the gets, hits and sets done so far, labelled with id.
	 */
	@Override
	public void log(long id) {
		logger.info("redis cache {}: get {}, hit {}, set {}", id, gets.get(), hits.get(), sets.get());
	}

	@Override
	public void set(String nameSpace, String key, String value) {
		sets.incrementAndGet();
		redis.set(nameSpace + ":" + key, value);
	}

	/**
	 * expireTime in seconds.
	 */
	@Override
	public void set(String nameSpace, String key, String value, int expireTime) {
		sets.incrementAndGet();
		// SETEX stores the value and its time to live in one command, so the key never exists
		// without its expiry.
		redis.setex(nameSpace + ":" + key, expireTime, value);
	}

	/**
	 * null when the key is not there.
	 */
	@Override
	public String get(String nameSpace, String key) {
		gets.incrementAndGet();
		String value = redis.get(nameSpace + ":" + key);
		if (value != null) {
			// A hit is any non-null value, so hits never exceeds gets.
			hits.incrementAndGet();
		}
		return value;
	}

	/**
	 * The handler gets errCode 0 with the value (null when absent), or -1 with null when Redis fails.
	 */
	@Override
	public void getAsyn(String nameSpace, String key, ValueGetHandler valueGetHandler) {
		CompletableFuture.runAsync(() -> {
			String value;
			try {
				// Going through get means async reads are counted the same way as sync ones.
				value = get(nameSpace, key);
			} catch (RuntimeException e) {
				logger.warn("redis get {}:{} failed ({})", nameSpace, key, e.toString());
				// Returning right after the error callback keeps the handler from being called
				// twice.
				valueGetHandler.onValueReturn(nameSpace, key, null, -1);
				return;
			}
			valueGetHandler.onValueReturn(nameSpace, key, value, 0);
		});
	}
}
