/*
 * Exercises the app's networking layers against two local servers: the ZxuiServer from AppTesting,
 * and a JDK HttpServer on a free port. The HttpServer serves a 200,000-byte patterned file with
 * open-ended Range support, a JSON reply on /sign and a bare 503 on /down. Each test covers one
 * layer: OkHttp clients built at app start on the custom DNS with metrics, DnsImp's lookup order
 * and memory-cache expiry, DownloadMgr progress and resume, and FetchGsonCachedData cache
 * fallback. The others are YYTaskExecutor priority ordering and MPermissionRequest result
 * splitting. Static fields hold the servers, the file content and the Range headers seen, which
 * the resume test clears and then reads.
 */
package mt.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvivo.soulmaster.testing.AppTesting;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.hiidostatis.api.HiidoSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mt.network.dns.DnsImp;
import mt.network.dns.DnsResult;
import mt.network.dns.DnsResultReporter;
import io.reactivex.Observable;

import mt.service.http.INetworkService;
import mt.util.GsonUtil;
import mt.util.http.HttpResult;
import mt.util.http.OkhttpClientMgr;
import mt.util.http.cache.FetchGsonCachedData;
import mt.util.http.cache.FetchedDataResult;
import mt.util.http.download.DownloadMgr;
import mt.util.http.download.FileInfo;
import mt.util.taskexecutor.YYTaskExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.core.axis.Axis;
import tv.athena.util.permissions.request.MPermissionRequest;
import zxui.ZxuiServer;

/** Networking bootstrap, custom DNS, resumable downloads, the task pool and permission results. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayersTest {

    private static ZxuiServer zxui;
    private static HttpServer files;
    private static final byte[] CONTENT = new byte[200_000];
    /**
     * The server's handler thread adds to this list while the test thread clears and reads it, so
     * the list is synchronized.
     */
    private static final List<String> ranges = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void start() throws Exception {
        zxui = AppTesting.startServer();
        for (int i = 0; i < CONTENT.length; i++) {
            // Each byte is i * 31 truncated to 8 bits (for example, i = 9 gives 279, stored as
            // 23), so a misplaced byte range fails the array comparison.
            CONTENT[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which url() and fetch() read back from
        // getAddress().
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/file.bin", NetworkLayersTest::serveFile);
        files.createContext("/sign", ex -> {
            byte[] b = "{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"Leo\"}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        files.createContext("/down", ex -> {
            // A length of -1 sends the 503 with no body at all.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        files.start();
    }

    /** Serves CONTENT, honouring "Range: bytes=N-" with a 206 reply. */
    private static void serveFile(HttpExchange ex) throws java.io.IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // String.valueOf records a missing header as the text "null", so requests without a range
        // still leave an entry.
        ranges.add(String.valueOf(range));
        // Only an open-ended "bytes=N-" header is parsed: substring(6, length - 1) drops the
        // "bytes=" prefix and the trailing dash, so "bytes=120000-" gives 120000.
        int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
        if (range != null) {
            // For a start of 120000 this sends "bytes 120000-199999/200000".
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (CONTENT.length - 1) + "/" + CONTENT.length);
        }
        // The reply length is what remains after the start, for example 200,000 - 120,000 = 80,000
        // bytes for a resumed request.
        ex.sendResponseHeaders(range == null ? 200 : 206, CONTENT.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(CONTENT, from, CONTENT.length - from);
        }
    }

    @AfterClass
    public static void stop() {
        files.stop(0);
        zxui.stop();
    }

    private String url() {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/file.bin";
    }

    @Test
    public void appStartBuildsClientsOnCustomDnsWithMetrics() throws Exception {
        // Startup has already registered the network service, and it is the concrete
        // NetworkServiceImpl.
        assertTrue(Axis.Companion.getService(INetworkService.class) instanceof NetworkServiceImpl);
        OkHttpClient client = OkhttpClientMgr.getIns().getOkHttpClient(1);
        // assertSame requires the very same DNS instance, not merely an equal one.
        assertSame(mt.network.dns.OkHttpDns.getDns(), client.dns());
        try (Response response = client.newCall(new Request.Builder().url(url()).build()).execute()) {
            assertEquals(200, response.code());
            assertEquals(CONTENT.length, response.body().bytes().length);
        }
        // the client's lookups went through the app's DNS, which reports an IP literal as "ip direct"
        assertEquals(DnsResult.TYPE_IP_DIRECT, DnsResultReporter.INSTANCE.getDnsResult("127.0.0.1").getType());
        // and its metrics listener reported the request (HttpSpeed) to the analytics stand-in
        assertTrue(HiidoSDK.instance().events.stream().anyMatch(e -> e.startsWith("50234/" + url())));
    }

    @Test
    public void dnsFallbackOrderAndCacheExpiry() throws Exception {
        // Runnable::run as the executor makes the DNS service run its work inline on the calling
        // thread.
        DnsImp dns = new DnsImp(HttpDnsService.getService(RuntimeEnvironment.getApplication(),
                "id", Runnable::run, "dev", "US"));
        // An empty host gives a result with the error type rather than throwing.
        assertEquals(DnsResult.TYPE_GSLB_ERROR, dns.lookup("").getType());
        // An IP literal is answered directly, with no lookup.
        assertEquals(DnsResult.TYPE_IP_DIRECT, dns.lookup("10.1.2.3").getType());
        // nothing cached: the remote lookup answers, then the memory cache
        assertEquals(DnsResult.TYPE_GSLB_REMOTE, dns.lookup("localhost").getType());
        DnsResult cached = dns.lookup("localhost");
        assertEquals(DnsResult.TYPE_MEMORY_CACHE, cached.getType());
        assertEquals("127.0.0.1", cached.getList().get(0).getHostAddress());
        // once the memory entry is past its two minutes, the DNS service's own cache answers
        Field field = DnsImp.class.getDeclaredField("mDnsCache");
        field.setAccessible(true);
        Object entry = ((Map<?, ?>) field.get(dns)).get("localhost");
        Field expiration = entry.getClass().getDeclaredField("expiration");
        expiration.setAccessible(true);
        // Setting the expiration to one millisecond in the past makes the entry count as expired
        // on the next lookup.
        expiration.setLong(entry, System.currentTimeMillis() - 1);
        assertEquals(DnsResult.TYPE_GSLB_LOCAL, dns.lookup("localhost").getType());
    }

    @Test
    public void downloadWithProgressResumesAfterCut() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File whole = new File(dir, "whole.bin");
        // toList collects every progress item the download emits, and blockingGet waits until the
        // download completes.
        List<FileInfo> steps = DownloadMgr.getIns().downloadWithProgress(url(), whole.getAbsolutePath())
                .toList().blockingGet();
        FileInfo last = steps.get(steps.size() - 1);
        assertTrue(last.mIsDone);
        assertEquals(100, last.mProgress);
        // More than two items means progress was reported in between, not only at the start and
        // end.
        assertTrue(steps.size() > 2);
        assertArrayEquals(CONTENT, Files.readAllBytes(whole.toPath()));

        // a cut download leaves its first part in "<name>_tmp"; the next run asks for the rest only
        File resumed = new File(dir, "resumed.bin");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "resumed.bin_tmp"))) {
            // The partial file holds the first 120,000 of the 200,000 bytes, so the resumed
            // request should start at 120000.
            out.write(CONTENT, 0, 120_000);
        }
        // The list is cleared so it holds only the headers sent by the resumed download.
        ranges.clear();
        // its own query makes it a new task: the dispatcher drops a request for a URL it still counts as running
        DownloadMgr.getIns().downloadWithProgress(url() + "?resumed", resumed.getAbsolutePath()).toList().blockingGet();
        // Exactly one request was made, and it asked for the tail starting at the partial file's
        // length.
        assertEquals(Collections.singletonList("bytes=120000-"), ranges);
        // The final file matches the content in full, so the saved part and the 80,000-byte tail
        // were joined in order.
        assertArrayEquals(CONTENT, Files.readAllBytes(resumed.toPath()));
    }

    /**
     * A concrete subclass keeps the Map<String, String> type argument visible to Gson, which a raw
     * HttpResult class literal would lose.
     */
    public static class Sign extends HttpResult<Map<String, String>> {
    }

    /**
     * The blocking call runs inside fromCallable, and any non-2xx status becomes an IOException
     * whose message holds the status code.
     */
    private static Observable<Sign> remote(String address) {
        return Observable.fromCallable(() -> {
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute()) {
                if (!r.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + r.code());
                }
                return GsonUtil.DEFAULT.fromJson(r.body().string(), Sign.class);
            }
        });
    }

    private FetchGsonCachedData<Sign> fetch(String path) {
        String address = "http://127.0.0.1:" + files.getAddress().getPort() + path;
        // Both fetches use the cache key "sign", so a later fetch can fall back on what an earlier
        // fetch stored.
        return new FetchGsonCachedData<Sign>("sign", Sign.class) {
            @Override
            protected Observable<Sign> loadFromRemote() {
                return remote(address);
            }
        };
    }

    @Test
    public void jsonReplyCachedAndServedWhenServerFails() {
        FetchedDataResult<Sign> fresh = fetch("/sign").asFetchDataObservable().blockingFirst();
        // A source of 1 here goes with data fresh from the server.
        assertEquals(1, fresh.getSource());
        assertEquals("Leo", fresh.getData().data.get("name"));
        FetchedDataResult<Sign> cached = fetch("/down").asFetchDataObservable().blockingFirst();
        // When the server fails, the result still carries the stored data under source 2, together
        // with the error.
        assertEquals(2, cached.getSource());
        assertEquals("Leo", cached.getData().data.get("name"));
        // The error keeps the "HTTP 503" message raised in remote().
        assertTrue(cached.getError().getMessage().contains("503"));

        // A delayed cache with no cache file yet sends no empty item, so only the reply arrives.
        String address = "http://127.0.0.1:" + files.getAddress().getPort() + "/sign";
        FetchGsonCachedData<Sign> delayed = new FetchGsonCachedData<Sign>("sign-delayed", Sign.class, 0) {
            @Override
            protected Observable<Sign> loadFromRemote() {
                return remote(address);
            }
        };
        // toList waits for the observable to complete and gathers every item it sent.
        List<Sign> replies = delayed.asObservable().toList().blockingGet();
        assertEquals(1, replies.size());
        assertEquals("Leo", replies.get(0).data.get("name"));
    }

    @Test
    public void taskPoolRunsHighPriorityFirstAndClampsOutOfRange() throws Exception {
        // Every pool thread blocks; one freed thread then takes the queued tasks one at a time, by priority.
        java.util.concurrent.Semaphore release = new java.util.concurrent.Semaphore(0);
        for (int i = 0; i < 10; i++) {
            YYTaskExecutor.execute(() -> {
                try {
                    // Each blocker gives up after five seconds, so a missed release cannot hang
                    // the test.
                    release.tryAcquire(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }, 0, YYTaskExecutor.THREAD_PRIORITY_NORMAL);
        }
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(2);
        // The low-priority task is queued first and the high-priority one second, both outside the
        // normal range, so only the executor's ordering can put "high" first.
        YYTaskExecutor.execute(() -> { order.add("low"); done.countDown(); }, 0, 100);
        YYTaskExecutor.execute(() -> { order.add("high"); done.countDown(); }, 0, -100);
        // The pause lets both tasks reach the queue before any thread frees up.
        Thread.sleep(200);
        // One permit frees exactly one blocker, and its thread then takes the two queued tasks one
        // after the other.
        release.release();
        Thread.sleep(200);
        // The remaining permits release every other blocker, so the pool does not stay tied up
        // after the test.
        release.release(100);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("high", "low"), order);
    }

    @Test
    public void permissionRequestGrantedOrDenied() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        MPermissionRequest request = new MPermissionRequest();
        request.onGranted(granted::addAll).onDenied(denied::addAll);
        String[] asked = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        // A result where every permission is granted goes to onGranted with the whole list.
        request.onRequestPermissionsResult(asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // In a mixed result, only the denied permission reaches onDenied, and the granted one is
        // not added to the granted list again.
        request.onRequestPermissionsResult(asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The callbacks are delivered through the main looper, so it is advanced before the lists
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(Arrays.asList(asked), granted);
        assertEquals(Collections.singletonList("android.permission.RECORD_AUDIO"), denied);
    }
}
