/*
 * Integer result codes. The three negative error codes are the values HttpErrorRsp's factories set
 * for unknown, no-network and server errors.
 */
package mt.network.http.protocol;

public interface ProtocolCode {

    /**
     * 请求成功
     */
    public static final int SUCCESS = 1;

    /**
     * 未知错误
     */
    public static final int ERR_UNKNOWN = -10000;

    /**
     * 网络不可用
     */
    public static final int ERR_NULL_NET = -10001;

    /**
     * 服务错误
     */
    public static final int ERR_SERVER = -10002;

    /**
     * 协议错误
     */
    public static final int ERR_PROTOCOL = -10003;
}
