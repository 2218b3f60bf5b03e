/*
 * Wraps the next Retrofit body converter so an empty body becomes null instead of reaching the
 * parser. It is registered first and looks up the following factory for the same type. It
 * intercepts only a contentLength of exactly 0; an unknown length of -1 still goes to the
 * delegate.
 */
package mt.network.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullOnEmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);

        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                if(value.contentLength() == 0) return null;
                return delegate.convert(value);
            }
        };
    }
}
