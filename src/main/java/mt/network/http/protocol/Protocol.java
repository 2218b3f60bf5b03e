/*
 * Base for one API request. A subclass fills mConfig in config and returns the Retrofit call to
 * run, wrapped or not. getParameterizedType recovers its type argument for JSON parsing.
 */
package mt.network.http.protocol;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mt.network.http.respon.HttpResponse;

import retrofit2.Call;

public abstract class Protocol<T> {

    public ProtocolConfig mConfig = new ProtocolConfig();

    public Type getParameterizedType() {
        Type superType = getClass().getGenericSuperclass();
        // For class A extends Protocol<B> this yields B. A raw subclass, or one whose direct
        // superclass is not parameterized, gets null.
        if (!(superType instanceof ParameterizedType)) {  // 不是参数类型 则返回null
            return null;
        }

        Type[] actualTypes = ((ParameterizedType) superType).getActualTypeArguments();
        return actualTypes.length > 0 ? actualTypes[0] : null;
    }

    public abstract void config();

    public abstract Call<HttpResponse<T>> getFromNet();
    public Call<HttpResponse<T>> getFromNetByIP() {return null;}
    public Call<T> getFromNetWithoutWrap() { return null; }

}
