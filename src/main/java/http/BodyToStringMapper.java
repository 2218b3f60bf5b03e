/*
 * Maps a ResponseBody to its full text with string(), which reads the body into memory and closes
 * it.
 */
package http;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

/**
 * 转换为字符串
 */
class BodyToStringMapper implements Function<ResponseBody, String> {
    @Override
    public String apply(ResponseBody responseBody) throws Exception {
        return responseBody.string();
    }
}
