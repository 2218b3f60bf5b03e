/*
 * Robolectric tests of the WUP client against a server that AppTesting starts on a local port. An
 * HttpServer responder can sit in front of that server. It forwards each body and sends the reply
 * frames back in reverse order, or it answers only with the HTTP status in failWith. A test routes
 * traffic through the responder by calling throughResponder. The tests cover matching replies
 * within a batch, server return codes, HTTP failure, a missing network, and CACHE_NET falling back
 * to the stored reply.
 */
package com.dralavo.net.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dralavo.appbase.wup.ZX.MainListTop;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.appbase.wup.ZX.SubListRsp;
import com.dralavo.net.action.CachePolicy;
import com.sun.net.httpserver.HttpServer;
import com.telvivo.soulmaster.main.MainViewModel;
import com.telvivo.soulmaster.sign.HoroscopeFortuneRequest;
import com.telvivo.soulmaster.sign.SignListTask;
import com.telvivo.soulmaster.sign.SubListTask;
import com.telvivo.soulmaster.testing.AppTesting;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
public class WupClientTest {

    private static ZxuiServer server;
    /** Stands between the app and the stand-in: passes the frames on and answers in reverse order, or fails with this status. */
    private static HttpServer responder;
    /**
     * This field is volatile because the test thread writes it and the HttpServer's handler thread
     * reads it. A value of 0 means forward and reverse; any other value is sent as the status,
     * with no body.
     */
    private static volatile int failWith;

    @BeforeClass
    public static void startServers() throws Exception {
        server = AppTesting.startServer();
        responder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        responder.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] out = new byte[0];
            if (failWith == 0) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()).openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(body);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(c.getInputStream().readAllBytes()));
                List<byte[]> frames = new ArrayList<>();
                // ByteArrayInputStream.available() returns the exact number of unread bytes, so
                // the loop stops at the end of the server's reply.
                while (in.available() > 0) {
                    // Each frame starts with a 4-byte big-endian length that counts those 4 bytes
                    // too. For len 20, the header is rebuilt into bytes 0-3, because readInt has
                    // already consumed it, and 16 more bytes are read.
                    int len = in.readInt();
                    byte[] frame = new byte[len];
                    System.arraycopy(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len}, 0, frame, 0, 4);
                    in.readFully(frame, 4, len - 4);
                    frames.add(frame);
                }
                // Reversing the frames means a client that paired replies with requests by their
                // position would give each request the other's reply.
                Collections.reverse(frames);
                ByteArrayOutputStream reversed = new ByteArrayOutputStream();
                for (byte[] frame : frames) {
                    reversed.write(frame);
                }
                out = reversed.toByteArray();
            }
            // A length of -1 tells HttpServer there is no body. That case applies only to the
            // failing branch, where out stays empty.
            ex.sendResponseHeaders(failWith == 0 ? 200 : failWith, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        responder.start();
    }

    @AfterClass
    public static void stopServers() {
        responder.stop(0);
        server.stop();
    }

    @Before
    public void answerInOrder() {
        // Resetting to 0 before each test stops a failure status set by one test from affecting
        // the next.
        failWith = 0;
    }

    private static void throughResponder() {
        // Replaces WupClient2's static URL provider so later requests go to the responder's port.
        // Reported errors are ignored.
        WupClient2.setUrlProvider(new WupClient2.UrlProvider() {
            @Override
            public String getBaseUrl() {
                return "127.0.0.1:" + responder.getAddress().getPort();
            }

            @Override
            public void onError(String baseUrl, Throwable e) {
            }
        });
    }

    /**
     * Collects every callback result and waits until at least the given count has arrived. The
     * assertTrue fails the test if idleUntil gives up first.
     */
    private static List<WupResult> send(CachePolicy policy, int results, WupRequest<?>... requests) throws Exception {
        List<WupResult> got = new CopyOnWriteArrayList<>();
        WupClient2.createRequest(requests).executeWithPolicy(policy, got::add);
        assertTrue(AppTesting.idleUntil(() -> got.size() >= results));
        return got;
    }

    @Test
    public void aBatchAnsweredOutOfOrderGivesEachRequestItsOwnReply() throws Exception {
        throughResponder();

        // Both requests travel in one batch, and their replies come back reversed.
        WupResult result = send(CachePolicy.ONLY_NET, 1, new SubListTask(), new SignListTask()).get(0);

        // The overall code reports the transport result. Each request's own code and data are then
        // read by its class.
        assertEquals(ResponseCode.SUCCESS, result.getCode());
        assertEquals(0, result.getCodeFor(SubListTask.class));
        assertEquals(3, ((SubListRsp) result.getDataFor(SubListTask.class)).subs.size());
        assertEquals(12, ((SignListRsp) result.getDataFor(SignListTask.class)).signs.size());
    }

    @Test
    public void failuresReachTheCallerAsTheirCodes() throws Exception {
        // the server refuses the request: its return code, and no data
        WupResult refused = send(CachePolicy.ONLY_NET, 1, new HoroscopeFortuneRequest(1, 99)).get(0);
        // The exchange itself succeeds, while the request carries the server's refusal code -2 and
        // no data.
        assertEquals(ResponseCode.SUCCESS, refused.getCode());
        assertEquals(-2, refused.getCodeFor(HoroscopeFortuneRequest.class));
        assertNull(refused.getDataFor(HoroscopeFortuneRequest.class));

        // the HTTP request fails
        throughResponder();
        // With 502 set, the responder never reaches the server. The client reports that as
        // ERR_REQUEST.
        failWith = 502;
        assertEquals(ResponseCode.ERR_REQUEST, send(CachePolicy.ONLY_NET, 1, new SubListTask()).get(0).getCode());

        // no network: nothing is sent
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is what makes the client answer ERR_NET_NULL.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ResponseCode.ERR_NET_NULL, send(CachePolicy.ONLY_NET, 1, new SubListTask()).get(0).getCode());
        // The Rx path through WupClient gives the same code. blockingFirst waits for its first
        // emission.
        assertEquals(ResponseCode.ERR_NET_NULL, WupClient.request(new SubListTask()).blockingFirst().getCode());
    }

    /** The main screen reads the main list with CACHE_NET: the reply stored on one start is shown on the next when the server is gone. */
    @Test
    public void theCachedMainListIsReadBackWhenTheServerIsGone() throws Exception {
        // With failWith at 0, this first load is answered by the server, whether or not the
        // responder is in front.
        MainViewModel first = new MainViewModel(RuntimeEnvironment.getApplication());
        first.getTopList().observeForever(list -> { });
        first.loadData(CachePolicy.CACHE_NET);
        // Waits for the loading state to become 1, then keeps the list the network filled.
        assertTrue(AppTesting.idleUntil(() -> Integer.valueOf(1).equals(first.getLoadingState().getValue())));
        List<MainListTop> fromNet = first.getTopList().getValue();
        assertTrue(fromNet != null && !fromNet.isEmpty());

        throughResponder();
        // Every HTTP request made by the second model now fails with 503.
        failWith = 503;
        MainViewModel next = new MainViewModel(RuntimeEnvironment.getApplication());
        List<String> messages = new CopyOnWriteArrayList<>();
        next.getMessageEvent().observeForever(messages::add);
        next.loadData(CachePolicy.CACHE_NET);
        // The message event marks the end of the failed load. The list must then match the first
        // one by size and by its first entry's name.
        assertTrue(AppTesting.idleUntil(() -> !messages.isEmpty()));
        assertEquals(fromNet.size(), next.getTopList().getValue().size());
        assertEquals(fromNet.get(0).name, next.getTopList().getValue().get(0).name);
    }
}
