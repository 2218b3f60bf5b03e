/*
 * Builds a ParameterizedType by hand from a raw class and its type arguments, so a generic target
 * such as List<T> can be described when T is only known at runtime. Equality and hashing compare
 * only the raw type and the arguments, and the owner type is always null.
 */
package mt.util.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 转换请求参数类型
 * 例如：返回值为{@code T}的时候，使用该类封装对象，标注T的具体类型
 */
public class ParameterizedTypeImpl implements ParameterizedType {
	private final Type[] args;
	private final Class raw;

	public ParameterizedTypeImpl(Class raw, Type[] args) {
		this.raw = raw;
		// A null argument array becomes an empty one, so getActualTypeArguments never returns null
		// for objects built here.
		this.args = args != null ? args : new Type[0];
	}

	@Override
	public boolean equals(Object object) {
		// Owner type is left out, so this matches any ParameterizedType with the same raw class
		// and the same arguments.
		return object instanceof ParameterizedType && raw.equals(((ParameterizedType) object).getRawType()) && Arrays.equals(args, ((ParameterizedType) object).getActualTypeArguments());
	}

	@Override
	public Type[] getActualTypeArguments() {
		return args;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}

	@Override
	public Type getRawType() {
		return raw;
	}

	@Override
	public int hashCode() {
		return raw.hashCode() * 31 + Arrays.hashCode(args);
	}

	public ParameterizedTypeImpl(ParameterizedType type) {
		raw = (Class<?>) type.getRawType();
		args = type.getActualTypeArguments();
	}

	public ParameterizedTypeImpl(Class raw, Type c ) {
		this.raw = raw;
		args = new Type[]{c};
	}
}
