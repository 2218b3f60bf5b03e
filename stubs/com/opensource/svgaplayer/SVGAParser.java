// Stand-in for SVGAPlayer-Android 2.5.x (not served by the registry): reads the bytes behind a URL on a background
// thread and hands an SVGAVideoEntity (or an error) to the callback on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(final URL url, final ParseCompletion callback) {
        IO.execute(() -> {
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray());
                main.post(() -> callback.onComplete(entity));
            } catch (Exception e) {
                main.post(callback::onError);
            }
        });
    }
}
