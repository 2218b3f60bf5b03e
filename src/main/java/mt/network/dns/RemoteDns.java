/*
 * Resolves hosts through the GSLB HttpDnsService, falling back to Dns.SYSTEM when it returns no
 * IPs, and merges concurrent lookups of one host. mlookupTable maps each host to one shared
 * DnsResult; the caller for which canAndSetLookup returns true schedules the resolve on the IO
 * pool, and every caller waits on that result's monitor until it leaves type 0 or the timeout
 * passes. The worker fills the result, removes the host from the table and calls notifyAll, so the
 * next lookup after that starts a fresh resolve.
 */
package mt.network.dns;

import tv.athena.klog.api.KLog;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.util.taskexecutor.YYTaskExecutor;

import okhttp3.Dns;

/**
 * 远程DNS
 * 用于从远程的DNS服务器请求解析
 */
class RemoteDns implements IDns {
    private HttpDnsService mHttpDnsService;
    /**
     * Holds only hosts whose resolve is still in progress; guarded by its own monitor.
     */
    private final Map<String, DnsResult> mlookupTable = new HashMap<>();

    RemoteDns(HttpDnsService HttpDnsService) {
        this.mHttpDnsService = HttpDnsService;
    }

    /**
     * 如果正在解析,会取到之前的结果
     */
    @Override
    public DnsResult lookup(String host) throws UnknownHostException {
        // Default timeout is 15 * 1000 = 15000 ms.
        return lookup(host, 15 * 1000);
    }

    public DnsResult lookup(String host, int timeout) {
        final DnsResult result = obtainDnsResult(host);
        if (result.canAndSetLookup()) {
            //只有第一次查询该host时，才会去请求
            YYTaskExecutor.getIOThreadPool().execute(() -> {
                final long timeStart = System.currentTimeMillis();
                performLookupDns(host, result);
                notifyDnsResult(host, result);
                KLog.info("OkHttpDns", "Remote DNS FINISH! Notify %s Spend: %d", result, System.currentTimeMillis() - timeStart);
            });
        }
        return waitForLookupResult(result, timeout);
    }

    private DnsResult waitForLookupResult(DnsResult result, int timeout) {
        synchronized (result) {
            final long timeStart = System.currentTimeMillis();
            // The loop re-checks both elapsed time and type, so a wakeup before the result is
            // filled does not end the wait.
            while (System.currentTimeMillis() - timeStart < timeout && result.getType() == 0) {
                try {
                    result.wait(timeout);
                } catch (InterruptedException e) {
                }
            }
            final DnsResult finalResult;
            // On timeout a new result with type -2 and an error is returned, leaving the shared
            // result untouched so the worker can still complete it for other waiters.
            if (result.getType() == 0) {
                finalResult = DnsResult.Companion.create(result, -2);
                finalResult.setError(new UnknownHostException("Unknown host, Timeout :" + timeout));
            } else {
                finalResult = result;
            }
            KLog.info("OkHttpDns", "waitForLookupResult %s Spend:%d", result, System.currentTimeMillis() - timeStart);
            return finalResult;
        }

    }

    private DnsResult obtainDnsResult(String host) {
        // Locking the table makes two threads asking for the same host receive the same DnsResult.
        synchronized (mlookupTable) {
            DnsResult result = mlookupTable.get(host);
            if (result == null) {
                result = new DnsResult(host);
                //已经开始解析
                mlookupTable.put(host, result);
            }
            return result;
        }
    }

    private void performLookupDns(String host, DnsResult result) {
        final DnsResultInfo gslbResult = mHttpDnsService.getIpsByHost(host);
        final String[] ips = gslbResult.mIps;
        // No GSLB IPs triggers the system resolver: success sets type 3, failure stores the
        // exception with type -2.
        if (ips == null || ips.length == 0) {
            try {
                final List<InetAddress> list = Dns.SYSTEM.lookup(host);
                result.setList(list);
                result.setType(3);
            } catch (UnknownHostException e) {
                result.setError(e);
                result.setType(-2);
            }
        } else {
            result.setIps(host, gslbResult);
            result.setType(2);
        }
    }

    /**
     * 重点这里必须用notifyAll，这样已经在等待的线程才能得到通知
     * 同时,也要把mlookupTable的move 操作作为一个原子去执行
     */
    private void notifyDnsResult(String host, DnsResult result) {
        // Locks are taken table first, then result; waitForLookupResult holds only the result lock
        // and obtainDnsResult only the table lock, so the two never wait on each other in a cycle.
        synchronized (mlookupTable) {
            mlookupTable.remove(host);
            synchronized (result) {
                result.notifyAll();
            }
        }
    }
}
