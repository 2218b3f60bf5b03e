package app.trace;

import android.graphics.Bitmap;

/**
 * Supplies a {@link Bitmap} for an image source.
 */
public interface BitmapSource {
  /**
   * The interface sets no rule on caching, threading or a missing bitmap.
   */
  Bitmap decodeBitmap(ImageSource source);
}
