/*
 * Turns the many IImageService overloads into three Glide request shapes: loading into an
 * ImageView, fetching in the background with submit, and filling the caches with preload. Each
 * public method maps its flags onto an Options value. The private with extension turns that value
 * into RequestOptions plus an optional listener, and the matching private helper builds and starts
 * the request. Preload targets go into a shared list that is pruned on each new preload and
 * emptied by cancelAllPreload. Bitmap downloads take the same path through asBitmap.
 */
package mt.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * [IImageService] on Glide: every form is one of load into a view, download, or preload, with the
 * options it names. A url, file path, resource id or Uri are all accepted as the resource; `from`
 * only names the caller.
 */
class ImageServiceImpl : IImageService {
    /**
     * Preload targets that may still be running, kept so cancelAllPreload can clear them; every
     * access synchronizes on the list itself.
     */
    private val preloads = mutableListOf<Target<Drawable>>()

    /**
     * Request settings shared by all helpers. The defaults mean no placeholder, no crop, normal
     * caching, Glide's own sizing and priority, and no cross-fade. Order matters, because several
     * overloads pass placeholderId through withAnimation by position.
     */
    private class Options(
        val placeholderId: Int = 0,
        val centerCrop: Boolean = false,
        val withCache: Boolean = true,
        val transformation: BitmapTransformation? = null,
        val format: DecodeFormat? = null,
        val loadOriginalSize: Boolean = false,
        val withAnimation: Boolean = false,
        val cacheStrategy: ImageCacheStrategy? = null,
        val dontTransform: Boolean = false,
        val priority: Priority? = null
    )

    /**
     * Builds RequestOptions from o in a fixed order and attaches the listener; a null listener
     * leaves the request without a callback.
     */
    private fun <T> RequestBuilder<T>.with(o: Options, listener: RequestListener<T>?): RequestBuilder<T> {
        var options = RequestOptions()
        // A placeholder id of 0 means none, since 0 is never a valid Android resource id.
        if (o.placeholderId != 0) options = options.placeholder(o.placeholderId)
        if (o.centerCrop) options = options.centerCrop()
        // withCache false turns off both memory and disk caching, so the image is fetched and
        // decoded anew.
        if (!o.withCache) options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        // An explicit cache strategy is applied after withCache and replaces both of its settings.
        // For example, withCache false with a strategy of (false, DATA) still uses the memory
        // cache and stores source data on disk.
        o.cacheStrategy?.let { options = options.skipMemoryCache(it.skipMemoryCache).diskCacheStrategy(it.diskCacheStrategy) }
        o.transformation?.let { options = options.transform(it) }
        o.format?.let { options = options.format(it) }
        o.priority?.let { options = options.priority(it) }
        // Target.SIZE_ORIGINAL decodes at the image's own pixel size instead of the view or
        // requested size, which can take much more memory for large images.
        if (o.loadOriginalSize) options = options.override(Target.SIZE_ORIGINAL)
        // Because it comes after centerCrop and transformation, dontTransform removes them again,
        // so setting it wins over both.
        if (o.dontTransform) options = options.dontTransform()
        // Merges the built options onto this builder before the listener is set.
        return apply(options).listener(listener)
    }

    /**
     * Ties the request to the view's lifecycle through Glide.with(imageView) and loads into the
     * view. A later load into the same view replaces this one, and the returned target can be
     * passed to clear.
     */
    private fun into(resource: Any?, imageView: ImageView, o: Options, listener: RequestListener<Drawable>?): Target<Drawable> {
        var request = Glide.with(imageView).load(resource).with(o, listener)
        // The cross-fade is set only here, so downloads and preloads never animate.
        if (o.withAnimation) request = request.transition(DrawableTransitionOptions.withCrossFade())
        return request.into(imageView)
    }

    /**
     * Fetches and decodes without a view using submit(w, h); passing Target.SIZE_ORIGINAL for both
     * keeps the source size. The result reaches callers through the listener.
     */
    private fun download(context: Context, resource: Any?, w: Int, h: Int, o: Options, listener: RequestListener<Drawable>?): Target<Drawable> =
        Glide.with(context).load(resource).with(o, listener).submit(w, h)

    /**
     * Starts a load that fills Glide's caches without showing the image anywhere, and records the
     * target so cancelAllPreload can stop it.
     */
    private fun preload(context: Context, resource: Any?, w: Int, h: Int, o: Options, listener: RequestListener<Drawable>?): Target<Drawable> =
        Glide.with(context).load(resource).with(o, listener).preload(w, h).also {
            synchronized(preloads) {
                // Drops targets whose request is gone, finished or cleared before adding the new
                // one, so finished preloads do not pile up. For example, with three recorded
                // targets of which two have completed, a new preload leaves two entries.
                preloads.removeAll { t -> t.request.let { r -> r == null || r.isComplete || r.isCleared } }
                preloads.add(it)
            }
        }

    /**
     * Same as download, but decodes to a Bitmap via asBitmap and accepts only a url string.
     */
    private fun bitmap(context: Context, url: String, w: Int, h: Int, o: Options, listener: RequestListener<Bitmap>?): Target<Bitmap> =
        Glide.with(context).asBitmap().load(url).with(o, listener).submit(w, h)

    /**
     * The loadWebp forms differ only in placeholder, format, transformation, original size and
     * cross-fade. Glide's lifecycle comes from the view rather than the context argument.
     */
    override fun loadWebp(context: Context, url: String?, imageView: ImageView, from: Int) = into(url, imageView, Options(), null)
    override fun loadWebp(context: Context, url: String?, imageView: ImageView, placeholderId: Int, from: Int) = into(url, imageView, Options(placeholderId), null)
    override fun loadWebp(context: Context, url: String?, imageView: ImageView, placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int) =
        into(url, imageView, Options(placeholderId), requestListener)
    override fun loadWebp(context: Context, url: String?, imageView: ImageView, placeholderId: Int, format: DecodeFormat?, requestListener: RequestListener<Drawable>?, from: Int) =
        into(url, imageView, Options(placeholderId, format = format), requestListener)
    override fun loadWebp(context: Context, url: String?, imageView: ImageView, placeholderId: Int, transformation: BitmapTransformation?, format: DecodeFormat?,
                          listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int) =
        into(url, imageView, Options(placeholderId, transformation = transformation, format = format, loadOriginalSize = loadOriginalSize, withAnimation = withLoadAnimation), listener)
    override fun loadWebp(url: String?, imageView: ImageView, from: Int) = into(url, imageView, Options(), null)
    override fun loadWebp(url: String?, imageView: ImageView, placeholderId: Int, from: Int) = into(url, imageView, Options(placeholderId), null)

    /**
     * withCache false bypasses both the memory and the disk cache for this load.
     */
    override fun loadGif(url: String?, imageView: ImageView, placeholderId: Int, withCache: Boolean, from: Int) =
        into(url, imageView, Options(placeholderId, withCache = withCache), null)
    override fun loadGif(url: String?, imageView: ImageView, placeholderId: Int, withCache: Boolean, requestListener: RequestListener<Drawable>?, from: Int) =
        into(url, imageView, Options(placeholderId, withCache = withCache), requestListener)
    override fun loadGif(url: String?, imageView: ImageView, from: Int) = into(url, imageView, Options(), null)
    override fun loadGif(url: String?, imageView: ImageView, placeholderId: Int, from: Int) = into(url, imageView, Options(placeholderId), null)
    override fun loadGif(url: String?, imageView: ImageView, placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int) =
        into(url, imageView, Options(placeholderId), requestListener)
    /**
     * Loads a drawable resource id through the same path as a url.
     */
    override fun loadGif(imageRes: Int, imageView: ImageView, placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int) =
        into(imageRes, imageView, Options(placeholderId), requestListener)

    override fun loadUrl(url: String?, imageView: ImageView, from: Int) = into(url, imageView, Options(), null)
    override fun loadUrl(url: String?, imageView: ImageView, placeholderId: Int, from: Int) = into(url, imageView, Options(placeholderId), null)
    override fun loadUrl(url: String?, imageView: ImageView, placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int) =
        into(url, imageView, Options(placeholderId), requestListener)
    override fun loadUrl(url: String?, imageView: ImageView, placeholderId: Int, withLoadAnimation: Boolean, from: Int) =
        into(url, imageView, Options(placeholderId, withAnimation = withLoadAnimation), null)
    /**
     * Passes Options by position: placeholder, centerCrop, withCache, then transformation.
     */
    override fun loadUrl(url: String?, imageView: ImageView, placeholderId: Int, centerCrop: Boolean, withCache: Boolean, from: Int) =
        into(url, imageView, Options(placeholderId, centerCrop, withCache), null)
    override fun loadUrl(url: String?, imageView: ImageView, placeholderId: Int, centerCrop: Boolean, withCache: Boolean, requestListener: RequestListener<Drawable>?, from: Int) =
        into(url, imageView, Options(placeholderId, centerCrop, withCache), requestListener)
    override fun loadUrl(url: String?, imageView: ImageView, placeholderId: Int, centerCrop: Boolean, withCache: Boolean, transformation: BitmapTransformation?, from: Int) =
        into(url, imageView, Options(placeholderId, centerCrop, withCache, transformation), null)
    /**
     * Here loadOriginalSize follows from; true decodes at the full source size.
     */
    override fun loadUrl(url: String?, imageView: ImageView, placeholderId: Int, from: Int, loadOriginalSize: Boolean) =
        into(url, imageView, Options(placeholderId, loadOriginalSize = loadOriginalSize), null)

    /**
     * Downloads at full source size.
     */
    override fun download(context: Context, url: String, listener: RequestListener<Drawable>?, from: Int) =
        download(context, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, Options(), listener)
    override fun download(context: Context, url: String, widthPixel: Int, heightPixel: Int, listener: RequestListener<Drawable>?, from: Int) =
        download(context, url, widthPixel, heightPixel, Options(), listener)
    /**
     * The two skip flags become an explicit cache strategy: skipDiskCache true gives
     * DiskCacheStrategy.NONE, otherwise DATA, which stores only the fetched source bytes. For
     * example, (false, false) keeps memory caching and caches source data on disk.
     */
    override fun download(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean, centerCrop: Boolean, skipMemoryCache: Boolean,
                          skipDiskCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Drawable>?, from: Int) =
        download(context, url, widthPixel, heightPixel, Options(centerCrop = centerCrop, transformation = transformation, format = format,
            cacheStrategy = ImageCacheStrategy(skipMemoryCache, if (skipDiskCache) DiskCacheStrategy.NONE else DiskCacheStrategy.DATA)), listener)
    /**
     * Accepts any resource type Glide can load and can set its priority against other requests.
     */
    override fun universalDownload(context: Context, resource: Any, listener: RequestListener<Drawable>?, priority: Priority?, from: Int) =
        download(context, resource, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, Options(priority = priority), listener)
    override fun universalDownload(context: Context, resource: Any, from: Int) =
        download(context, resource, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, Options(), null)

    override fun preload(context: Context, url: String, widthPixel: Int, heightPixel: Int, strategyCache: Boolean, listener: RequestListener<Drawable>?, from: Int) =
        preload(context, url, widthPixel, heightPixel, Options(withCache = strategyCache), listener)
    /**
     * Caching stays on only when strategyCache is true and skipDiskCache is false, because
     * withCache has no disk-only switch. For example, (true, true) turns off both memory and disk
     * caching.
     */
    override fun preload(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean, centerCrop: Boolean, skipDiskCache: Boolean,
                         strategyCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Drawable>?, from: Int) =
        preload(context, url, widthPixel, heightPixel, Options(centerCrop = centerCrop, withCache = strategyCache && !skipDiskCache,
            transformation = transformation, format = format), listener)
    override fun preload(context: Context, url: String, strategyCache: Boolean, listener: RequestListener<Drawable>?, from: Int) =
        preload(context, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, Options(withCache = strategyCache), listener)
    override fun universalPreload(context: Context, resource: Any?, listener: RequestListener<Drawable>?, priority: Priority?, from: Int) =
        preload(context, resource, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, Options(priority = priority), listener)
    override fun universalPreload(context: Context, resource: Any, from: Int) =
        preload(context, resource, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, Options(), null)

    override fun cancelAllPreload(context: Context) {
        // Copies and empties the list while holding the lock, then clears each target outside it,
        // so a preload started in the meantime is kept for the next cancel.
        val targets = synchronized(preloads) { preloads.toList().also { preloads.clear() } }
        // Clearing cancels an unfinished request and releases a finished one's resources.
        targets.forEach { Glide.with(context).clear(it) }
    }

    override fun downloadBitmap(context: Context, url: String, listener: RequestListener<Bitmap>?, from: Int) =
        bitmap(context, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, Options(), listener)
    override fun downloadBitmap(context: Context, url: String, widthPixel: Int, heightPixel: Int, listener: RequestListener<Bitmap>?, from: Int) =
        bitmap(context, url, widthPixel, heightPixel, Options(), listener)
    /**
     * Uses the same cache mapping as the full drawable download: NONE when skipping disk,
     * otherwise DATA.
     */
    override fun downloadBitmap(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean, centerCrop: Boolean, skipMemoryCache: Boolean,
                                skipDiskCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Bitmap>?, from: Int) =
        bitmap(context, url, widthPixel, heightPixel, Options(centerCrop = centerCrop, transformation = transformation, format = format,
            cacheStrategy = ImageCacheStrategy(skipMemoryCache, if (skipDiskCache) DiskCacheStrategy.NONE else DiskCacheStrategy.DATA)), listener)

    /**
     * Each universalLoadUrl form takes any loadable resource and maps its flags the same way; an
     * imageCacheStrategy replaces the withCache-based caching.
     */
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, listener: RequestListener<Drawable>?, from: Int) =
        into(resource, imageView, Options(placeholderId), listener)
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean,
                                  withLoadAnimation: Boolean, imageCacheStrategy: ImageCacheStrategy?, loadAnimHidePlaceHolderLayer: Boolean, from: Int) =
        into(resource, imageView, Options(placeholderId, loadOriginalSize = loadOriginalSize, withAnimation = withLoadAnimation, cacheStrategy = imageCacheStrategy), listener)
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int) =
        into(resource, imageView, Options(placeholderId, loadOriginalSize = loadOriginalSize, withAnimation = withLoadAnimation), null)
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, imageCacheStrategy: ImageCacheStrategy, from: Int) =
        into(resource, imageView, Options(placeholderId, cacheStrategy = imageCacheStrategy), null)
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean,
                                  loadAnimHidePlaceHolderLayer: Boolean, from: Int) =
        into(resource, imageView, Options(placeholderId, loadOriginalSize = loadOriginalSize, withAnimation = withLoadAnimation), null)
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean,
                                  imageCacheStrategy: ImageCacheStrategy, loadAnimHidePlaceHolderLayer: Boolean, from: Int) =
        into(resource, imageView, Options(placeholderId, loadOriginalSize = loadOriginalSize, withAnimation = withLoadAnimation, cacheStrategy = imageCacheStrategy), null)
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, from: Int) = into(resource, imageView, Options(placeholderId), null)
    /**
     * dontTransformation true also keeps Glide from adding the crop or fit it would otherwise pick
     * from the view's scale type.
     */
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int,
                                  dontTransformation: Boolean) =
        into(resource, imageView, Options(placeholderId, loadOriginalSize = loadOriginalSize, withAnimation = withLoadAnimation, dontTransform = dontTransformation), null)
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean,
                                  withLoadAnimation: Boolean, imageCacheStrategy: ImageCacheStrategy?, loadAnimHidePlaceHolderLayer: Boolean, from: Int,
                                  dontTransformation: Boolean) =
        into(resource, imageView, Options(placeholderId, loadOriginalSize = loadOriginalSize, withAnimation = withLoadAnimation,
            cacheStrategy = imageCacheStrategy, dontTransform = dontTransformation), listener)

    /**
     * withAnimate and withLoadAnimation both enable the cross-fade, and either one being true is
     * enough.
     */
    override fun load(context: Context, url: String?, imageView: ImageView, placeholderId: Int, withAnimate: Boolean, centerCrop: Boolean, withCache: Boolean,
                      transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean,
                      withLoadAnimation: Boolean, from: Int) =
        into(url, imageView, Options(placeholderId, centerCrop, withCache, transformation, format, loadOriginalSize, withLoadAnimation || withAnimate), listener)
    /**
     * Same as the url form, but for a drawable resource id.
     */
    override fun load(context: Context, imageRes: Int, imageView: ImageView, placeholderId: Int, withAnimate: Boolean, centerCrop: Boolean, withCache: Boolean,
                      transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean,
                      withLoadAnimation: Boolean, from: Int) =
        into(imageRes, imageView, Options(placeholderId, centerCrop, withCache, transformation, format, loadOriginalSize, withLoadAnimation || withAnimate), listener)
}
