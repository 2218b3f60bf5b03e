package mt.util.retrofithttpclient;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.e_2;
import retrofit2.m;

/**
 * A body whose content length is 0 converts to null. An unknown length (-1) still goes to the
 * delegate.
 */
public class NullOnEmptyConverterFactory extends retrofit2.e_2.a {
    @Override
    public e_2<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, m retrofit) {
        final e_2<ResponseBody, Object> delegate = retrofit.a(this, type, annotations);
        return new e_2<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                if (body.contentLength() == 0) return null;
                return delegate.convert(body);
            }
        };
    }
}
