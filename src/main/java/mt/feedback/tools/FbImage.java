/*
 * Shows local image files in ImageViews as 150-pixel square thumbnails, decoding off the main
 * thread and caching results in memory. showImage answers from the LruCache when it can. Otherwise
 * it shows the placeholder and queues a MakeThumbnailRunnable on a cached thread pool, which
 * decodes, crops, caches and posts the bitmap back through the main-thread handler. Callers must
 * tag the ImageView with the same path, because the thumbnail is applied only while the tag still
 * matches.
 */
package mt.feedback.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FbImage {
    private Handler mUIHandler;
    private ExecutorService mExecutorService;
    private LruCache<String, Bitmap> mBitmapCache;
    private static final int DEFAULT_SIZE = 150;

    public FbImage() {
        mUIHandler = new Handler(Looper.getMainLooper());
        mExecutorService = Executors.newCachedThreadPool();
        // The budget is a tenth of the maximum heap in bytes, and sizeOf counts row bytes times
        // height so the units match. A 150×150 ARGB_8888 thumbnail costs about 600×150 = 90000
        // bytes.
        mBitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 10.0f)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value == null ? 0 : value.getRowBytes() * value.getHeight();
            }
        };
    }

    private Bitmap getBitmapFromCache(String path) {
        return mBitmapCache.get(path);
    }

    private void saveBitmapToCache(String path, Bitmap bitmap) {
        if (bitmap != null) {
            // The locked check-then-put keeps the first bitmap stored for a path when two jobs
            // decode the same file at once.
            synchronized (this) {
                if (mBitmapCache.get(path) == null) {
                    mBitmapCache.put(path, bitmap);
                }
            }
        }
    }

    public void showImage(ImageView iv,
                          String path,
                          @DrawableRes int errorImage) {
        Bitmap bitmap = getBitmapFromCache(path);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            // Every cache miss submits a new job, even if one for the same path is still pending.
            iv.setImageResource(errorImage);
            mExecutorService.submit(new MakeThumbnailRunnable(iv, path));
        }
    }

    /**
     * 生成缩略图
     */
    private class MakeThumbnailRunnable implements Runnable {
        SoftReference<ImageView> imageViewSoftReference;
        String filepath;

        MakeThumbnailRunnable(ImageView imageView,
                              String filepath) {
            this.filepath = filepath;
            // If the view has been cleared by the time the job runs, no decoding is done.
            this.imageViewSoftReference = new SoftReference<ImageView>(imageView);
        }

        @Override
        public void run() {
            final ImageView imageView = imageViewSoftReference.get();
            if (imageView != null) {
                // 生成缩略图, 比较耗时, 放到子线程里执行
                Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                // extractThumbnail scales and centre-crops to exactly 150×150. A failed decode
                // leads to a null thumbnail, which saveBitmapToCache ignores and which skips the
                // post.
                final Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, DEFAULT_SIZE, DEFAULT_SIZE);
                saveBitmapToCache(filepath, thumbImage);
                if (thumbImage != null && imageView.getTag() != null
                        && imageView.getTag().equals(filepath)) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag is checked again on the main thread because the view may be
                            // rebound to another path between the post and this run.
                            if (imageView.getTag() != null
                                    && imageView.getTag().equals(filepath)) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setImageBitmap(thumbImage);
                            }
                        }
                    });
                }
            }
        }
    }
}
