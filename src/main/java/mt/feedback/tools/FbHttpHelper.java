/*
 * Sends form posts and multipart file uploads through the client from OkhttpClientMgr and reports
 * each outcome to an HttpListener. post and uploadFile build the request, enqueue it with a
 * DefaultCallBack and return the Call so callers can cancel it. DefaultCallBack either calls the
 * listener on OkHttp's thread or buffers the body and moves to the main looper. handleResult then
 * sorts the reply into onSuccess or onHttpError, while transport errors go to onFailure.
 * resolveImageUrl separately parses an upload reply into an image URL string.
 */
package mt.feedback.tools;

import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import mt.util.http.OkhttpClientMgr;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class FbHttpHelper {
    private static OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(1);
    }

    /**
     * URLUtil.isNetworkUrl rejects null and anything that is not http or https with
     * IllegalArgumentException before any request is built.
     */
    public static Call post(final String targetUrl,
                            Map<String, String> params,
                            Map<String, String> header,
                            final boolean callBackInMainThread,
                            final HttpListener listener) {
        if (!URLUtil.isNetworkUrl(targetUrl)) {
            throw new IllegalArgumentException("targetUrl can not be null on post()");
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        RequestBody requestBody = null;
        // A form is built only from non-empty params, and null values are skipped, so
        // {"a":"1","b":null} sends just a=1.
        if (params != null && params.size() > 0) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    builder.add(key, params.get(key));
                }
            }
            requestBody = builder.build();
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(targetUrl);
        // Without a body the builder keeps OkHttp's default GET, so null or empty params send a
        // GET rather than a POST.
        if (requestBody != null) {
            requestBuilder.post(requestBody);
        }
        if (header != null && header.size() > 0) {
            for (String key : header.keySet()) {
                if (header.get(key) != null) {
                    // header replaces any earlier value for the same name instead of adding a
                    // second one.
                    requestBuilder.header(key, header.get(key));
                }
            }
        }
        Request request = requestBuilder.build();

        Call call = okHttpClient.newCall(request);
        // enqueue returns at once. The result arrives later through DefaultCallBack.
        call.enqueue(new DefaultCallBack(callBackInMainThread, listener));
        return call;
    }

    /**
     * Returns the image name with its size as query text, for example
     * {"code":0,"pic":"a.jpg","width":"100","height":"50"} gives "a.jpg?w=100&h=50". A non-zero
     * code or any parse error gives null.
     */
    public static String resolveImageUrl(String response) {
        String imgUrl = null;
        try {
            JSONObject json = new JSONObject(response);
            int errCode = -1;
            if (!json.isNull("code")) {
                errCode = json.optInt("code");
            } else {
                // Without a fallback, optInt yields 0 when "ret" is absent, so a body with neither
                // key goes on to read the image fields.
                errCode = json.optInt("ret");
            }

            if (errCode == 0) {
                // "pic" is preferred over "image". A missing width or height throws JSONException,
                // which the catch turns into a null result.
                String imgName = !json.isNull("pic") ? json.getString("pic") : json.getString("image");
                String imgWidth = json.getString("width");
                String imgHeight = json.getString("height");

                imgUrl = imgName + "?w=" + imgWidth + "&h=" + imgHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgUrl;
    }

    public static Call uploadFile(final String targetUrl,
                                  File file,
                                  Map<String, String> header,
                                  final boolean callBackInMainThread,
                                  final HttpListener listener) {
        // Both checks throw before any network work, so callers get an exception rather than a
        // listener callback.
        if (!URLUtil.isNetworkUrl(targetUrl)) {
            throw new IllegalArgumentException("targetUrl can not be null on post()");
        } else if (file == null || !file.exists()) {
            throw new IllegalArgumentException("file is null, or file is not exist.");
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        // The file is sent as an octet-stream part named "upload", carrying the file's own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload", file.getName(), requestBody)
                .build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(targetUrl);
        requestBuilder.post(multipartBody);
        if (header != null && header.size() > 0) {
            for (String key : header.keySet()) {
                if (header.get(key) != null) {
                    requestBuilder.header(key, header.get(key));
                }
            }
        }
        Request request = requestBuilder.build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new DefaultCallBack(callBackInMainThread, listener));
        return call;
    }

    static class DefaultCallBack implements Callback {
        private boolean callBackInMainThread;
        private HttpListener listener;
        private final Handler handler;

        DefaultCallBack(boolean callBackInMainThread,
                        HttpListener listener) {
            // Bound to the main looper at construction, so posting reaches the main thread
            // whichever thread built the callback.
            this.handler = new Handler(Looper.getMainLooper());
            this.callBackInMainThread = callBackInMainThread;
            this.listener = listener;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull final IOException e) {
            // With no listener, the failure is dropped.
            if (listener == null) {
                return;
            }
            if (callBackInMainThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(e);
                    }
                });
            } else {
                listener.onFailure(e);
            }
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull final Response response) {
            // Closing releases the connection, since nobody will read the body.
            if (listener == null) {
                response.close();
                return;
            }
            if (callBackInMainThread) {
                // The body is read fully on OkHttp's thread before posting, so the main thread
                // performs no network read.
                final Response buffered = bufferBody(response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(buffered);
                    }
                });
            } else {
                handleResult(response);
            }
        }

        /**
         * Copies the body into memory. A null body or a read error returns the original response,
         * which handleResult then tries to read on the main thread.
         */
        private static Response bufferBody(Response response) {
            ResponseBody body = response.body();
            if (body == null) {
                return response;
            }
            try {
                return response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
            } catch (IOException e) {
                return response;
            }
        }

        /**
         * Only reached with a non-null listener. 2xx replies pass the body string to onSuccess, or
         * -998 if there is no body. Other statuses are closed and reported with their code and
         * message. Any exception becomes -999 "unknown error".
         */
        void handleResult(Response response) {
            try {
                ResponseBody body = response.body();
                if (response.isSuccessful()) {
                    if (body != null) {
                        String bodyString = body.string();
                        listener.onSuccess(bodyString);
                    } else {
                        listener.onHttpError(-998, "response data can not cast to String.");
                    }
                } else {
                    response.close();
                    listener.onHttpError(response.code(), response.message());
                }
            } catch (Exception e) {
                KLog.e("FbHttpHelper", "handleResult", e);
                e.printStackTrace();
                listener.onHttpError(-999, "unknown error");
            }
        }
    }

    public interface HttpListener {
        void onSuccess(String result);

        void onFailure(Exception e);

        void onHttpError(int code, String reason);
    }
}
