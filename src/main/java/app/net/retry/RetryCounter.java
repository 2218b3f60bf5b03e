/*
 * Base for per-host failure tracking. recordFailure raises a count, isExhausted compares it to the
 * limit a subclass supplies, and reset clears it. Equality looks only at the host, so list lookups
 * in RetryCounterPool treat counters with the same host as one, whatever their counts.
 */
package app.net.retry;

/**
 * 重试计数类
 * 用于记录每台机器的重试次数
 *
 */
public abstract class RetryCounter {
    /**
     * 失败计数
     */
    private int failCount = 0;
    /**
     * 当前使用的地址
     */
    private String host;

    /**
     * 构造法方法
     *
     * @param host 关联的正在使用的地址
     */
    public RetryCounter(String host) {
        this.host = host;
    }

    /**
     * 产生一次重试，计数加一
     */
    public void recordFailure() {
        failCount += 1;
    }

    public abstract int getMaxFailures();

    /**
     * 重试次数是否已经耗尽
     *
     * @return <code>true</code> 表示已经耗尽，<code>false</code> 表示还可以重试
     */
    public boolean isExhausted() {
        // With a limit of 3, this turns true after the third recordFailure and stays true until
        // reset.
        return failCount >= getMaxFailures();
    }

    public String getHost() {
        return host;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof RetryCounter) {
            RetryCounter oc = (RetryCounter) obj;
            // Two null hosts count as equal; a null host never equals a non-null one.
            if (host == null && oc.host == null) {
                return true;
            } else if (host != null && host.equals(oc.host)) {
                return true;
            }
        }
        return result;
    }

    /**
     * 重置重试计数器
     */
    public void reset() {
        failCount = 0;
    }
}
