/*
 * Measures how fast each response body downloads and feeds a sample to DownloadSpeedMonitor.
 * intercept swaps the body for one reading through SpeedSource, keeping the content type and
 * length. SpeedSource counts bytes as they arrive. When a read signals end of data or throws, it
 * turns the byte count and elapsed time into KB per second and records it, unless the transfer was
 * too short or too small.
 */
package mt.network.intercepter;

import android.os.SystemClock;

import java.io.IOException;

import mt.util.share.DownloadSpeedMonitor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import tv.athena.klog.api.KLog;

public class DownloadSpeedIntercepter implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        RealResponseBody respBody = null;
        ResponseBody originBody = response.body();
        if (originBody != null) {
            MediaType mt = originBody.contentType();
            String type = "";
            if (mt != null) {
                type = mt.toString();
            }
            // A missing content type becomes an empty string. The clock starts when SpeedSource is
            // built, after headers are back, so the timing covers only reading the body.
            respBody = new RealResponseBody(type, originBody.contentLength(),
                Okio.buffer(new SpeedSource(originBody.source())));
        }
        return response.newBuilder().body(respBody).build();
    }

    private class SpeedSource extends ForwardingSource {
        /**
         * Bytes read so far; grows only on reads that return a positive count.
         */
        private long mDownloadSize = 0;
        private long mDownloadStartTime;

        SpeedSource(Source delegate) {
            super(delegate);
            this.mDownloadStartTime = SystemClock.elapsedRealtimeNanos();
        }

        /**
         * A read returning 0 or -1 (end of stream) stops counting and triggers the report. A
         * throwing read reports what was counted so far.
         */
        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long read;
            try {
                read = super.read(sink, byteCount);
            } catch (Throwable e) {
                long timeSpan = SystemClock.elapsedRealtimeNanos() - mDownloadStartTime;
                // 时间太短或文件太小就不上报了
                if (timeSpan > 100000 && mDownloadSize > 5000) {
                    float time = timeSpan / 1000000000f;
                    // Bytes are shifted to KiB, truncating, then divided by seconds. Example:
                    // 1048576 bytes over 2 s gives 1024 / 2.0 = 512.
                    int speed = (int) ((mDownloadSize >> 10) / time);
                    KLog.log("DownloadSpeedIntercepter", "Speed Size %s/%s = %s", mDownloadSize, time, speed);
                    DownloadSpeedMonitor.INSTANCE.addSpeedSample(mDownloadSize, speed, 2);
                }
                // The original failure is rethrown after the sample is taken, so readers still see
                // the error.
                throw  e;
            }
            long timeSpan = SystemClock.elapsedRealtimeNanos() - mDownloadStartTime;
            if (read > 0) {
                mDownloadSize += read;
            } else {
                // 时间太短或文件太小就不上报了
                if (timeSpan > 100000 && mDownloadSize > 5000) {
                    float time = timeSpan / 1000000000f;
                    int speed = (int) ((mDownloadSize >> 10) / time);
                    KLog.log("DownloadSpeedIntercepter", "Speed Size %s/%s = %s", mDownloadSize, time, speed);
                    DownloadSpeedMonitor.INSTANCE.addSpeedSample(mDownloadSize, speed, 2);
                }
            }
            return read;
        }
    }
}
