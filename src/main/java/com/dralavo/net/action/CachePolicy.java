package com.dralavo.net.action;

/**
 * With CACHE_NET the callback can be called twice, first from the cache and then from the network.
 */
public enum CachePolicy {
    ONLY_CACHE, 	// 只读取 Cache
    ONLY_NET,   	// 只读取 Net

    CACHE_NET   	// 先读取 Cache, 再读取 Net
}
