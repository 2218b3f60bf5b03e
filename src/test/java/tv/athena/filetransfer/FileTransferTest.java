/*
 * Uploads a random 300,000-byte file to the shared test server through the file transfer service,
 * then downloads it again by the URL the upload returns. It checks that progress ends at 100 and
 * that the bytes match. A third request resumes next to a leftover ".tmp" file and must still give
 * the whole file. Requests go to ClientMessageManager as Bundles with a message code, and results
 * come back to callbacks registered per URL. The service runs in the same process: the test builds
 * it with Robolectric and tells the shadow application to hand its binder to bindService.
 */
package tv.athena.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.telvivo.soulmaster.testing.AppTesting;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.filetransfer.api.DownloadInfo;
import tv.athena.filetransfer.api.DownloadPriority;
import tv.athena.filetransfer.api.IFileTransferCallback;
import tv.athena.filetransfer.api.UploadInfo;
import tv.athena.filetransfer.impl.service.FileTransferProcess;
import tv.athena.filetransfer.impl.util.ClientMessageManager;
import tv.athena.util.ContextHolder;
import zxui.ZxuiServer;

/** A file uploaded multipart and downloaded again through the transfer service, with progress. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    private static ZxuiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the shared server once all tests in the class have run.
        server.stop();
    }

    /** Records what the service reports for one url. */
    private static class Replies implements IFileTransferCallback {
        /**
         * Progress values in the order they arrive; the last should be 100.
         */
        final List<Integer> progress = new ArrayList<>();
        String success;
        String failure;

        @Override public void onStart() { }
        @Override public void onProgressChange(int value) { progress.add(value); }
        @Override public void onSuccess(String json) { success = json; }
        /**
         * Only the message is kept; a non-null value ends the wait in the test.
         */
        @Override public void onFailed(int code, String info) { failure = info; }
        @Override public void onCanceled() { }
    }

    @Test
    public void uploadThenDownloadWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.get(app);
        // Robolectric binds services in-process: the bind gets the service's own Messenger binder.
        FileTransferProcess service = Robolectric.buildService(FileTransferProcess.class).create().get();
        // Must come before bindService, so the bind gets this service's binder and no other.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileTransferProcess.class), service.onBind(null));
        ClientMessageManager.INSTANCE.bindService();

        byte[] data = new byte[300_000];
        // A fixed seed makes the 300,000 bytes the same on every run.
        new Random(7).nextBytes(data);
        File source = new File(app.getCacheDir(), "transfer.bin");
        Files.write(source.toPath(), data);

        String uploadUrl = "http://127.0.0.1:" + server.port() + "/fileupload";
        Replies upload = new Replies();
        // Registered before the request is sent, so no report for this URL is missed.
        ClientMessageManager.INSTANCE.addIFileTransferCallback(uploadUrl, upload);
        Bundle uploadBundle = new Bundle();
        uploadBundle.putParcelable("upload_info", new UploadInfo(uploadUrl, source.getPath(), "upload"));
        ClientMessageManager.INSTANCE.send(uploadBundle, 2002);
        // Waits for either outcome, so a failure ends the wait and shows in the next assertion.
        assertTrue(AppTesting.idleUntil(() -> upload.success != null || upload.failure != null));
        assertEquals(null, upload.failure);
        assertEquals(Integer.valueOf(100), upload.progress.get(upload.progress.size() - 1));
        // The upload reply is JSON whose "pic" field holds the URL of the stored file, used for
        // the download.
        String fileUrl = new JSONObject(upload.success).getString("pic");

        File dir = new File(app.getCacheDir(), "downloads");
        Replies download = new Replies();
        ClientMessageManager.INSTANCE.addIFileTransferCallback(fileUrl, download);
        Bundle downloadBundle = new Bundle();
        downloadBundle.putParcelable("download_info",
                new DownloadInfo(fileUrl, dir.getPath(), "copy.bin", DownloadPriority.HIGH, false));
        ClientMessageManager.INSTANCE.send(downloadBundle, 2001);
        assertTrue(AppTesting.idleUntil(() -> download.success != null || download.failure != null));
        File copy = new File(dir, "copy.bin");
        // On success the service reports the path of the saved file.
        assertEquals(copy.getPath(), download.success);
        // More than one value means progress was reported before completion, not only a single
        // 100.
        assertTrue(download.progress.size() > 1);
        assertEquals(Integer.valueOf(100), download.progress.get(download.progress.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

        // a resumed download from a server that sends the whole file again keeps the file whole
        Files.write(new File(dir, "again.bin.tmp").toPath(), new byte[1000]);
        Replies resumed = new Replies();
        ClientMessageManager.INSTANCE.addIFileTransferCallback(fileUrl, resumed);
        downloadBundle.putParcelable("download_info",
                new DownloadInfo(fileUrl, dir.getPath(), "again.bin", DownloadPriority.HIGH, true));
        ClientMessageManager.INSTANCE.send(downloadBundle, 2001);
        assertTrue(AppTesting.idleUntil(() -> resumed.success != null || resumed.failure != null));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "again.bin").toPath()));
    }
}
