/*
 * Starts WebView downloads through the system DownloadManager into the public Downloads folder.
 * Each file is titled after the URL's last path segment, or after a timestamped temporary name.
 * Success and failure are each reported with a long toast, and every enqueued download id is
 * recorded against its URL.
 */
package com.dralavo.web.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.LongSparseArray;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.dralavo.web.AppResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统DownloadManager文件下载功能实现
 */
public class FileDownloader implements DownloadListener {

    private Context appContext;
    private LongSparseArray<String> downloadNames;

    public FileDownloader(Context appContext) {
        // Keeps the application context, so the listener does not hold the activity that created
        // it.
        this.appContext = appContext.getApplicationContext();
    }

    private String getFileName(Uri uri) {
        String fileName;
        String path      = uri.getPath();
        // Gives -1 when the path is null or empty. For example, "/files/report.pdf" gives 6 and
        // the name "report.pdf", while "/files/" has its slash last and falls back to a generated
        // name.
        int    lastIndex = path != null && path.length() > 0 ? path.lastIndexOf('/') : -1;
        if (lastIndex >= 0 && lastIndex < path.length() - 1) {
            fileName = path.substring(lastIndex + 1);
        } else {
            fileName = generateTempName();
        }
        return fileName;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimeType, final long contentLength) {
        String downloadingFilename;
        try {
            Uri uri = Uri.parse(url);
            String desc = uri.getHost();
            String title = getFileName(uri);
            // 处理文件下载
            DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // Returns without a toast when the service is unavailable.
            if (manager == null) {
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(title);
            request.setDescription(desc);
            request.setMimeType(mimeType);
            // 通知栏可见
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 文件位置为 Environment.getExternalStorageDirectory()/Download
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            // Enqueue returns the id that keys the URL below.
            long id = manager.enqueue(request);
            if (downloadNames == null) {
                downloadNames = new LongSparseArray<>();
            }
            downloadNames.put(id, url);
            downloadingFilename = appContext.getString(AppResources.Strings.bw_webview_downloading_file, url);
            Toast.makeText(appContext, downloadingFilename, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure, such as a URL the request rejects, ends in the cannot-download toast
            // instead of a crash.
            e.printStackTrace();
            downloadingFilename = appContext.getString(AppResources.Strings.bw_webview_can_not_download_url, url);
            Toast.makeText(appContext, downloadingFilename, Toast.LENGTH_LONG).show();
        }
    }

    private String generateTempName() {
        // Formats the current local time, so the name is tmp_ followed by yyyyMMdd_HHmmss; two
        // downloads in the same second get the same name.
        final SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return "tmp_" + formater.format(new Date());
    }
}
