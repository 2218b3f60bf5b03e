/*
 * RetryCounter with a limit of three failures, so isExhausted turns true after the third
 * recordFailure.
 */
package app.net.retry;

/**
 * 一个域名的服务器计数类
 */
public class ServerRetryCounter extends RetryCounter {
    /**
     * 构造法方法
     *
     * @param host 关联的正在使用的地址
     */
    public ServerRetryCounter(String host) {
        super(host);
    }

    @Override
    public int getMaxFailures() {
        return 3;
    }
}
