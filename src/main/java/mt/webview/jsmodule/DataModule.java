/*
 * Serves the JS API module named data. Each handler is an IJsApiMethod: it parses its JSON
 * parameter string, does its work and returns a JSON string at once. Most handlers also pass a
 * single-quoted copy of the result to the JS callback. The cache and event handlers act only
 * through the optional IDataCallback given at construction, and the image handlers use
 * WebViewUtils. Errors are caught and turned into ResultData codes or fallback values rather than
 * thrown.
 */
package mt.webview.jsmodule;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.ResultData;
import mt.util.MD5Utils;
import mt.util.hiido.HiidoManager;
import mt.webview.util.JsonParser;
import mt.webview.util.WebViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.FP;
import tv.athena.util.pref.PrefProvider;

public class DataModule implements IJsApiModule {
    private static final String TAG = "DataModule";
    private static final String MODULE_NAME = "data";
    /**
     * Host hooks for cache access and event registration. This is null after the no-argument
     * constructor, and each use checks for null first.
     */
    private IDataCallback mCallback;
    public DataModule(IDataCallback callback) {
        this.mCallback = callback;
        KLog.debug(TAG, "init dataModule with callback");
    }
    public DataModule(){
        KLog.debug(TAG, "init dataModule");
    }

    /**
     * Registers the callback under a positive eventId; a missing or non-numeric eventId becomes 0
     * through optInt and is ignored. Returns a default ResultData, or code -1 when parsing fails.
     */
    private IJsApiMethod addClientEventListener = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            KLog.info(TAG,"jdoe addClientEventListener");
            ResultData<String> resultData = new ResultData<>();
            try {
                if(!FP.empty(paramJson)){
                    JSONObject jsonObject = new JSONObject(paramJson);
                    int eventId = jsonObject.optInt("eventId");
                    KLog.info(TAG,"jdoe addClientEventListener eventId=" + eventId);
                    // The id is stored as text, so eventId 12 registers under "12".
                    if(eventId > 0 && mCallback != null) mCallback.registerCallBackEvent(String.valueOf(eventId),callback);
                }
            }catch (Throwable e){
                KLog.error(TAG,"stop invoke addClientEventListener,invalid context",e);
                resultData = new ResultData<>(-1,"",null);
            }
            return JsonParser.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "addClientEventListener";
        }
    };

    //获取视频首帧和图片
    private IJsApiMethod toThumbnailBase64 = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            KLog.info(TAG, "DataModule [toThumbnailBase64].param=" + paramJson);
            String errMsg = "";
            int error = -1;
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                int  type = jsonObject.optInt("type");
                // getJSONArray throws when uris is missing or not an array, which ends in the
                // catch with code -1 and the exception message.
                JSONArray jsonArray = jsonObject.getJSONArray("uris");
                if (jsonArray == null || jsonArray.length() == 0) {
                    if (callback != null) {
                        // Single quotes turn the JSON into a JS string literal for the JSON.parse
                        // in the bridge's call template.
                        callback.invokeCallback("'" + JsonParser.toJson(new ResultData<>(-1, "jsonArray is null", null)) + "'");
                    }
                    return JsonParser.toJson(new ResultData<>(-1, "jsonArray is null", null));
                }
                JSONArray imgBases = new JSONArray();
                // type defaults to 0 through optInt when absent, which matches neither branch.
                if(type == 1){
                    //video
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = WebViewUtils.handleVideoThumbnailToBase64(jsonArray.getJSONObject(i).optString("uri"));
                        if (null != obj) imgBases.put(obj);
                    }
                }else  if(type == 2){
                    //image
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = WebViewUtils.handleImgThumbnailToBase64(jsonArray.getJSONObject(i).optString("uri"));
                        if (null != obj) imgBases.put(obj);
                    }
                }

                // A non-empty result goes back as a raw JSON array, not wrapped in ResultData.
                if (imgBases.length() > 0) {
                    KLog.info(TAG, "toThumbnailBase64 [ReturnBase64ImgToWeb].imgSizes=" + imgBases.length());
                    if (callback != null) {
                        callback.invokeCallback("'" + imgBases.toString() + "'");
                    }
                    return imgBases.toString();
                }
                // Code 0 with no data means nothing was converted, for example type 3 or every uri
                // failing.
                error = 0;
            } catch (Throwable e) {
                errMsg = e.getMessage();
                KLog.warn(TAG, "[WebInterface].[DataModule].[toThumbnailBase64] error=" + errMsg);
            }
            ResultData<String> result = new ResultData<>(error, errMsg, null);
            if (callback != null) {
                callback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }

        @Override
        public String methodName() {
            return "toThumbnailBase64";
        }
    };

    /**
     * 通过key从缓存中获取WebData
     */
    private IJsApiMethod getWebCache = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            try {
                // Both a host callback and non-empty parameters are needed. Otherwise, or on
                // error, the caller gets an empty JSON string and the JS callback gets the quoted
                // text [].
                if (mCallback != null && !FP.empty(paramJson)) {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    String webData = mCallback.getWebCache(jsonObject.optString("key"));
                    KLog.info(TAG,"[DataModule].getWebCache key=" + jsonObject.optString("key") + ",value=" + webData);
                    if (callback != null) {
                        callback.invokeCallback("'" + JsonParser.toJson(webData) + "'");
                    }
                    return JsonParser.toJson(webData);
                }
            } catch (Throwable e) {
                KLog.info(TAG,"[getWebCache].error=" + e);
            }
            if (callback != null) {
                callback.invokeCallback("'" + "[]" + "'");
            }
            return JsonParser.toJson("");
        }

        @Override
        public String methodName() {
            return "getWebCache";
        }
    };
    /**
     * 将传入的键值对逐个写入缓存
     */
    private IJsApiMethod updateWebCache = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            String errMsg = "";
            int error = 0;
            try{
                JSONObject jsonObject = new JSONObject(paramJson);
                Iterator<String> iterator = jsonObject.keys();
                if(iterator != null){
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        // Each key becomes its own host call in iteration order: {"a":1,"b":"x"}
                        // gives updateWebCache("a","1") and updateWebCache("b","x").
                        if(mCallback != null){
                            String value = jsonObject.optString(key);
                            mCallback.updateWebCache(key,value);
                        }
                    }
                }
            }catch (Throwable e){
                error = -1;
                errMsg = e.getMessage();
                KLog.error(TAG, "[WebInterface].[DataModule].[setWebCache] error=", e);
            }
            ResultData<String> result = new ResultData<>(error, errMsg, null);
            if (callback != null) {
                callback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }

        @Override
        public String methodName() {
            return "updateWebCache";
        }
    };

    /**
     * Converts each uri to base64 at the requested size through WebViewUtils. Size defaults to 800
     * by 600 when either dimension is missing or zero, so reqWidth 1024 with no reqHeight becomes
     * 800 by 600. This handler never calls the JS callback.
     */
    private IJsApiMethod convertImageToBase64 = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            String errMsg = "jsonArray is null";
            KLog.info(TAG, "[convertImageToBase64].param=" + paramJson);
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                int reqWidth = jsonObject.optInt("reqWidth");
                int reqHeight = jsonObject.optInt("reqHeight");
                //默认800*600
                if (reqWidth == 0 || reqHeight == 0) {
                    reqWidth = 800;
                    reqHeight = 600;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("uris");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return JsonParser.toJson(new ResultData<>(-1, "jsonArray is null", null));
                }
                JSONArray imgBases = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = WebViewUtils.handleImageToBase64(jsonArray.getJSONObject(i).optString("uri"), reqWidth, reqHeight);
                    if (null != obj) {
                        imgBases.put(obj);
                    }
                }

                if (imgBases.length() > 0) {
                    KLog.info(TAG, "[convertImageToBase64].imgSizes=" + imgBases.length());
                    return imgBases.toString();
                }
            } catch (Throwable e) {
                errMsg = e.getMessage();
                KLog.warn(TAG, "[WebInterface].[DataModule].[convertImageToBase64] error=" + errMsg);
            }
            // Reached when no uri converted or an exception occurred. errMsg keeps its initial
            // text unless an exception replaced it.
            return JsonParser.toJson(new ResultData<String>(-1, errMsg, null));
        }

        @Override
        public String methodName() {
            return "convertImageToBase64";
        }
    };

    /**
     * Returns the HiidoManager id as a JSON string and also sends it to the callback.
     */
    private IJsApiMethod getMac = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            String result = HiidoManager.getHiidoId();
            KLog.info(TAG, "getMac=" + result);
            if (callback != null) {
                callback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }

        @Override
        public String methodName() {
            return "getMac";
        }
    };
    /**
     * Returns the same HiidoManager id as getMac.
     */
    private IJsApiMethod getImei = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            String result = HiidoManager.getHiidoId();
            KLog.info(TAG, "getImei " + result);
            if (callback != null) {
                callback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
        @Override
        public String methodName() {
            return "getImei";
        }
    };
    /**
     * Reads the key field from the default PrefProvider store. A missing value, an empty value or
     * a parse error returns the JSON string "-1" to both the caller and the callback.
     */
    private IJsApiMethod getWebDataFromDisk = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            KLog.debug(TAG, "getWebDataFromDisk", "param=" + paramJson);
            if (paramJson != null){
                try{
                    JSONObject jsonObject = new JSONObject(paramJson);
                    String key = jsonObject.optString("key");
                    if(key != null){
                            String data = PrefProvider.getDefault().getString(key);
                            // Only a non-empty stored value counts as found.
                            if (!TextUtils.isEmpty(data)) {
                                if (callback != null) {
                                    callback.invokeCallback("'" + JsonParser.toJson(data) + "'");
                                }
                                return JsonParser.toJson(data);
                            }
                    }
                }catch (Exception e){
                        KLog.error(TAG,"getWebDataFromDisk error=",e);
                }
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonParser.toJson("-1") + "'");
            }
            return JsonParser.toJson("-1");
        }
        @Override
        public String methodName() {
            return "getWebDataFromDisk";
        }
    };
    /**
     * Returns an empty JSON object quoted as a JSON string literal, that is the text "{}" with its
     * quotes. Parameters are ignored and the callback is not called.
     */
    private IJsApiMethod getHeader = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            JSONObject result = new JSONObject();
            return JSONObject.quote(result.toString());
        }

        @Override
        public String methodName() {
            return "getHeader";
        }
    };
    // 通知客户端开始加载 webview 的时间
    private IJsApiMethod startLoad = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            KLog.debug(TAG,"startLoad param=" + paramJson);
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                long startTime = jsonObject.getLong("startTime");
                iJsSupportWebApi.startWebLoad(startTime);
            } catch (JSONException e) {
                KLog.error(TAG,"startLoad error:",e);
            }
            if (callback != null) {
                callback.invokeCallback("");
            }
            return JsonParser.toJson("");
        }

        @Override
        public String methodName() {
            return "startLoad";
        }
    };

    //通知客户端结束加载 webview 的时间
    private IJsApiMethod finishLoad = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            KLog.debug(TAG,"finishLoad param=" + paramJson);
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                long finishTime = jsonObject.getLong("finishTime");
                iJsSupportWebApi.finishWebLoad(finishTime);
            } catch (JSONException e) {
                KLog.error(TAG,"finishLoad error:",e);
            }
            if (callback != null) {
                callback.invokeCallback("");
            }
            return JsonParser.toJson("");
        }

        @Override
        public String methodName() {
            return "finishLoad";
        }
    };

    //根据传入的sign计算签名
    private IJsApiMethod getWebSign = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
            KLog.debug(TAG,"getWebSign param=" + paramJson);
            String webSign = "";
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                String timeStamp = jsonObject.getString("sign");
                String idTime = HiidoManager.getHiidoId() + timeStamp + "YOUR_WEB_SIGN_SALT";
                webSign = MD5Utils.getMD5String(idTime);
            } catch (JSONException e) {
                KLog.error(TAG,"finishLoad error:",e);
            }

            KLog.info(TAG,"getWebSign webSign=" + webSign);

            if (callback != null) {
                callback.invokeCallback("'" + JsonParser.toJson(webSign) + "'");
            }
            return JsonParser.toJson(webSign);
        }

        @Override
        public String methodName() {
            return "getWebSign";
        }
    };
    /**
     * Left empty; the handlers keep no state beyond mCallback.
     */
    @Override
    public void release() {

    }

    @NotNull
    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    /**
     * Method names must match exactly, including case. Any other name returns an empty string
     * rather than a ResultData JSON.
     */
    @NotNull
    @Override
    public String invoke(@NotNull String methodName, @NotNull String paramJson, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi iJsSupportWebApi) {
        if ("getImei".equals(methodName)) {
            return getImei.invoke(paramJson, callback, iJsSupportWebApi);
        } else if ("getMac".equals(methodName)) {
            return getMac.invoke(paramJson, callback, iJsSupportWebApi);
        } else if ("getHeader".equals(methodName)) {
            return getHeader.invoke(paramJson, callback, iJsSupportWebApi);
        } else if ("startLoad".equals(methodName)) {
            return startLoad.invoke(paramJson, callback, iJsSupportWebApi);
        } else if ("finishLoad".equals(methodName)) {
            return finishLoad.invoke(paramJson, callback, iJsSupportWebApi);
        } else if ("getWebSign".equals(methodName)) {
            return getWebSign.invoke(paramJson, callback, iJsSupportWebApi);
        }

        return "";
    }

    /**
     * 与WebData相关的数据交互
     * 如果想拓展其他的,需修改接口定义，实现类中的逻辑处理
     */
    public interface IDataCallback {
        /**
         * 获取缓存
         */
        String getWebCache(String key);

        /**
         * 更新缓存
         */
        void updateWebCache(String key, String value);

        /**
         * actWebData
         * 回调到界面层处理
         */
        void onActWebData(String data);

        /**
         * register cbm event
         */
        void registerCallBackEvent(String eventId,IJSCallback callback);
    }
}
