/*
 * Runs one prepared Retrofit call on a pool thread and reports its outcome to a ProtocolCallback
 * on the UI thread. enqueue uses the cache policy to choose between the cache read, the network,
 * or both. getFromNet executes the call synchronously, turns each failure into an HttpErrorRsp,
 * and unwraps wrapped HttpResponse bodies whose code is 0. Result runnables are posted through
 * TaskExecutor and check the callback field again when they run, so cancel, which nulls that
 * field, silences results still queued. The completion callback runs in a finally block, so it
 * fires whether the run succeeded, failed or threw.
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

/**
 * http请求调用封装
 */
public class ProtocolCallV2 {

    private static final String TAG = "ProtocolCallV2";

    private Call mCall;
    private long mTaskId;
    private Protocol mProtocol;
    private CachePolicy mCachePolicy;
    private ProtocolCallback mProtocolCallback;
    private Gson mGson = new Gson();
    /**
     * Handle of the pool task started by enqueue. cancel and a repeated enqueue use it to stop
     * that task.
     */
    private TaskExecutor.TaskFuture mTaskFuture;
    /**
     * Receives mTaskId and this object when the pool task ends, so the owner can drop the finished
     * call.
     */
    private IExecuteCompleteCallback mCompleteCallback;

    public ProtocolCallV2(long taskId,
                          Call call,
                          Protocol protocol,
                          CachePolicy cachePolicy,
                          ProtocolCallback protocolCallback,
                          IExecuteCompleteCallback executeCompleteCallback) {
        mTaskId = taskId;
        mCall = call;
        mProtocol = protocol;
        mCachePolicy = cachePolicy;
        mProtocolCallback = protocolCallback;
        mCompleteCallback = executeCompleteCallback;
    }

    /**
     * Stops the HTTP call, interrupts the pool task and clears the callback. Result runnables
     * already posted to the UI thread then find a null callback and deliver nothing.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
        if (mTaskFuture != null && !mTaskFuture.isCancelled()) {
            mTaskFuture.cancel(true);
        }
        mProtocolCallback = null;
    }

    public void enqueue() {
        // A second enqueue logs an error with a stack trace and cancels the earlier task without
        // interrupting it before starting a new one.
        if (mTaskFuture != null) {
            KLog.e(TAG, "enqueue but task is not null?", new RuntimeException());
            if (!mTaskFuture.isCancelled()) {
                mTaskFuture.cancel(false);
            }
        }

        mTaskFuture = TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (mCachePolicy) {
                        // The cached result is shown first and the network result follows it.
                        case CACHE_NET:
                            //先显示缓存
                            getFromDb(mProtocol);

                            getFromNet(mProtocol);
                            break;
                        // Because getFromDb does nothing, this branch sends no result callback;
                        // only the completion callback runs.
                        case ONLY_CACHE:
                            getFromDb(mProtocol);
                            break;
                        case CACHE_PRIORITY:
                            // The network is used only on a cache miss. getFromDb always returns
                            // false, so this currently behaves like ONLY_NET.
                            if (!getFromDb(mProtocol)) {
                                getFromNet(mProtocol);
                            }
                            break;
                        case ONLY_NET:
                            getFromNet(mProtocol);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCompleteCallback != null) {
                        mCompleteCallback.executeComplete(mTaskId, ProtocolCallV2.this);
                    }
                }
            }
        });
    }

    /**
     * 缓存读取未实现, 始终视为未命中
     */
    private boolean getFromDb(Protocol protocol) {
        return false;
    }

    private void getFromNet(final Protocol protocol) {
        try {
            // With no network, no request is made and the callback gets ERR_NULL_NET.
            if (!HttpUtil.checkNetwork()) {
                errorCallbackInUi(DataFrom.Net, HttpErrorRsp.createNullNetworkError());
                return;
            }

            Response resp = null;
            try {
                // Blocks the pool thread. If it throws, resp stays null and is reported below as
                // an unknown error.
                resp = mCall.execute();
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e(TAG, "handleResult " + protocol.toString() + " : ", e);
            }
            // Checked before any reporting, so a cancelled call produces neither a success nor an
            // error.
            if (mCall.isCanceled()) {
                return;
            }
            if (resp == null) {
                errorCallbackInUi(DataFrom.Net, HttpErrorRsp.createUnknownError());
            } else if (!resp.isSuccessful()) {
                // On a non-2xx status, the server's error body is parsed first. For example, a 500
                // reply with an HTML body gives code 500 with the str_error_parser_data text.
                HttpErrorRsp errResp = HttpErrorRsp.createByResponse(resp);
                if (errResp == null) {
                    errResp = new HttpErrorRsp(resp.code(), getParserNetworkErrorWarn());
                }
                errorCallbackInUi(DataFrom.Net, errResp);
            } else {
                // A successful status with no body is reported as ERR_SERVER.
                if (resp.body() == null) {
                    errorCallbackInUi(DataFrom.Net, HttpErrorRsp.createServiceError());
                } else {
                    if (protocol.mConfig.mWrap) {
                        // Because rsp is typed HttpResponse, the HttpResponse overload is chosen,
                        // and the callback receives rsp.data rather than the envelope.
                        HttpResponse rsp = (HttpResponse) resp.body();
                        if (rsp.code == 0) {
                            MLog.debug(TAG, mGson.toJson(rsp));
                            saveDataToCache(protocol, protocol.mConfig, rsp);
                            successCallbackInUI(DataFrom.Net, rsp);
                        } else {
                            if (rsp.msg != null) {
                                MLog.debug(TAG, rsp.msg);
                            }
                            // For example, a body of {code:5, msg:""} gives HttpErrorRsp(5,
                            // str_error_parser_biz_data text).
                            String msg = TextUtils.isEmpty(rsp.msg) ? getParserBizNetworkErrorWarn() : rsp.msg;
                            HttpErrorRsp errorRsp = new HttpErrorRsp(rsp.code, msg);
                            errorCallbackInUi(DataFrom.Net, errorRsp);
                        }
                    } else {
                        MLog.debug(TAG, mGson.toJson(resp.body()));
                        saveDataToCache(protocol, protocol.mConfig, resp.body());
                        // resp.body() is typed Object, so the Object overload is chosen and the
                        // whole unwrapped body goes to the callback.
                        successCallbackInUI(DataFrom.Net, resp.body());
                    }
                }
            }
        } catch (Exception th) {
            // Other exceptions are reported as an unknown error unless the call was cancelled.
            MLog.debug(TAG, th.toString());
            th.printStackTrace();
            if (mCall == null || !mCall.isCanceled()) {
                errorCallbackInUi(DataFrom.Net, HttpErrorRsp.createUnknownError());
            }
        }
    }

    private String getParserNetworkErrorWarn() {
        return ResourceUtil.getString(R.string.str_error_parser_data);
    }

    private String getParserBizNetworkErrorWarn() {
        return ResourceUtil.getString(R.string.str_error_parser_biz_data);
    }

    /**
     * Nothing is stored here. When a cache key is set and data is non-null, the data is only
     * logged as JSON.
     */
    private void saveDataToCache(Protocol protocol, ProtocolConfig config, Object data) {
        if (!TextUtils.isEmpty(config.mCacheKey) && data != null) {
            MLog.debug(TAG, mGson.toJson(data));
        }
    }

    /**
     * Prefixes the key with the protocol's class name. For example, demo.ListProtocol with key
     * "page1" gives "demo.ListProtocolpage1". Returns null when there is no key.
     */
    private String getCacheKey(Protocol protocol) {
        if (protocol == null || TextUtils.isEmpty(protocol.mConfig.mCacheKey))
            return null;

        return protocol.getClass().getName() + protocol.mConfig.mCacheKey;
    }

    /**
     * Rebuilds an HttpResponse from cached text of the form {"code","msg","data"}. The data part,
     * read as a string, is parsed by Gson into the protocol's parameterized type. An absent code
     * becomes 0. Returns null when data is empty or parsing fails.
     */
    private HttpResponse doGetFromCache(String data, Protocol mProtocol, Gson gson) {
        try {
            JSONObject json = new JSONObject(data);
            String dataValue = json.optString("data");
            if (TextUtils.isEmpty(dataValue))
                return null;
            //code msg分开
            int code = json.optInt("code");
            String msg = json.optString("msg");
            HttpResponse rsp = new HttpResponse();
            rsp.code = code;
            rsp.msg = msg;
            rsp.data = gson.fromJson(dataValue, mProtocol.getParameterizedType());
            return rsp;
        } catch (Exception e) {
            KLog.e(TAG, "get data", e);
            return null;
        }
    }

    private void successCallbackInUI(final DataFrom dataFrom, final Object rsp) {
        if (mProtocolCallback != null) {

            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because cancel may run between posting this runnable and
                    // running it.
                    if (mProtocolCallback != null) {
                        mProtocolCallback.onSuccess(dataFrom, rsp);
                    }
                }
            });
        }
    }

    private void successCallbackInUI(final DataFrom dataFrom, final HttpResponse rsp) {
        if (mProtocolCallback != null) {

            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mProtocolCallback != null) {
                        mProtocolCallback.onSuccess(dataFrom, rsp.data);
                    }
                }
            });
        }
    }

    private void errorCallbackInUi(final DataFrom dataFrom, final HttpErrorRsp errorRsp) {
        if (mProtocolCallback != null) {

            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mProtocolCallback != null) {
                        mProtocolCallback.onFail(dataFrom, errorRsp);
                    }
                }
            });
        }
    }

    /**
     * Invoked on the pool thread from the finally block in enqueue.
     */
    public interface IExecuteCompleteCallback {
        /**
         * 任务执行完成
         *
         * @param taskId       任务ID
         * @param protocolCall 任务
         */
        void executeComplete(long taskId, ProtocolCallV2 protocolCall);
    }
}
