/*
 * Builds error objects for network-level failures and for error bodies of Retrofit responses. Each
 * factory method creates an error and looks up a localized string resource through the application
 * context. parse reads a JSON error body instead.
 */
package com.dralavo.net.http.respon;

import android.content.Context;

import app.context.AppContext;
import app.context.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ResponseError {

    public ResponseError() {
    }

    /**
     * 网络不可使用
     */
    public static ResponseError noNetworkError() {
        ResponseError error = new ResponseError();
        Context ctx = AppContext.getApplication();
        String msg = ctx.getString(R.string.str_error_null_network);

        return error;
    }

    /**
     * 服务器操作异常
     */
    public static ResponseError serviceError() {
        ResponseError error = new ResponseError();
        Context ctx = AppContext.getApplication();
        String msg = ctx.getString(R.string.str_error_service);
        return error;
    }

    /**
     * 未知网络错误
     */
    public static ResponseError unknownError() {
        ResponseError error = new ResponseError();
        Context ctx = AppContext.getApplication();
        String msg = ctx.getString(R.string.str_error_unknown);
        return error;
    }

    public ResponseError(int code, String msg) {
    }

    /**
     * Builds an error from the "code" and "msg" fields of the "text" object in response.errorBody().
     * Returns null when response.errorBody() is null or the JSON lacks those fields.
     */
    public static ResponseError parse(Response<HttpResponse> response) {

        try {


            if (response.errorBody() != null) {
                // string() reads the whole error body and consumes it, so the body can be read
                // only once.
                String jsonData = response.errorBody().string();
                JSONObject jsonObject1 = new JSONObject(jsonData);
                // Expected shape: {"text": {"code": <int>, "msg": <string>}}. A missing object or
                // key throws JSONException, which is caught below.
                JSONObject jsonObject2 = jsonObject1.getJSONObject("text");
                int code = jsonObject2.getInt("code");
                String msg = jsonObject2.getString("msg");
                ResponseError error = new ResponseError(code, msg);
                return error;
            }
        } catch (JSONException | java.io.IOException e) {
            e.printStackTrace();
            // A malformed body and a failed body read both end as null, the same result as an
            // absent error body.
            return null;

        }
        return null;
    }


}
