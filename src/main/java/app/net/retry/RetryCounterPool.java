/*
 * Lazily created singleton holding an ordered list of host counters. The default host comes first
 * unless isMmEnv is set, followed by hosts stored as a #-separated string; duplicates by host are
 * skipped. acquireCounter does the switching: while a counter has failures left it counts one more
 * and returns the same counter. Once the counter is exhausted, it is reset and moved to the tail,
 * and the list head becomes the next counter.
 */
package app.net.retry;

import android.text.TextUtils;

import app.display.WupAddressStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 重试服务器线路池
 *
 */
public class RetryCounterPool {

    private static volatile RetryCounterPool instance;

    private LinkedList<RetryCounter> counters = new LinkedList<>();

    /**
     * 私有化构造函数，防止外部调用构造函数进行new操作
     * 顺序为：内置检测地址、记录过的地址
     */
    private RetryCounterPool() {
        // With record false, loading does not rewrite the stored list.
        addCounters(defaultCounters(), false);
        addCounters(storedCounters(), false);
    }

    /**
     * 创建一次RetryCounterPool单例，调用构造方法
     *
     * @return 重试服务器线路池
     */
    public static RetryCounterPool getInstance() {
        // The second null check under the class lock stops two threads that both passed the first
        // check from each building an instance.
        if (instance == null) {
            synchronized (RetryCounterPool.class) {
                if (instance == null) {
                    instance = new RetryCounterPool();
                }
            }
        }
        return instance;
    }

    /**
     * 创建服务器计数器，这里是写死的地址
     *
     * @return 服务器计数器
     */
    private ArrayList<? extends RetryCounter> defaultCounters() {
        ArrayList<ServerRetryCounter> counters = new ArrayList<>();

        if (!WupAddressStore.isMmEnv()) {
            counters.add(new ServerRetryCounter(HostFailoverListener.serverHost("wup.server.example")));
        }
        return counters;
    }

    /**
     * 创建储存的服务器计数器，地址以#分隔
     *
     * @return 服务器计数器
     */
    private ArrayList<? extends RetryCounter> storedCounters() {
        ArrayList<ServerRetryCounter> counters = new ArrayList<>();
        String list = WupAddressStore.getWupLastAddressList();
        if (!TextUtils.isEmpty(list)) {
            // String.split drops trailing empty entries, so a list ending in # adds no empty host.
            // Each host becomes a fresh counter with a zero count.
            String[] hosts = list.split("#");
            for (String h : hosts) {
                ServerRetryCounter c = new ServerRetryCounter(h);
                counters.add(c);
            }
        }
        return counters;
    }

    /**
     * 增加重试计数器、记录重试
     *
     * @param retryCounters 重试计数器
     * @param record 是否记录
     */
    private synchronized void addCounters(List<? extends RetryCounter> retryCounters, boolean record) {
        if (retryCounters != null && retryCounters.size() > 0) {
            for (RetryCounter retryCounter : retryCounters) {
                // contains uses RetryCounter.equals, so a host already in the pool is skipped and
                // its existing counter is kept.
                if (!counters.contains(retryCounter)) {
                    counters.add(retryCounter);
                }
            }
            if (record) {
                StringBuilder builder = new StringBuilder();
                int size = retryCounters.size();
                // Hosts are joined with #, with no separator after the last entry or after an
                // empty host: [a, b] gives a#b, while [empty, b] gives b.
                for (int i = 0; i < size; i++) {
                    String host = retryCounters.get(i).getHost();
                    builder.append(host);
                    if (i != size - 1) {
                        if (!TextUtils.isEmpty(host)) {
                            builder.append("#");
                        }
                    }
                }
                WupAddressStore.setWupLastAddressList(builder.toString());
            }
        }
    }

    /**
     * 重试计数的修改
     *
     * @param retryCounter 重试计数器
     * @return 重试计数器
     */
    public synchronized RetryCounter acquireCounter(RetryCounter retryCounter) {
        if (retryCounter != null) {
            // With a limit of 3, the first three errors raise the count to 3 and return the same
            // counter, and the fourth error finds it exhausted.
            if (!retryCounter.isExhausted()) {
                retryCounter.recordFailure();
            } else {
                // The count restarts at zero and the counter moves to the tail before the head is
                // returned. A current counter A in [A, B] gives [B, A] and returns B, while a pool
                // holding only A returns A again.
                retryCounter.reset();
                if (!counters.contains(retryCounter)) {
                    counters.add(retryCounter);
                } else {
                    // remove drops the first counter with an equal host, which may be a different
                    // object, and this one is appended in its place.
                    if (counters.remove(retryCounter)) {
                        counters.add(retryCounter);
                    }
                }
                RetryCounter nextCounter = counters.peek();
                return nextCounter;
            }
        }
        return retryCounter;
    }
}
