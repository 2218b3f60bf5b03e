/*
 * Exercises UploadApi's two upload forms against the server started for the class and against a
 * one-off local server from AppTesting.serve. The first test uploads an 80 by 80 JPEG from
 * AppTesting.photo and reads the parsed reply. It then fetches the returned pic URL and requires
 * the same bytes back. It also runs the callback form and checks that an empty path gives null.
 * The second test answers the first request with 408 and records every request body's length,
 * showing that the retry carries the full file.
 */
package com.telvivo.soulmaster.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvivo.soulmaster.testing.AppTesting;

import app.download.RetrofitProgressObserver;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadApiTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    @Test
    public void photoIsUploadedToTheSettingsServerAndItsReplyParsed() throws Exception {
        String photo = AppTesting.photo(80);
        // blockingFirst waits for the Observable's first item, so the reply can be asserted
        // straight away.
        UploadResponseInfo info = UploadApi.uploadFileObservable(1, 0L, photo, null).blockingFirst();
        assertEquals(0, info.getRet());
        assertEquals(80, info.getWidth());
        // The pic URL has to start with the host and port held in the soulmaster.server property,
        // so the upload went to that server.
        assertTrue(info.getPic().startsWith("http://" + System.getProperty("soulmaster.server") + "/files/"));
        try (InputStream served = new URL(info.getPic()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(photo)), served.readAllBytes());
        }

        // The callback form the aging screen uses gets the same kind of reply.
        AtomicReference<UploadResponseInfo> reply = new AtomicReference<>();
        UploadApi.uploadFile("t", 1, 0L, photo, new RetrofitProgressObserver<UploadResponseInfo>() {
            @Override
            public void onResult(UploadResponseInfo result) {
                reply.set(result);
            }

            @Override
            public void onException(Throwable error) {
            }
        });
        // The callback form completes asynchronously, so the main looper is run until onResult has
        // stored a reply. onException is empty, so a failure shows only as idleUntil returning
        // false after its limit of about 8 s.
        assertTrue(AppTesting.idleUntil(() -> reply.get() != null));
        assertNotNull(reply.get().getPic());

        // An empty path gives null instead of an Observable, so callers must check before
        // subscribing.
        assertNull(UploadApi.uploadFileObservable(1, 0L, "", null));
    }

    @Test
    public void aRetriedUploadSendsTheWholeFileAgain() throws Exception {
        // A 408 answer makes OkHttp send the same request again.
        List<Integer> sizes = new CopyOnWriteArrayList<>();
        try (AutoCloseable server = AppTesting.serve(ex -> {
            sizes.add(ex.getRequestBody().readAllBytes().length);
            byte[] reply = "{\"ret\":0,\"pic\":\"http://127.0.0.1/files/photo.jpg\"}".getBytes();
            // sizes.size() is 1 only while handling the first request, so that request alone gets
            // 408 and every later one 200, each with the same JSON body.
            ex.sendResponseHeaders(sizes.size() == 1 ? 408 : 200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        })) {
            UploadResponseInfo info = UploadApi.uploadFileObservable(1, 0L, AppTesting.photo(80), null).blockingFirst();
            assertNotNull(info.getPic());
            assertEquals(2, sizes.size());
            // Equal lengths for the two requests mean the retry sent the whole body again, not a
            // partly consumed one.
            assertEquals(sizes.get(0), sizes.get(1));
        }
    }
}
