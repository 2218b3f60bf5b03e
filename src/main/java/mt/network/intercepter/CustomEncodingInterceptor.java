/*
 * Lets a caller ask for a compressed reply through a private request header, and undoes gzip
 * itself. The header's value is moved into Accept-Encoding before the request goes on. When the
 * reply says gzip and has a body, the body is wrapped in a GzipSource and the encoding and length
 * headers are dropped.
 */
package mt.network.intercepter;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public final class CustomEncodingInterceptor implements Interceptor {
    public static final String HEADER_BIUGO_ENCODING = "Biugo-Encoding";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String encoding = request.header(HEADER_BIUGO_ENCODING);
        boolean transparentGzip = false;
        // Setting Accept-Encoding explicitly means OkHttp's own transparent gzip handling does not
        // decode the reply, which is why decoding happens below.
        if (encoding != null) {
            transparentGzip = true;
            builder.header("Accept-Encoding", encoding).removeHeader(HEADER_BIUGO_ENCODING);
        }
        Response response = chain.proceed(builder.build());
        // The returned response reports the caller's original request, custom header included, not
        // the rewritten one.
        Response.Builder rspBuilder = response.newBuilder().request(request);
        if (transparentGzip
            && "gzip".equalsIgnoreCase(response.header("Content-Encoding"))
            && HttpHeaders.hasBody(response)) {
            GzipSource responseBody = new GzipSource(response.body().source());
            // Content-Length is dropped because it counts compressed bytes, and the new body is
            // given length -1 (unknown).
            Headers strippedHeaders = response.headers().newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .build();
            rspBuilder.headers(strippedHeaders);
            String contentType = response.header("Content-Type");
            rspBuilder.body(new RealResponseBody(contentType, -1L, Okio.buffer(responseBody)));
        }
        return rspBuilder.build();
    }

}
