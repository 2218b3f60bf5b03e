package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer's progressive-stream downloader (not served by the registry): download()
 * fetches the whole URI into one cache file, and the getters report progress while it runs.
 */
public final class ProgressiveDownloader implements Downloader {

    private final Uri uri;
    private final File cacheFile;
    private volatile long downloadedBytes;
    private volatile long contentLength = -1;
    private volatile boolean canceled;

    public ProgressiveDownloader(Uri uri, File cacheFile) {
        this.uri = uri;
        this.cacheFile = cacheFile;
    }

    /**
     * Blocks until the file is complete; the data is first written beside it and renamed at the end.
     */
    @Override
    public void download() throws InterruptedException, IOException {
        File partial = new File(cacheFile.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            contentLength = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        throw new InterruptedIOException("canceled");
                    }
                    out.write(buffer, 0, n);
                    downloadedBytes += n;
                }
            }
            if (!partial.renameTo(cacheFile)) {
                throw new IOException("can't move " + partial + " to " + cacheFile);
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * 0..100, or -1 while the length is unknown.
     */
    @Override
    public float getDownloadPercentage() {
        long length = contentLength;
        return length > 0 ? downloadedBytes * 100f / length : -1f;
    }
}
