package app.trace;

/**
 * An image source a {@link BitmapSource} decodes.
 */
public interface ImageSource {
}
