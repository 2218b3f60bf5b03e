/*
 * Tests HttpMaster's request path with a Retrofit API against a local JDK HttpServer. Its three
 * endpoints return a success envelope, a 200 reply carrying a business error, and a 500 whose JSON
 * body holds an error code and message. SignProtocol picks the call for each path through an API
 * built by HttpMaster.createApi, so init must set the base URL before any request. run() issues a
 * net-only request, then polls the main looper until either callback stores its result in the
 * one-slot array.
 */
package mt.network.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import mt.network.http.callback.ProtocolCallback;
import mt.network.http.protocol.Protocol;
import mt.network.http.respon.HttpErrorRsp;
import mt.network.http.respon.HttpResponse;
import mt.network.util.CachePolicy;
import mt.network.util.DataFrom;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class HttpMasterTest {

    private static HttpServer server;

    @BeforeClass
    public static void startResponder() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An envelope with code 1 counts as success, and its data object is parsed into Sign.
        server.createContext("/ok", ex -> reply(ex, 200, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"name\":\"Leo\"}}"));
        // A 200 reply whose envelope code is 5 still ends in onFail, carrying that code and msg.
        server.createContext("/biz", ex -> reply(ex, 200, "{\"code\":5,\"msg\":\"expired\",\"data\":null}"));
        // The 500 reply nests its code and msg under "text", which is where the error's code and
        // message are read from.
        server.createContext("/err", ex -> reply(ex, 500, "{\"text\":{\"code\":-7,\"msg\":\"server down\"}}"));
        server.start();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    @AfterClass
    public static void stopResponder() {
        server.stop(0);
    }

    public static class Sign {
        public String name;
    }

    interface Api {
        @GET("ok") Call<HttpResponse<Sign>> ok();
        @GET("biz") Call<HttpResponse<Sign>> biz();
        @GET("err") Call<HttpResponse<Sign>> err();
    }

    static class SignProtocol extends Protocol<Sign> {
        final String path;
        SignProtocol(String path) { this.path = path; }
        @Override public void config() { }
        @Override public Call<HttpResponse<Sign>> getFromNet() {
            Api api = HttpMaster.INSTANCE.createApi(Api.class);
            // Any path other than "ok" or "biz" falls through to the error endpoint.
            return path.equals("ok") ? api.ok() : path.equals("biz") ? api.biz() : api.err();
        }
    }

    /**
     * The anonymous callback cannot assign a local variable, so it writes into this shared slot.
     */
    private final Object[] result = new Object[1];

    private Object run(String path) throws Exception {
        // The slot is cleared first, so a result from the previous call cannot be mistaken for
        // this one.
        result[0] = null;
        // ONLY_NET makes the request go to the server without a cache answer, so each call
        // reflects the endpoint's reply.
        HttpMaster.INSTANCE.request(new SignProtocol(path), CachePolicy.ONLY_NET, new ProtocolCallback<Sign>() {
            @Override public void onSuccess(DataFrom dataFrom, Sign rsp) { result[0] = rsp; }
            @Override public void onFail(DataFrom dataFrom, HttpErrorRsp errorRsp) { result[0] = errorRsp; }
        });
        // The loop polls up to 50 times, 100 ms apart (about five seconds), running main-looper
        // work each time so callbacks posted there can fire.
        for (int i = 0; i < 50 && result[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result is null if neither callback fired within the polling window.
        return result[0];
    }

    @Test
    public void requestParsesDataAndReportsServerErrors() throws Exception {
        // The trailing slash lets the relative paths "ok", "biz" and "err" resolve to /ok, /biz
        // and /err.
        HttpMaster.INSTANCE.init("http://127.0.0.1:" + server.getAddress().getPort() + "/", "");

        assertEquals("Leo", ((Sign) run("ok")).name);

        HttpErrorRsp biz = (HttpErrorRsp) run("biz");
        assertEquals(5, biz.code);
        assertEquals("expired", biz.message);

        // the error body's JSON, not the body object's toString
        HttpErrorRsp err = (HttpErrorRsp) run("err");
        assertEquals(-7, err.code);
        assertEquals("server down", err.message);
    }
}
