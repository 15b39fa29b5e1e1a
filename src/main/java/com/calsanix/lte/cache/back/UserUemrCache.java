/*
 * Caches a GeoUtil.Point per string key in a DataStore with caller-supplied size and expiry
 * settings; load returns null and removals trigger no action.
 */
package com.calsanix.lte.cache.back;

import com.calsanix.common.cache.DataStore;
import com.calsanix.lte.utils.GeoUtil;
import com.google.common.cache.RemovalNotification;

public class UserUemrCache extends DataStore<GeoUtil.Point> {

	public UserUemrCache(long maxSize, String expireAfterWrite, String expireAfterAccess) {
		super(maxSize, expireAfterWrite, expireAfterAccess);
	}

	public void onRemoval(RemovalNotification<String, GeoUtil.Point> notification) {}

	@Override
	public GeoUtil.Point load(String key) throws Exception {
		return null;
	}

}
