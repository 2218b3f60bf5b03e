package com.dralavo.net.http.request;

/**
 * An empty key turns off both cache reads and cache writes for the request.
 */
public class CacheConfig {
	public boolean enabled = true;  // 返回数据是否为 HttpResponse 包装
	public String key;              // 缓存的key，有值才会缓存，否则忽略
}
