/*
 * Runs a Request over OkHttp with retries and turns the reply into ResponseData or a typed
 * RequestError. performRequest loops: it builds cache and shared common headers, and
 * executeOkHttpRequest merges them with the request's headers and params into one OkHttp call.
 * That call is kept in mCall so abort can cancel it. entityToBytes then reads the body, either
 * gunzipped or through a pooled buffer with progress reports. A 304 returns cached data and 2xx
 * returns the body; other statuses and I/O failures go either to RetryPolicy, which loops again,
 * or to NoConnectionError, NetworkError or ServerError. Static helpers also build Apache
 * HttpClient requests, params and content streams.
 */
package mt.util.http;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import mt.util.NetworkUtils;
import mt.util.Ticker;
import mt.util.http.httpsparser.HttpsParser;

import okhttp3.Call;
import okhttp3.Headers;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;

public class BaseNetwork implements Network {

    /**
     * Divisor used by needProgress: the value 100 means a progress report roughly every 1% of the
     * content length.
     */
    protected final static long DEFAULT_PROGRESS_PERCENT = 100;

    /* 连接被重置 */
    protected final static String SOCKET_ERR_RESET_BY_PEER = "Connection reset by peer";

    /**
     * Only the call from the latest executeOkHttpRequest on this instance is held here, so abort
     * cancels that call alone.
     */
    protected Call mCall;
    protected okhttp3.Request mRequest;

    /**
     * Bytes read since the last progress report; needProgress resets it to 0 whenever it reports,
     * and the count lives on the instance rather than per request.
     */
    protected long progressStep = 0;
    protected long progressPercent = DEFAULT_PROGRESS_PERCENT;

    /**
     * 慢请求阀值
     */
    protected static int SLOW_REQUEST_THRESHOLD_MS = 3000;

    /**
     * Static, so it is shared by every instance; setCommonHeaders stores the caller's map
     * reference, and performRequest applies it to each request it sends.
     */
    protected static Map<String, String> COMMON_HEADERS;


    /**
     * Wraps the body in GZIPInputStream only when Content-Encoding is exactly "gzip"
     * (case-sensitive), unlike the HttpEntity overload, which matches any element
     * case-insensitively.
     */
    private InputStream getContentStream(final okhttp3.Response conn) throws IOException {
        InputStream inStream = null;
        boolean gzip = conn.header("Content-Encoding") != null && conn.header("Content-Encoding").equals("gzip");
        if (gzip) {
            inStream = new GZIPInputStream(conn.body().byteStream());
        } else {
            inStream = conn.body().byteStream();
        }
        return inStream;
    }

    public BaseNetwork() {
    }

    /**
     * The map is stored by reference, so later edits to the caller's map show up in requests sent
     * afterwards.
     */
    public static void setCommonHeaders(Map<String, String> headers) {
        COMMON_HEADERS = headers;
    }

    private void addCommonHeaders(Map<String, String> headers) {
        if (COMMON_HEADERS != null && !COMMON_HEADERS.isEmpty()) {
            // putAll overwrites keys already present, so a common header named If-None-Match or
            // If-Modified-Since would replace the cache header added just before.
            headers.putAll(COMMON_HEADERS);
        }
    }

    /**
     * 含有非可见ASCII字符时对整个值做URL编码
     */
    public static String getValueEncoded(String value, String charset) {
        // A null value yields the four-character text "null" rather than null.
        if (value == null) {
            return "null";
        }
        for (int i = 0, len = value.length(); i < len; i++) {
            char c = value.charAt(i);
            // Control characters 0x00–0x1F and every char from 0x7F upward trigger encoding of the
            // whole value; e.g. "abc" comes back unchanged, while "a\tb" with UTF-8 becomes
            // "a%09b". A plain space (0x20) alone does not trigger encoding.
            if (c <= 0x1f || c >= 0x7f) {
                try {
                    HttpLog.e("zhangsan,URLEncoder.encode \u4e2d\u6587 :" + value);
                    return URLEncoder.encode(value, charset);
                } catch (Exception e) {
                    HttpLog.e("zhangsan,URLEncoder.encode error :" + value);
                    // If encoding fails, for example because the charset name is not supported,
                    // the raw value is returned unencoded.
                    return value;
                }
            }
        }
        return value;
    }


    @Override
    public void abort() {
        // A no-op before the first request; cancelling makes a blocked execute throw IOException,
        // which performRequest maps to NoConnectionError because no response exists yet.
        if (mCall != null) {
            mCall.cancel();
        }
    }


    /**
     * 添加ETag和lastModify头部参数
     */
    protected void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        // If there's no cache entry, we're done.
        if (entry == null) {
            return;
        }

        // ETag lets the server answer 304 Not Modified, which performRequest turns into the cached
        // data.
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }

        // serverDate is epoch milliseconds; Apache DateUtils formats it as an RFC 1123 HTTP date.
        // The entry's server date, not a last-modified field, is sent as If-Modified-Since.
        if (entry.serverDate > 0) {
            Date refTime = new Date(entry.serverDate);
            // 注意要与DateUtils.formatDate区别开来
            String lastModified = org.apache.http.impl.cookie.DateUtils.formatDate(refTime);
            headers.put("If-Modified-Since", lastModified);
        }
    }

    /**
     * The retry policy either returns, meaning another attempt is allowed and the caller's loop
     * runs again, or throws, which is rethrown here to end performRequest.
     */
    protected void attemptRetryOnException(String logPrefix, Request<?> request,
            RequestError exception) throws RequestError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // Read before retry so the log shows the timeout that the failed attempt used.
        int oldTimeout = request.getTimeoutMs();

        try {
            retryPolicy.retry(request, exception);
        } catch (RequestError e) {
            HttpLog.e("%s timeout giveup,timeout=%s", logPrefix, oldTimeout);
            throw e;
        }
        HttpLog.v("%s %s retry,timeout=%s", Thread.currentThread().getName(), logPrefix,
                oldTimeout);
    }

    /**
     * Example: with contentLength 100000 and progressPercent 100 the threshold is 1000, so a
     * 1024-byte read exceeds it, reports and resets. The read that brings readTotal to
     * contentLength always reports. An unknown length (negative) never reports, and lengths under
     * 100 give a threshold of 0, so every non-empty read reports.
     */
    protected boolean needProgress(long readLength, long contentLength, Request<?> request, long readTotal) {
        // 判断是否需要上报进度
        if (request.getProgressListener() == null) {
            return false;
        }

        if (contentLength < 0) {
            return false;
        }

        progressStep = progressStep + readLength;
        if (progressStep > contentLength / progressPercent || readTotal >= contentLength) {
            progressStep = 0;
            return true;
        }

        return false;
    }


    public byte[] entityToBytes(Request<?> request, okhttp3.Response entity)
            throws IOException, ServerError {

        // Gzip bodies take a separate path with an unpooled 4 KB buffer and no progress, since
        // contentLength here is the compressed size, not the size of the bytes produced.
        if (entity.header("Content-Encoding") != null && entity.header("Content-Encoding").equals("gzip")) {
            entity.body().contentLength();
            byte[] buffer = new byte[1024 * 4];
            long start = SystemClock.uptimeMillis();
            InputStream zippedStream = new GZIPInputStream(entity.body().byteStream());
            ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
            while (true) {
                int read = zippedStream.read(buffer);
                if (read == -1) {
                    break;
                }
                contentBuffer.write(buffer, 0, read);
            }
            zippedStream.close();
            byte[] output = contentBuffer.toByteArray();
            if (HttpLog.isDebug()) {
                HttpLog.v("%s copy Gzip response body timecost=%d",
                        Thread.currentThread().getName(),
                        SystemClock.uptimeMillis() - start);
            }
            return output;
        } else {
            ByteArrayPool poolTmp = request.getRequestProcessor().getByteArrayPool();
            // Pooled output sized by the declared body length so its backing array can come from
            // the request's shared ByteArrayPool.
            PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(poolTmp, (int) entity.body().contentLength());
            byte[] buffer = null;
            InputStream content = null;
            try {
                content = entity.body().byteStream();
                if (content == null) {
                    throw new ServerError();
                }

                // Borrowed from the pool and handed back in finally whatever the outcome.
                buffer = poolTmp.getBuf(1024);
                long writtenLength = 0;
                long totalWrittenLength = 0;
                long contentLength = entity.body().contentLength();

                int count;
                while ((count = content.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);

                    writtenLength = count;
                    totalWrittenLength = totalWrittenLength + writtenLength;

                    if (needProgress(writtenLength, contentLength, request, totalWrittenLength)) {
                        // Reports cumulative bytes against the declared total, e.g. 2048 of 100000
                        // after two 1024-byte reads.
                        ProgressInfo info = new ProgressInfo(totalWrittenLength, contentLength);
                        request.postProgress(info);
                    }
                }
                return bytes.toByteArray();
            } catch (OutOfMemoryError e) {
                HttpLog.e(e, "Bytes.toByteArray from network oom.");
                System.gc();
                throw new IOException("Bytes.toByteArray from network oom.", e);
            } finally {
                // Runs on success and failure alike: closes the body and stream, then returns the
                // buffer to the pool and closes the pooled output.
                try {
                    // Close the InputStream and release the resources by
                    // "consuming the content".
                    entity.body().close();
                    if (null != content) {
                        try {
                            content.close();
                        } catch (IOException e) {
                            HttpLog.e(e, "InputStream close error.", e);
                        }
                    }
                } catch (Exception e) {
                    HttpLog.v("entity to bytes consumingContent error");
                }
                poolTmp.returnBuf(buffer);
                bytes.close();
            }
        }
    }

    public okhttp3.Response executeOkHttpRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError, IllegalStateException {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        // Numeric codes: 0 GET, 1 POST, 2 PUT, 3 DELETE; any other value logs and falls back to
        // GET.
        switch (request.getMethod()) {
            case 0: // GET
                requestBuilder.get();
                break;
            case 1: // POST
                requestBuilder.post(request.getRequestBody());
                break;
            case 2: // PUT
                requestBuilder.put(request.getRequestBody());
                break;
            case 3: // DELETE
                requestBuilder.delete();
                break;
            default:
                HttpLog.e("Unknown request method.");
                requestBuilder.get();
                break;
        }
        // Later puts win: additionalHeaders first, then the request's own headers, then the HTTP
        // params (via toString), and finally a Host from the virtual host. E.g. an Accept in both
        // header maps ends up with the request's value.
        Map<String, String> tempParams = new HashMap<String, String>();
        for (String key : additionalHeaders.keySet()) {
            tempParams.put(key, additionalHeaders.get(key));
        }
        for (String key : request.getHeaders().keySet()) {
            tempParams.put(key, request.getHeaders().get(key));
        }

        Map<String, Object> originalParams = request.getHttpParams();
        for (String key : originalParams.keySet()) {
            tempParams.put(key, originalParams.get(key).toString());
        }

        requestBuilder.url(request.getUrl());

        // The connection still goes to request.getUrl(), while the Host header carries the host
        // that HttpsParser extracts from the virtual-host value.
        if (request.getHttpParams().containsKey("http.virtual-host")) {
            String naturalUrl = request.getHttpParams().get("http.virtual-host").toString();
            tempParams.put("Host", HttpsParser.getHost(naturalUrl));
        }

        // Keys come from a map, so addHeader adds each name once.
        for (String key : tempParams.keySet()) {
            requestBuilder.addHeader(key, tempParams.get(key));
        }

        mRequest = requestBuilder.build();

        // Stored before the blocking execute so abort on another thread can cancel it mid-flight.
        mCall = BaseHttpClient.getOkHttpClient().newCall(mRequest);
        // Synchronous; network failures throw IOException, but status codes are not checked here
        // and are left to performRequest.
        okhttp3.Response response = this.mCall.execute();

        return response;
    }


    /**
     * setHeader replaces any header of the same name already on the request.
     */
    protected static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    /**
     * Uses the deprecated HttpParams API, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    protected static void addHttpParams(HttpUriRequest httpRequest, Map<String, Object> httpParams) {
        for (String key : httpParams.keySet()) {
            httpRequest.getParams().setParameter(key, httpParams.get(key));
        }
    }

    /**
     * Looks at every element of Content-Encoding, so "deflate, gzip" or "GZIP" both select the
     * gzip stream.
     */
    protected InputStream getContentStream(org.apache.http.HttpEntity entity) throws IOException {
        // check if the content is zipped
        InputStream inStream = null;
        org.apache.http.Header ceheader = ((org.apache.http.HttpEntity) entity).getContentEncoding();
        boolean gzip = false;
        if (ceheader != null) {
            org.apache.http.HeaderElement[] codecs = ceheader.getElements();
            for (org.apache.http.HeaderElement codec : codecs) {
                if (codec.getName().equalsIgnoreCase("gzip")) {
                    gzip = true;
                }
            }
        }
        if (gzip) {
            HttpLog.v("Use gzip decode");
            inStream = new GZIPInputStream(((org.apache.http.HttpEntity) entity).getContent());
        } else {
            inStream = ((org.apache.http.HttpEntity) entity).getContent();
        }
        return inStream;
    }


    /**
     * Same numeric method codes as executeOkHttpRequest, but POST/PUT bodies come from
     * getPostEntity. Headers are not set here; addHeaders and addHttpParams do that.
     */
    protected HttpUriRequest createHttpRequest(Request<?> request,
            Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest httpRequest = null;
        switch (request.getMethod()) {
            case 0: // GET
                httpRequest = new HttpGet(request.getUrl());
                break;
            case 3: // DELETE
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case 1: { // POST
                HttpPost postRequest = new HttpPost(request.getUrl());
                postRequest.setEntity(request.getPostEntity());
                httpRequest = postRequest;
                break;
            }
            case 2: { // PUT
                HttpPut putRequest = new HttpPut(request.getUrl());
                putRequest.setEntity(request.getPostEntity());
                httpRequest = putRequest;
                break;
            }
            default:
                HttpLog.e("Unknown request method.");
                httpRequest = new HttpGet(request.getUrl());
                break;
        }
        return httpRequest;
    }


    /**
     * OkHttp's Headers.get returns the last value for a name, so a repeated header such as
     * Set-Cookie keeps only one value in the map.
     */
    protected static Map<String, String> convertHeaders(Headers headers) {
        Map<String, String> result = new HashMap<String, String>();
        for (String name : headers.names()) {
            result.put(name, headers.get(name));
        }
        return result;
    }


    /***
     * 慢请求日志记录
     *
     */
    protected void logSlowRequests(long elaspsed, Request<?> request, int statusCode) {
        // Logs only in debug builds and only past the 3000 ms threshold; elapsed time includes any
        // earlier retries.
        if (elaspsed > SLOW_REQUEST_THRESHOLD_MS && HttpLog.isDebug()) {
            HttpLog.d("Slow request lifetime=%d, sc=%d, retryCount=%s, request=%s ",
                    elaspsed,
                    statusCode,
                    request.getRetryPolicy().getCurrentRetryCount(),
                    request);
        }
    }


    protected boolean handleSocketException(Request request, SocketException socketException)
            throws RequestError {
        boolean retry = false;
        // Only a reset-by-peer message is retried, treated as a timeout and passed to the retry
        // policy; other socket errors return false and go through the generic IOException
        // handling.
        if (socketException.getMessage().contains(SOCKET_ERR_RESET_BY_PEER)) {
            attemptRetryOnException("Connection reset by peer", request, new TimeoutError());
            retry = true;
        }

        return retry;
    }

    /**
     * 判断是否以UTF-8 BOM (byte order mark) 开头
     */
    public static boolean isUTF_8(byte[] b) {
        // Checks for the UTF-8 byte order mark EF BB BF (239, 187, 191); arrays shorter than three
        // bytes return false.
        int size = 3;
        if (b.length < size) {
            return false;
        }

        byte b0 = b[0];
        byte b1 = b[1];
        byte b2 = b[2];

        return (((int) b0 & 0xFF) == 239 && ((int) b1 & 0xFF) == 187 && ((int) b2 & 0xFF) == 191);
    }

    @Override
    public ResponseData performRequest(Request<?> request) throws RequestError {
        // Taken once outside the loop, so slow-request timing covers every retry attempt.
        long requestStart = SystemClock.elapsedRealtime();
        Ticker ticker = null;

        // Only counts in debug mode, since ticker is non-null only when debug timing ran in the
        // previous pass.
        int iterationCount = 0;
        while (true) {
            if (ticker != null) {
                iterationCount++;
                HttpLog.v(Thread.currentThread().getName() + "loopcnt:" + iterationCount
                        + ticker.toString());
                ticker = null;
            }
            okhttp3.Response okResponse = null;
            byte[] responseContents = null;

            Map<String, String> responseHeaders = new HashMap<String, String>();
            boolean socketException = false;

            try {
                // Build the custom headers.

                final boolean isDebug = HttpLog.isDebug();

                // In debug mode the flag named socketException turns on Ticker timing; it is
                // unrelated to socket errors.
                if (isDebug) {
                    ticker = new Ticker(request.getUrl());
                    socketException = true;
                }

                // Cache validators are added first and common headers second, so common headers
                // win on any name clash.
                Map<String, String> headers = new HashMap<String, String>();
                addCacheHeaders(headers, request.getCacheEntry());

                addCommonHeaders(headers);

                HttpLog.i("HttpRequestUrl:" + request.getUrl());

                if (socketException) {
                    ticker.start("executeRequest", false);
                }

                // 此处可能抛出socket异常。
                okResponse = executeOkHttpRequest(request, headers);

                if (socketException) {
                    ticker.stop("executeRequest", false);
                }

                int statusCode = okResponse.code();

                HttpLog.i("response:" + statusCode + " HttpRequestUrl:" + request.getUrl());

                HttpLog.v(Thread.currentThread().getName() + " Network status code is %d",
                        statusCode);

                responseHeaders = convertHeaders(okResponse.headers());

                // handle cache 304.
                if (statusCode == 304) {
                    // Returns the body stored in the request's cache entry, whose ETag and date
                    // went into the conditional headers, marked as not modified.
                    ResponseData notModifiedData = new ResponseData(304,
                            request.getCacheEntry().data, responseHeaders, true);
                    if (socketException) {
                        HttpLog.v(Thread.currentThread().getName() + ticker.toString());
                    }
                    return notModifiedData;
                }

                // A missing body is represented as an empty array rather than null.
                if (okResponse != null && okResponse.body() != null) {
                    if (socketException) {
                        ticker.start("entityToBytes", false);
                    }
                    responseContents = entityToBytes(request, okResponse);
                    if (socketException) {
                        ticker.stop("entityToBytes", false);
                    }
                } else {
                    // Add 0 byte response as a way of honestly representing a
                    // no-content request.
                    responseContents = new byte[0];
                }

                // if the request is slow, log it.
                long resultLifetime = SystemClock.elapsedRealtime() - requestStart;
                logSlowRequests(resultLifetime, request, statusCode);

                // Only 2xx results are returned as success; 3xx other than 304, 4xx and 5xx fall
                // through.
                if ((statusCode >= 200) &&
                        (statusCode <= 299)) {
                    // Http OK.
                    ResponseData resultData = new ResponseData(statusCode,
                            responseContents, responseHeaders, false);
                    if (socketException) {
                        HttpLog.v(Thread.currentThread().getName() + ticker.toString());
                    }
                    return resultData;
                }
                if (socketException) {
                    HttpLog.v(Thread.currentThread().getName() + " Seq=" + request.getSequence() + " "
                            + ticker.toString());
                }
                // A bare IOException moves non-2xx statuses into the IOException handler below
                // with okResponse and responseContents already set, e.g. a 500 with a body becomes
                // ServerError.
                throw new IOException();
            } catch (SocketTimeoutException socketTimeoutException) {
                HttpLog.e("zhangsan,localIP:"+ NetworkUtils.getIpDnsInfo().getIp()+" SocketTimeoutException "+
                        socketTimeoutException.getMessage()+",url:"+request.getUrl());
                attemptRetryOnException("Socket", request, new TimeoutError(socketTimeoutException));

            } catch (ConnectTimeoutException connTimeoutException) {
                HttpLog.e("zhangsan,localIP:"+ NetworkUtils.getIpDnsInfo().getIp()+" no connection error "+
                        connTimeoutException.getMessage()+",url:"+request.getUrl());
                attemptRetryOnException("Connection",request,
                        new TimeoutError(connTimeoutException));

            } catch (MalformedURLException malformedURLException) {
                String ip = NetworkUtils.getIpDnsInfo().getIp();
                HttpLog.e(malformedURLException, Thread.currentThread().getName() + " localIP:" + ip + " Bad URL " + request.getUrl());
                throw new RuntimeException("localIP:" + ip + " Bad URL :" + request.getUrl(), malformedURLException);

            } catch (IOException e) {
                int statusCode = 0;
                ResponseData networkResponse = null;
                if (e instanceof SocketException) {
                    // true means the retry policy accepted a reset-by-peer retry, so the loop
                    // starts a new attempt.
                    if (handleSocketException(request, (SocketException) e)) {
                        continue;
                    }
                }
                // No response object means the failure happened before any status arrived,
                // including cancellation through abort.
                if (okResponse == null) {
                    HttpLog.e(Thread.currentThread().getName() + "zhangsan, no connection error "+
                            e.getMessage()+",url:"+request.getUrl());
                    throw new NoConnectionError(e);
                } else {
                    statusCode = okResponse.code();
                    HttpLog.e(e, Thread.currentThread().getName() +
                            "zhangsan, Unexpected response code %d for %s",
                            statusCode, request.getUrl());
                    // A status without body bytes means reading the body failed, for example the
                    // OOM converted in entityToBytes.
                    if (responseContents == null) {
                        throw new NetworkError(e);
                    } else {
                        networkResponse = new ResponseData(statusCode, responseContents,
                                responseHeaders,
                                false);
                    }

                    // 401/403 go to the retry policy as AuthFailureError; if it allows another
                    // attempt the loop continues, otherwise its error is thrown.
                    if (statusCode == 401 ||
                            statusCode == 403) {
                        attemptRetryOnException("auth",
                                request, new AuthFailureError(networkResponse));
                    } else {
                        String content = "";
                        // The body is logged as text only when it starts with a UTF-8 BOM;
                        // otherwise only its length is logged.
                        if (isUTF_8(networkResponse.data)) {
                            content = new String(networkResponse.data);
                        } else {
                            content = "not utf8 format, length=" + networkResponse.data.length;
                        }

                        String ip = NetworkUtils.getIpDnsInfo().getIp();
                        HttpLog.e(e, Thread.currentThread().getName() +
                                " localIP:" + ip + " Server error code:" +
                                networkResponse.statusCode +
                                ", url:" + request.getUrl() + ", data:" + content);

                        throw new ServerError(networkResponse);
                    }
                }
            } finally {
                // Runs on every exit, including return, throw and continue, so each attempt's
                // response body is closed before the next pass.
                if (okResponse != null && okResponse.body() != null) {
                    okResponse.body().close();
                }
            }
        }

    }
}
