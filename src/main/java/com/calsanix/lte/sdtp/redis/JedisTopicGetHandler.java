/*
 * Callback that receives a message together with its type string.
 */
package com.calsanix.lte.sdtp.redis;

public interface JedisTopicGetHandler {
	public void onReceive(String type,String msg);
}
