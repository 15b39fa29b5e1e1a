/*
 * Wraps one final reference to a cached value of any type.
 */
package com.calsanix.lte.cache.data;

/**
 * A value held in a DataStore.
 */
public class XdrCacheData<T> {

	private final T data;

	public XdrCacheData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}
