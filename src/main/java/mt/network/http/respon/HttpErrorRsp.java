/*
 * Carries a code and message for a failed request. It is built either from a fixed ProtocolCode
 * plus a localized resource string, or by parsing a server error body. getErrorMsg picks the
 * stored message or a caller's default.
 */
package mt.network.http.respon;

import android.text.TextUtils;

import mt.network.http.protocol.ProtocolCode;
import mt.support.network.R;
import mt.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import tv.athena.klog.api.KLog;

/**
 * http错误rsp<br>
 *
 * <pre>
 *   {
 *     "text": {
 *        "code": -10000, "msg": "..."
 *     }
 *   }
 * </pre>
 */
public class HttpErrorRsp {

    public int code;

    public String message;

    /**
     * Leaves code 0 and message null until the caller fills them in, as the factories below do.
     */
    public HttpErrorRsp() {
    }

    public HttpErrorRsp(int code, String msg) {
        this.code = code;
        message = msg;
    }

    /**
     * Each factory pairs one ProtocolCode constant with its localized message from resources.
     */
    public static HttpErrorRsp createUnknownError() {
        HttpErrorRsp errorRsp = new HttpErrorRsp();
        errorRsp.code = ProtocolCode.ERR_UNKNOWN;
        errorRsp.message = ResourceUtil.getString(R.string.str_error_unknown);
        return errorRsp;
    }

    public static HttpErrorRsp createServiceError() {
        HttpErrorRsp errorRsp = new HttpErrorRsp();
        errorRsp.code = ProtocolCode.ERR_SERVER;
        errorRsp.message = ResourceUtil.getString(R.string.str_error_service);
        return errorRsp;
    }

    public static HttpErrorRsp createNullNetworkError() {
        HttpErrorRsp errorRsp = new HttpErrorRsp();
        errorRsp.code = ProtocolCode.ERR_NULL_NET;
        errorRsp.message = ResourceUtil.getString(R.string.str_error_null_network);
        return errorRsp;
    }

    /**
     * Expects {"text":{"code":..,"msg":..}}. Returns null if errorBody() is null or any of these fields is
     * missing, so callers must supply a fallback.
     */
    public static HttpErrorRsp createByResponse(Response<HttpResponse> response) {
        try {
            if (response.errorBody() != null) {
                // string() consumes the body stream, so the text is read once, logged, and then
                // parsed.
                String errorStr = response.errorBody().string();
                KLog.e("HttpErrorResp", "error: " + errorStr);
                // A body that is not JSON, or a missing "text", "code" or "msg", throws
                // JSONException. That exception is caught below and leads to null.
                JSONObject jo = new JSONObject(errorStr).getJSONObject("text");
                HttpErrorRsp rsp = new HttpErrorRsp();
                rsp.code = jo.getInt("code");
                rsp.message = jo.getString("msg");
                return rsp;
            }
        } catch (JSONException | java.io.IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to def when rsp is null or its message is null or empty. For example, new
     * HttpErrorRsp(500, "") gives def.
     */
    public static String getErrorMsg(HttpErrorRsp rsp, String def) {
        if (rsp != null && !TextUtils.isEmpty(rsp.message)) {
            return rsp.message;
        }
        return def;
    }
}
