package com.dralavo.net.http.request;

import java.lang.reflect.Type;

/**
 * Base of the JSON requests: the cache settings and the type the reply's data is read as.
 */
public abstract class BaseRequest {

	public CacheConfig cacheConfig = new CacheConfig();

	public abstract Type getDataType();
}
