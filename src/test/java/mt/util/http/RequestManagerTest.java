/*
 * Tests RequestManager against a local JDK HttpServer that numbers its replies "v1", "v2" and so
 * on, so a repeated number shows the answer came from the cache. It checks that a cache-first
 * query is answered from the cache and then from the network, that a reply marked fresh is served
 * from the cache without a new request, and that a 500 status reaches the error callback as a
 * ServerError. The query string picks the freshness header or the error status. Callbacks fill
 * thread-safe lists, and AppTesting.idleUntil waits for the expected count.
 */
package mt.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.telvivo.soulmaster.testing.AppTesting;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Starts the shared test server once for the class; this test itself uses only the server it
     * creates below.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @Test
    public void cacheFirstAnswersFromCacheThenNetwork() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v", exchange -> {
            // The counter rises only for requests that reach the server, so an answer that repeats
            // an earlier number came from the cache.
            byte[] body = ("v" + hits.incrementAndGet()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            // Every request in this test sets q, so getQuery is never null here.
            if (exchange.getRequestURI().getQuery().contains("fresh")) {
                exchange.getResponseHeaders().add("Cache-Control", "max-age=60, must-revalidate");
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().contains("bad") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            RequestManager manager = RequestManager.instance();
            manager.init(RuntimeEnvironment.getApplication(), "h13b-http-test");
            // Emptying the cache makes the first call go to the network and get "v1".
            manager.getCache().clear();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v";
            RequestParam param = new RequestParam();
            param.put("q", "1");
            param.setCacheController(new UseCacheFirstAndGetNetworkCacheController());
            // Thread-safe lists, because the callbacks may run on a thread other than the test's.
            List<String> got = new CopyOnWriteArrayList<>();
            List<RequestError> errors = new CopyOnWriteArrayList<>();

            assertNotNull(manager.submitStringQueryRequest(url, param, got::add, errors::add));
            assertTrue(AppTesting.idleUntil(() -> got.size() == 1));
            // The second call hears the cached reply first, then the fresh one from the network.
            manager.submitStringQueryRequest(url, param, got::add, errors::add);
            // Trace: after the first call the list is [v1]; the second call adds the cached v1 and
            // then v2 from the server, giving three entries.
            assertTrue(AppTesting.idleUntil(() -> got.size() == 3));
            assertEquals(List.of("v1", "v1", "v2"), got);

            // A reply fresh for a minute is served from the cache within that minute.
            RequestParam fresh = new RequestParam();
            fresh.put("q", "fresh");
            // The server counter stands at 2, so this request gets "v3" along with the max-age
            // header; the identical request after it must come from the cache, so it also gets
            // "v3".
            manager.submitStringQueryRequest(url, fresh, got::add, errors::add);
            assertTrue(AppTesting.idleUntil(() -> got.size() == 4));
            manager.submitStringQueryRequest(url, fresh, got::add, errors::add);
            assertTrue(AppTesting.idleUntil(() -> got.size() == 5));
            assertEquals(List.of("v3", "v3"), got.subList(3, 5));

            RequestParam bad = new RequestParam();
            bad.put("q", "bad");
            manager.submitStringQueryRequest(url, bad, got::add, errors::add);
            // This request hits the server a fourth time, and the body "v4" is still sent, but the
            // 500 status routes it to the error list.
            assertTrue(AppTesting.idleUntil(() -> errors.size() == 1));
            assertTrue(errors.get(0) instanceof ServerError);
            assertEquals(500, errors.get(0).responseData.statusCode);
        } finally {
            // Runs in finally, so a failed assertion still releases the singleton and the port.
            RequestManager.instance().deInit();
            server.stop(0);
        }
    }
}
