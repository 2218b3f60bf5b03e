/*
 * Supplies the client's base host and moves to another host after errors. The constructor seeds a
 * RetryCounter from the last saved address. getBaseUrl reads the current counter's host and saves
 * it back. onError hands the counter to RetryCounterPool, which either counts the failure or
 * returns the counter to use next.
 */
package app.net.retry;

import android.text.TextUtils;

import app.display.WupAddressStore;
import com.dralavo.net.wup.WupClient2;

/**
 * Wup请求的时候域名失效切换监听器，需要一个URL的提供者，一个重试计数器
 */
public class HostFailoverListener implements WupClient2.UrlProvider {

    /**
     * 当前使用域名的重试计数器
     *
     */
    private RetryCounter retryCounter;

    /**
     * 以上次使用的地址创建重试计数器
     */
    public HostFailoverListener() {
        String host = WupAddressStore.getWupLastAddress();
        // A saved host containing wuphk is discarded just like an empty one, so the default host
        // is used instead.
        if (host.contains("wuphk")) {
            host = "";
        }
        if (TextUtils.isEmpty(host)) {
            host = serverHost("wup.server.example");
        }
        this.retryCounter = new ServerRetryCounter(host);
    }

    /**
     * The server address the code names, unless the setting soulmaster.server (a system property, host:port)
     * points the app at another server.
     */
    public static String serverHost(String host) {
        return System.getProperty("soulmaster.server", host);
    }

    /**
     * 获取重试计数器
     *
     * @return 重试计数器
     */
    private RetryCounter getRetryCounter() {
        return this.retryCounter;
    }

    /**
     * 进行重试
     */
    private void advanceRetry() {
        retryCounter = RetryCounterPool.getInstance().acquireCounter(retryCounter);
    }

    @Override
    public String getBaseUrl() {
        final String host;

        // In that environment a fixed host is returned, the counter is ignored and nothing is
        // saved.
        if (WupAddressStore.isMmEnv()) {
            host = serverHost("203.0.113.10:8083");
        } else {
            RetryCounter counter = getRetryCounter();
            if (counter != null) {
                host = counter.getHost();
                if (!TextUtils.isEmpty(host)) {
                    // Saving the host lets the next instance's constructor start from it.
                    WupAddressStore.setWupLastAddress(host);
                }
            } else {
                host = serverHost("wup.server.example");
            }
        }

        return host;
    }

    /**
     * 出错时切换重试计数器
     * @param s 错误信息
     * @param cause 错误内容
     */
    @Override
    public void onError(String s, Throwable cause) {
        // The pool's result replaces the current counter. It is the same counter until that
        // counter's failures are exhausted.
        advanceRetry();
    }
}
