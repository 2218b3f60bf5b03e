/*
 * Turns a ResponseBody into its whole text via string(), consuming and closing the body.
 */
package http;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

/**
 * 转换为字符串
 */
class ResponseBodyStringMapper implements Function<ResponseBody, String> {
    @Override
    public String apply(ResponseBody responseBody) throws Exception {
        return responseBody.string();
    }
}
