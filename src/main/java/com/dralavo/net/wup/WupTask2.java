/*
 * Runs a batch of WupRequest calls once, from SqlCache, the network or both, and posts each
 * WupResult to the callback through ThreadUtil.post. executeWithPolicy hands the work to an OkHttp
 * dispatcher executor; each pass builds its result with createResult, which also configures every
 * request. The network pass sends all requests in one body, splits the reply into packets by
 * request id, lets each request decode its packet and caches replies with a non-negative code
 * under servant_function_cacheKey for later cache passes.
 */
package com.dralavo.net.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.Logger;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.action.DataFrom;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import app.thread.ThreadUtil;
import app.cache.SqlCache;
import net.calnovan.NetworkUtil2;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WupTask2 {
    /**
     * When set, used instead of the WupClient2 client for both the call and the executor.
     */
    private OkHttpClient client;
    private Call call;
    private boolean executed;
    private List<WupRequest<?>> requests = new LinkedList<>();
    /**
     * Static, so ids are unique across all tasks in the process until the int wraps around.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);
    private Object tag;
    /**
     * While true, notifyResult drops results instead of posting them.
     */
    volatile boolean error;

    public WupTask2(Object tag, WupRequest<?>... asks) {
        this.tag = tag;
        if (asks != null) {
            for (WupRequest<?> ask : asks) {
                if (ask != null) {
                    requests.add(ask);
                }
            }
        }
    }

    public static int nextRequestId() {
        // Returns the current value and then increments, so the first id is 0.
        return requestCounter.getAndIncrement();
    }

    private WupResult loadFromCache() {
        WupResult result = createResult();
        DataFrom from = DataFrom.Cache;
        // A cache pass always reports SUCCESS; a request with no cached entry gets a null packet,
        // so its code stays -1000000 and decode sees null.
        result.code = ResponseCode.SUCCESS;
        result.from = from;
        for (WupRequest<?> ask : requests) {
            UniPacket packet = readCache(ask.config);
            ask.handlePacket(from, packet);
        }
        return result;
    }


    private WupResult fetchFromNet() {
        WupResult result = createResult();
        result.from = DataFrom.Net;
        // This return skips urlProvider.onError, which only hears of failures after a call was
        // built.
        if (!NetworkUtil2.isNetworkAvailable()) {
            result.code = ResponseCode.ERR_NET_NULL;
            return result;
        } else {
            //socket exception 传递地址
            String url = null;
            Exception ex = null;
            try {
                Request.Builder builder = new Request.Builder();
                // Building the body first assigns the request ids that the reply packets are
                // matched on.
                WupRequestBody body = new WupRequestBody(requests);
                if (WupClient2.urlProvider != null) {
                    url = WupClient2.urlProvider.getBaseUrl();
                }
                // A missing or empty base url throws inside this try and ends as ERR_BUILD without
                // a call being made.
                if (TextUtils.isEmpty(url)) {
                    throw new NullPointerException("请求地址不能为空");
                }
                String requestUrl = url;
                if (!url.regionMatches(true, 0, "http://", 0, 7)
                        && !url.regionMatches(true, 0, "https://", 0, 8)) {
                    requestUrl = "http://" + url;
                }
                builder.addHeader("Content-Type", "application/multipart-formdata");
                builder.addHeader("Accept-Encoding", "gzip");
                builder.addHeader("Content-Length", String.valueOf(body.contentLength()));
                // The hook runs after the default headers and before url and body are set, so it
                // can add headers of its own.
                if (WupClient2.requestBuilderHook != null) {
                    WupClient2.requestBuilderHook.decorate(builder);
                }
                builder.url(requestUrl).post(body);
                if (tag != null) {
                    builder.tag(tag);
                }
                if (getClient() != null) {
                    call = getClient().newCall(builder.build());
                } else {
                    call = WupClient2.getClient().newCall(builder.build());
                }
            } catch (Throwable e1) {
                Logger.logError("Wup", "Http Exception is : " + e1.getMessage());
                e1.printStackTrace();
                result.code = ResponseCode.ERR_BUILD;
                return result;
            }
            Response response = null;
            InputStream input = null;
            try {
                response = call.execute();
                if (response.isSuccessful()) {
                    String encoding = response.header("Content-Encoding");
                    // Because Accept-Encoding is set by hand, OkHttp leaves a gzip body
                    // compressed, so it is unwrapped here.
                    if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                        input = new GZIPInputStream(response.body().byteStream());
                    } else {
                        input = response.body().byteStream();
                    }
                    SparseArray<UniPacket> packets = parsePackets(input);
                    if (packets == null) {
                        result.code = ResponseCode.ERR_PARSE;
                        ex = new PacketDecodeException();
                    } else {
                        for (WupRequest<?> ask : requests) {
                            // A request with no matching packet gets null, so its code stays
                            // -1000000 and nothing is cached for it.
                            UniPacket packet = packets.get(ask.getRequestId());
                            ask.handlePacket(DataFrom.Net, packet);
                            writeCache(ask.config, ask.getCode(DataFrom.Net), packet);
                        }
                        result.code = ResponseCode.SUCCESS;
                    }
                } else {
                    ex = new HttpResponseCodeException();
                    if (response != null) {
                        int respCode = response.code();
                        Logger.logWarn("http resp code is : " + respCode);
                        ((HttpResponseCodeException) ex).respCode = respCode;
                    }
                    result.code = ResponseCode.ERR_REQUEST;
                }
            } catch (Exception e) {
                ex = e;
                Logger.logError("Wup", "Http Exception is : " + ex.getMessage());
                result.code = ResponseCode.ERR_UNKNOW;
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
                if (response != null) {
                    response.close();
                }
            }
            if (result.code != ResponseCode.SUCCESS && WupClient2.urlProvider != null) {
                WupClient2.urlProvider.onError(url, ex);
            }
            return result;
        }
    }

    private WupResult createResult() {
        WupResult result = new WupResult();
        for (WupRequest<?> ask : requests) {
            result.addRequest(ask);
            // configure runs on every pass, so with the cache-then-net policy each request is
            // configured twice.
            ask.configure(ask.config);
            // Only on fast networks does an empty servant or function name throw; this is outside
            // fetchFromNet's try, so it escapes the executor task and no further callback fires.
            if (NetworkUtil2.isFastNetwork() && (TextUtils.isEmpty(ask.config.servantName) || TextUtils.isEmpty(ask.config.funcName))) {
                throw new IllegalArgumentException("协议配置异常,方法名或函数名不能为空" + ask.getClass().getSimpleName());
            }
        }
        return result;
    }


    public OkHttpClient getClient() {
        return client;
    }


    public void executeWithPolicy(CachePolicy cachePolicy, final ResponseCallback callback) {
        synchronized (this) {
            // The check and set are synchronized so two threads calling at once cannot both run
            // the task; a second call throws.
            if (executed) {
                throw new IllegalStateException("该协议对象已经执行过");
            }
            executed = true;
        }
        // The shared client is read first, so it has to be set even when the task has its own.
        ExecutorService executor = WupClient2.getClient().dispatcher().executorService();
        if (getClient() != null) {
            executor = getClient().dispatcher().executorService();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cachePolicy == CachePolicy.ONLY_CACHE) {
                    notifyResult(callback, loadFromCache());
                } else if (cachePolicy == CachePolicy.ONLY_NET) {
                    notifyResult(callback, fetchFromNet());
                } else {
                    // Any other policy runs both passes in turn, so the callback is notified
                    // twice, with the cache result posted first.
                    notifyResult(callback, loadFromCache());
                    notifyResult(callback, fetchFromNet());
                }
            }
        });
    }

    public void execute2( ResponseCallback callback) {
         executeWithPolicy(CachePolicy.ONLY_NET, callback);
    }

    private void notifyResult(final ResponseCallback callback, final WupResult result) {
        if (callback == null || error) {
            return;
        }
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    private UniPacket readCache(WupConfig config) {
        // Requests without a cacheKey never touch SqlCache, in either direction.
        if (TextUtils.isEmpty(config.cacheKey)) {
            return null;
        }
        String servantName = config.servantName;
        String functionName = config.funcName;
        String key = config.cacheKey;
        // Entries are keyed servant_function_cacheKey, e.g. servant hezi, function getList and key
        // p1 give hezi_getList_p1.
        byte[] data = SqlCache.getInstance(RuntimeContext.getContext()).readData(servantName + "_" + functionName + "_" + key);
        if (data == null) {
            return null;
        }
        // A corrupt entry is treated as a miss and returns null.
        try {
            UniPacket packet = new UniPacket();
            packet.setEncodeName("UTF-8");
            packet.decode(data);
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private boolean writeCache(WupConfig config, int code, UniPacket packet) {
        // Replies with a negative code, a missing packet or no cacheKey are not stored, so an
        // error reply never replaces a good cached one.
        if (TextUtils.isEmpty(config.cacheKey) || code < 0 || packet == null) {
            return false;
        }
        String servantName = config.servantName;
        String functionName = config.funcName;
        String key = config.cacheKey;
        byte[] data = packet.encode();
        return SqlCache.getInstance(RuntimeContext.getContext()).writeData(servantName + "_" + functionName + "_" + key, data);
    }


    // Each packet starts with a 4-byte big-endian length that includes the header itself.
    private SparseArray<UniPacket> parsePackets(InputStream input) {
        if (input == null) {
            return null;
        }
        try {
            // Any error discards every packet read so far and returns null, which fetchFromNet
            // reports as ERR_PARSE; an empty stream gives an empty array, so every request gets a
            // null packet.
            SparseArray<UniPacket> packets = new SparseArray<>();
            byte[] temp = new byte[4];
            Exception error = null;
            while (true) {
                int status = 0;
                int readLength = 0;
                // The header is read byte by byte so a stream that ends partway can be told apart
                // from a clean end.
                for (int i = 0; i < 4; i++) {
                    int read = input.read();
                    temp[i] = (byte) read;
                    if (read != -1) {
                        // Bytes are shifted big-endian, e.g. 00 00 01 00 gives 256.
                        readLength |= ((temp[i] & 0xFF) << (3 - i) * 8);
                    } else {
                        // Status 1 is end of stream before a new packet, the normal stop; -1 is a
                        // header cut short.
                        status = i == 0 ? 1 : -1;
                        break;
                    }
                }
                if (status == -1 || status == 1) {
                    if (status == -1) {
                        error = new Exception("wup响应解包过程中，读取头部不完整");
                    }
                    break;
                }
                // The length must exceed the 4-byte header and be at most 2 << 20, that is
                // 2,097,152 bytes.
                if (readLength <= 4 || readLength > (2 << 20)) {
                    error = new Exception("wup响应包解包过程中，包长度异常" + readLength);
                    break;
                }
                byte[] data = new byte[readLength];
                // The header is copied to the front so decode receives the full packet, length
                // field included.
                for (int i = 0; i < 4; i++) {
                    data[i] = temp[i];
                }
                int loop = 4;
                // read may return fewer bytes than asked, so it loops until the packet is complete
                // or the stream ends.
                while (readLength - loop > 0) {
                    int bytesRead = input.read(data, loop, readLength - loop);
                    if (bytesRead != -1) {
                        loop += bytesRead;
                    } else {
                        status = -1;
                        break;
                    }
                }
                if (status == -1) {
                    error = new Exception("wup响应包解包过程中，读取包内容不完整");
                    break;
                }
                try {
                    UniPacket uniPacket = new UniPacket();
                    uniPacket.setEncodeName("UTF-8");
                    uniPacket.decode(data);
                    // Packets are keyed by request id; a repeated id replaces the earlier packet.
                    packets.put(uniPacket.getRequestId(), uniPacket);
                } catch (Throwable throwable) {
                    error = new Exception("wup响应包解包过程中,解包异常" + throwable);
                    break;
                }
            }
            if (error != null) {
                throw error;
            } else {
                return packets;
            }
        } catch (Exception e) {
            Logger.logError("Wup", e);
        }
        return null;
    }
}
