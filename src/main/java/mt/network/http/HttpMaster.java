/*
 * Holds one shared Retrofit instance and runs Protocol requests through it, tracking each running
 * request by a numeric task id so it can be cancelled. init builds Retrofit once. request asks the
 * protocol to finish its config, picks the wrapped or unwrapped Retrofit call, wraps it in a
 * ProtocolCall, records it in mCallMap and enqueues it. The ProtocolCall reports back when it
 * completes, which drops its map entry, and cancel removes and cancels an entry early. setTest
 * must come before init, because the base URL is read only while init builds Retrofit.
 */
package mt.network.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mt.network.http.callback.ProtocolCallback;
import mt.network.http.protocol.Protocol;
import mt.network.http.protocol.ProtocolCall;
import mt.network.util.CachePolicy;
import mt.util.http.OkhttpClientMgr;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum  HttpMaster {
    INSTANCE;

    private Retrofit mRetrofit;
    private String mBaseUrl = ""; //base url
    private String mBaseUrlTest = "";

    private boolean mIsTest = false;
    public void setTest(boolean mIsTest) {this.mIsTest = mIsTest;}

    /**
     * Shared between the caller's thread (request, cancel) and the pool thread that fires the
     * completion callback, so it is a concurrent map. An entry lives from enqueue until completion
     * or cancel.
     */
    private Map<Long, ProtocolCall> mCallMap = new ConcurrentHashMap<>();

    private volatile long mTaskIdIndex = 0;
    /**
     * Post-increment under the lock hands out 0, 1, 2 and so on with no repeats within this enum.
     * The other master enums keep their own counters, so their ids can coincide with these.
     */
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

        OkHttpClient client = OkhttpClientMgr.getIns().getOkHttpClient(2);
        builder.client(client);

        mRetrofit = builder.build();
    }

    private String baseUrl() {
        if(mIsTest) return mBaseUrlTest;
        else return mBaseUrl;
    }
    /**
     * Needs init to have run first, since mRetrofit is null until then.
     */
    public <T> T createApi(Class<T> service) {
        return mRetrofit.create(service);
    }


    public long request(final Protocol protocol, final ProtocolCallback callback) {
        return request(protocol, CachePolicy.ONLY_NET, callback);
    }

    public long request(final Protocol protocol, CachePolicy cachePolicy, final ProtocolCallback callback) {

        protocol.config(); // 最终配置

        //retrofit 请求
        final long taskId = generateTaskId();
        Call call = protocol.mConfig.mWrap ? protocol.getFromNet() : protocol.getFromNetWithoutWrap();

        final ProtocolCall protocolCall = new ProtocolCall(taskId, call, protocol, cachePolicy, callback, new ProtocolCall.IExecuteCompleteCallback() {
            @Override
            public void executeComplete(long taskId, ProtocolCall call) {
                // remove from calllist
                mCallMap.remove(taskId);
            }
        });
        mCallMap.put(taskId, protocolCall);
        protocolCall.enqueue(); // 加入到队列中
        return taskId;
    }

    public void cancel(long taskId) {
        ProtocolCall protocolCall = mCallMap.remove(taskId);
        if(protocolCall != null) protocolCall.cancel();
    }

    public OkHttpClient getHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(2);
    }
}
