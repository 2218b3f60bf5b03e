/*
 * Runs one Retrofit call on a pool thread according to a cache policy and delivers the outcome on
 * the UI thread. enqueue picks the steps for the policy. getFromNet executes the call
 * synchronously and sorts the response into no-network, HTTP error, empty body, business error or
 * success. The callback helpers post the result to the listener. Whatever happens, the completion
 * callback fires last so the owning master can forget the task.
 */
package mt.network.http.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;

import mt.network.http.callback.ProtocolCallback;
import mt.network.http.respon.HttpErrorRsp;
import mt.network.http.respon.HttpResponse;
import mt.network.util.CachePolicy;
import mt.network.util.DataFrom;
import mt.network.util.HttpUtil;
import mt.support.network.R;
import mt.util.ResourceUtil;
import mt.util.log.MLog;
import mt.util.thread.TaskExecutor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tv.athena.klog.api.KLog;

public class ProtocolCall {

    private long mTaskId;
    private Call mCall;
    private CachePolicy mCachePolicy;
    private ProtocolCallback mProtocolCallback;
    private IExecuteCompleteCallback mCompleteCallback;
    private Protocol mProtocol;

    private Gson mGson = new Gson();

    public interface IExecuteCompleteCallback {
        void executeComplete(long taskId, ProtocolCall protocolCall);
    }

    public ProtocolCall(long taskId, Call call, Protocol protocol, CachePolicy cachePolicy, ProtocolCallback protocolCallback, IExecuteCompleteCallback callback) {
        mTaskId = taskId;
        mCall = call;
        mProtocol = protocol;
        mCachePolicy = cachePolicy;
        mProtocolCallback = protocolCallback;
        mCompleteCallback = callback;
    }

    /**
     * Cancelling the Retrofit call makes a blocked execute throw. getFromNet then sees isCanceled
     * and posts nothing to the listener.
     */
    public void cancel(){
        if(mCall != null) mCall.cancel();
    }

    public void enqueue() {
        TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getFromDb returns false, so CACHE_PRIORITY always falls through to the
                    // network, and the network is the only source of results the listener hears
                    // about.
                    switch (mCachePolicy) {
                        case ONLY_NET:
                            getFromNet(mProtocol, mProtocolCallback);
                            break;
                        case ONLY_CACHE:
                            getFromDb(mProtocol, mProtocolCallback);
                            break;
                        case CACHE_NET:
                            getFromDb(mProtocol, mProtocolCallback);
                            getFromNet(mProtocol, mProtocolCallback);
                            break;
                        case CACHE_PRIORITY:
                            if (!getFromDb(mProtocol, mProtocolCallback)) {//有缓存，则直接用缓存，没有缓存，则去服务器请求
                                getFromNet(mProtocol, mProtocolCallback);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A cancelled call gets no error. A null call also lands here, because
                    // getFromNet dereferences it, and it is reported as an unknown error.
                    if (mCall == null || !mCall.isCanceled()) {
                        errorCallbackInUi(DataFrom.Net, mProtocol, HttpErrorRsp.createUnknownError(), mProtocolCallback);
                    }
                } finally {
                    // Placed in finally so the master's map entry is dropped on success, failure,
                    // exception and cancellation alike.
                    if(mCompleteCallback != null) mCompleteCallback.executeComplete(mTaskId, ProtocolCall.this); //完成
                }
            }
        });

    }
    /**
     * 通过网络获取
     */
    private void getFromNet(final Protocol protocol, final ProtocolCallback callback) {
        // Checked before executing, so with no connection the call is never sent and the listener
        // gets the no-network error.
        if(!HttpUtil.checkNetwork()) { //无网络
            errorCallbackInUi(DataFrom.Net, protocol, HttpErrorRsp.createNullNetworkError(), callback);
            return;
        }

        Response response = null;
        try {
            // Synchronous execute fits because this already runs on a pool thread. Any exception
            // leaves response null and is logged.
            response = mCall.execute();
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("ProtocolCall", "handleResult " + protocol.toString() + " : ", e);
        }
        // A cancelled call reports nothing, not even the failure its cancellation caused.
        if(mCall.isCanceled()) return;

        if(response == null) {
            errorCallbackInUi(DataFrom.Net, protocol, HttpErrorRsp.createUnknownError(), callback);
        } else if(!response.isSuccessful()) {

            // An error built from the response is preferred. If that yields null, the HTTP code
            // (for example 500) is kept and paired with the generic parse-error text.
            HttpErrorRsp errorRsp = HttpErrorRsp.createByResponse(response);
            if(errorRsp == null) {
                errorRsp = new HttpErrorRsp(response.code(), getParserNetworkErrorWarn());
            }

            errorCallbackInUi(DataFrom.Net, protocol, errorRsp, callback);
        } else if(response.body() == null) {  // body为空
            errorCallbackInUi(DataFrom.Net, protocol, HttpErrorRsp.createServiceError(), callback);

        } else {
            if (protocol.mConfig.mWrap) {
                HttpResponse rsp = (HttpResponse) response.body();
                // Wrapped responses carry a business code, and only 1 counts as success. A 200 OK
                // with code 0 still goes to onFail, using the server's msg or a fallback text when
                // msg is empty.
                if (rsp.code == 1) {
                    saveDataToCache(protocol, protocol.mConfig, rsp);
                    // rsp is typed HttpResponse, so this picks the overload that hands the
                    // listener rsp.data rather than the envelope.
                    successCallbackInUI(DataFrom.Net, protocol, rsp, callback);

                } else {
                    KLog.e("ProtocolCall", "Response %s Error Msg:%s", protocol, rsp.msg);
                    String errorMsg = "";
                    if (TextUtils.isEmpty(rsp.msg)) errorMsg = getParserBizNetworkErrorWarn();
                    else errorMsg = rsp.msg;

                    errorCallbackInUi(DataFrom.Net, protocol, new HttpErrorRsp(rsp.code, errorMsg), callback); //biz error
                }

            } else {
                MLog.debug("ProtocolCall", mGson.toJson(response.body()));
                saveDataToCache(protocol, protocol.mConfig, response.body());
                // response.body() is typed Object, so the Object overload runs and the listener
                // gets the whole body.
                successCallbackInUI(DataFrom.Net, protocol, response.body(), callback);
            }
        }
    }

    private boolean getFromDb(final Protocol protocol, final ProtocolCallback callback) {
        // 暂无缓存实现，始终视为无缓存
        return false;
    }

    private HttpResponse doGetFromCache(String json, Protocol protocol, Gson gson) {
        try {
            JSONObject object = new JSONObject(json);
            String data = object.get("data").toString();
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            int code = object.getInt("code");
            String msg = object.getString("msg");
            object.optJSONObject("page");
            HttpResponse response = new HttpResponse<>();
            response.code = code;
            response.msg = msg;
            response.data = gson.fromJson(data, protocol.getParameterizedType());
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveDataToCache(Protocol protocol, ProtocolConfig config, Object data) {
        // Only logs the serialised data, and only when the protocol set a cache key.
        if (!TextUtils.isEmpty(config.mCacheKey) && data != null){
            MLog.debug("ProtocolCall", mGson.toJson(data));
        }
    }

    private String getCacheKey(Protocol protocol) {
        if (protocol != null && !TextUtils.isEmpty(protocol.mConfig.mCacheKey)) {
            return protocol.getClass().getName() + protocol.mConfig.mCacheKey;
        }
        return null;
    }

    private void successCallbackInUI(final DataFrom dataFrom, final Protocol protocol, final HttpResponse rsp, final ProtocolCallback callback) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(dataFrom, rsp.data);
                }
            });
        }
    }

    private void successCallbackInUI(final DataFrom dataFrom, final Protocol protocol, final Object rsp, final ProtocolCallback callback) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(dataFrom, rsp);
                }
            });
        }
    }

    private void errorCallbackInUi(final DataFrom dataFrom, final Protocol protocol, final HttpErrorRsp errorRsp, final ProtocolCallback callback) {
        //错误回调到ui
        TaskExecutor.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFail(dataFrom, errorRsp);
            }
        });
    }

    private String getParserNetworkErrorWarn() {
        // Text for an HTTP failure whose response could not be turned into an error object.
        return ResourceUtil.getString(R.string.str_error_parser_data);
    }

    private String getParserBizNetworkErrorWarn() {
        return ResourceUtil.getString(R.string.str_error_parser_biz_data);
    }
}
