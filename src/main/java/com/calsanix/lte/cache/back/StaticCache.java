/*
 * Keeps one counter per string key in a DataStore, each an AtomicLong wrapped in XdrCacheData.
 * load supplies a fresh zero counter for a key it is asked for. asMap exposes the entries so the
 * counts can be read or iterated, and invalidateAll empties the cache.
 */
package com.calsanix.lte.cache.back;

import com.calsanix.common.cache.DataStore;
import com.calsanix.lte.cache.data.XdrCacheData;
import com.google.common.cache.RemovalNotification;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 统计计数缓存，每个KEY对应一个计数器
 */
public class StaticCache extends DataStore<XdrCacheData<AtomicLong>> {
	/**
	 * 构造函数
	 */
	public StaticCache() {
		super(-1, "-1", "-1");
	}

	/**
	 * 构造函数
	 * 
	 * @param maxCacheRecord
	 * @param expireAfterWrite
	 * @param expireAfterAccess
	 */
	public StaticCache(long maxCacheRecord, String expireAfterWrite, String expireAfterAccess) {
		super(maxCacheRecord, expireAfterWrite, expireAfterAccess);
	}

	/**
	 * Removed counters are dropped without any further action.
	 */
	public void onRemoval(RemovalNotification<String, XdrCacheData<AtomicLong>> notification) {}

	@Override
	public XdrCacheData<AtomicLong> load(String key) throws Exception {
		return new XdrCacheData<AtomicLong>(new AtomicLong(0));
	}

	/**
	 * 获取Map数据
	 * 
	 * @return
	 */
	public ConcurrentMap<String, XdrCacheData<AtomicLong>> asMap() {
		return this.cache.asMap();
	}

	/**
	 * 清空缓存
	 */
	public void invalidateAll() {
		this.cache.invalidateAll();
	}

}
