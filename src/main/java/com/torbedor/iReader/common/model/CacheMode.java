/*
 * Lists four ways of combining cached and network data, and getRequstType maps each to an integer
 * request code.
 */
package com.torbedor.iReader.common.model;

public enum CacheMode {

	/**
	 * 先读取缓存，再请求网络数据
	 */
	CACHE_THEN_NET,

	/**
	 * 如果存在缓存，则读取缓存数据；反之请求网络数据
	 */
	CACHE_ELSE_NET,

	/**
	 * 读取缓存数据
	 */
	CACHE_ONLY,

	/**
	 * 请求网络数据
	 */
	NET_ONLY;

	public final int getRequstType() {
		switch (this) {
		case CACHE_ONLY:
			return 1;
		case NET_ONLY:
			return 10;
		case CACHE_ELSE_NET:
			return 13;
		// CACHE_THEN_NET is the only constant without its own case, so it reaches this branch and
		// returns 11.
		default:
			return 11;
		}
	}
}
