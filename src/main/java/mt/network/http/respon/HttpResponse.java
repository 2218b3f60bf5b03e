/*
 * A generic envelope of code, message and typed payload. ProtocolCallV2 treats code 0 as success
 * and passes data to the callback.
 */
package mt.network.http.respon;

import java.io.Serializable;

/**
 * http结果
 */
public class HttpResponse<T> implements Serializable, IHttpResult {

    /**
     * 返回码, 0成功, 其它失败
     */
    public int code;
    /**
     * 错误信息
     */
    public String msg;
    /**
     * 返回内容
     */
    public T data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
