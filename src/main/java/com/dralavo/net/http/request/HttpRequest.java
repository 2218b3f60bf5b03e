package com.dralavo.net.http.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request whose reply's data is read as T, the type argument of the concrete request class.
 */
public abstract class HttpRequest<T> extends BaseRequest {

	@Override
	public Type getDataType() {
		return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
