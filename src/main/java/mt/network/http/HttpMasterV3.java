/*
 * Another independent Retrofit holder with its own task counter and call map, running Protocol
 * requests through ProtocolCallV2. init fixes the base URL, using the test URL only when the build
 * is debuggable and setTest(true) came first. request finalises the protocol's config, chooses the
 * wrapped or unwrapped call, registers it under a fresh task id and enqueues it. Completion or
 * cancel removes the entry.
 */
package mt.network.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mt.network.http.callback.ProtocolCallback;
import mt.network.http.protocol.Protocol;
import mt.network.http.protocol.ProtocolCallV2;
import mt.network.util.CachePolicy;
import mt.util.BasicConfig;
import mt.util.http.OkhttpClientMgr;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum HttpMasterV3 {
    INSTANCE;

    private Retrofit mRetrofit;
    private String mBaseUrl = ""; //base url
    private String mBaseUrlTest = "";

    private boolean mIsTest = false;
    public void setTest(boolean mIsTest) {this.mIsTest = mIsTest;}

    /**
     * Concurrent because the completion callback removes entries from a worker thread while
     * request and cancel run on the caller's thread.
     */
    private Map<Long, ProtocolCallV2> mCallMap = new ConcurrentHashMap<>();

    private volatile long mTaskIdIndex = 0;
    private synchronized long generateTaskId() {
        return mTaskIdIndex++;
    }

    /**
     * must init methods
     * @param baseUrl
     */
    public void init(String baseUrl, String baseUrlTest) {
        mBaseUrl = baseUrl;
        mBaseUrlTest = baseUrlTest;

        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        OkHttpClient client = OkhttpClientMgr.getIns().getOkHttpClient(4);
        builder.client(client);

        mRetrofit = builder.build();
    }

    private String baseUrl() {
        if(!BasicConfig.getInstance().isDebuggable()) return mBaseUrl;

        if(mIsTest) return mBaseUrlTest;
        else return mBaseUrl;
    }
    public <T> T createApi(Class<T> service) {
        return mRetrofit.create(service);
    }


    public long request(final Protocol protocol, final ProtocolCallback callback) {
        return request(protocol, CachePolicy.ONLY_NET, callback);
    }

    public long request(final Protocol protocol, CachePolicy cachePolicy, final ProtocolCallback callback) {

        // config runs before mWrap is read, so a protocol can still switch wrapping inside config.
        protocol.config(); // 最终配置

        //retrofit 请求
        final long taskId = generateTaskId();
        Call call = protocol.mConfig.mWrap ? protocol.getFromNet() : protocol.getFromNetWithoutWrap();

        final ProtocolCallV2 protocolCall = new ProtocolCallV2(taskId, call, protocol, cachePolicy, callback, new ProtocolCallV2.IExecuteCompleteCallback() {
            @Override
            public void executeComplete(long taskId, ProtocolCallV2 call) {
                //remove from callList
                mCallMap.remove(taskId);
            }
        });
        // The entry is stored before enqueue, so even a call that completes at once finds its
        // entry to remove.
        mCallMap.put(taskId, protocolCall);
        protocolCall.enqueue(); // 加入到队列中

        return taskId;
    }

    public void cancel(long taskId) {
        // Removing before cancelling means the completion callback that still fires afterwards
        // finds nothing to remove. Unknown or already finished ids do nothing.
        ProtocolCallV2 protocolCall = mCallMap.remove(taskId);
        if(protocolCall != null) protocolCall.cancel();
    }

    public OkHttpClient getHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(2);
    }
}
