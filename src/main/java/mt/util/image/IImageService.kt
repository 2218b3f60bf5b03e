/*
 * Declares an image-loading contract expressed in Glide types: callers name a source (a URL
 * string, a drawable resource id, or an untyped resource object), a destination (an ImageView or
 * just a Context), and option flags, and get back a Glide Target or null. The overloads fall into
 * families. loadWebp, loadGif, loadUrl, universalLoadUrl and load put an image into a view.
 * download, downloadBitmap, preload and universalPreload work from a Context and report through a
 * RequestListener. cancelAllPreload takes only a Context. Every method except cancelAllPreload
 * takes an Int named from, usually as its last parameter. The interface fixes no shared state or
 * call order; that is left to the implementing class.
 */
package mt.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

@Keep
interface IImageService {

    fun loadWebp(context: Context,
                 url: String?,
                 imageView: ImageView,
                 from: Int): Target<Drawable>?

    fun loadWebp(context: Context,
                 url: String?,
                 imageView: ImageView,
                 @DrawableRes placeholderId: Int,
                 from: Int): Target<Drawable>?

    fun loadWebp(context: Context,
                 url: String?,
                 imageView: ImageView,
                 @DrawableRes placeholderId: Int,
                 requestListener: RequestListener<Drawable>?,
                 from: Int): Target<Drawable>?

    fun loadWebp(context: Context,
                 url: String?,
                 imageView: ImageView,
                 @DrawableRes placeholderId: Int,
                 format: DecodeFormat?,
                 requestListener: RequestListener<Drawable>?,
                 from: Int): Target<Drawable>?

    fun loadWebp(context: Context,
                 url: String?,
                 imageView: ImageView,
                 @DrawableRes placeholderId: Int,
                 transformation: BitmapTransformation?,
                 format: DecodeFormat?,
                 listener: RequestListener<Drawable>?,
                 loadOriginalSize: Boolean,
                 withLoadAnimation: Boolean,
                 from: Int): Target<Drawable>?

    fun loadWebp(
            url: String?,
            imageView: ImageView,
            from: Int): Target<Drawable>?

    fun loadWebp(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            from: Int): Target<Drawable>?


    fun loadGif(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            withCache: Boolean,
            from: Int
    ): Target<Drawable>?

    fun loadGif(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            withCache: Boolean,
            requestListener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?


    fun loadGif(
            url: String?,
            imageView: ImageView,
            from: Int
    ): Target<Drawable>?

    fun loadGif(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            from: Int
    ): Target<Drawable>?

    fun loadGif(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            requestListener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun loadGif(
            @DrawableRes imageRes: Int,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            requestListener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            from: Int = -1
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            from: Int
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            requestListener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            withLoadAnimation: Boolean,
            from: Int
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            centerCrop: Boolean,
            withCache: Boolean,
            from: Int
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            centerCrop: Boolean,
            withCache: Boolean,
            requestListener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            centerCrop: Boolean,
            withCache: Boolean,
            transformation: BitmapTransformation?,
            from: Int
    ): Target<Drawable>?

    fun loadUrl(
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            from: Int,
            loadOriginalSize: Boolean
    ): Target<Drawable>?

    fun download(
            context: Context,
            url: String,
            listener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun download(
            context: Context,
            url: String,
            widthPixel: Int,
            heightPixel: Int,
            listener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun download(
            context: Context,
            url: String,
            widthPixel: Int,
            heightPixel: Int,
            withAnimate: Boolean,
            centerCrop: Boolean,
            skipMemoryCache: Boolean,
            skipDiskCache: Boolean,
            transformation: BitmapTransformation?,
            format: DecodeFormat?,
            listener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun universalDownload(
            context: Context,
            resource: Any,
            listener: RequestListener<Drawable>?,
            priority: Priority? = Priority.NORMAL,
            from: Int
    ): Target<Drawable>?

    fun preload(
            context: Context,
            url: String,
            widthPixel: Int,
            heightPixel: Int,
            strategyCache: Boolean,
            listener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun preload(
            context: Context,
            url: String,
            widthPixel: Int,
            heightPixel: Int,
            withAnimate: Boolean,
            centerCrop: Boolean,
            skipDiskCache: Boolean,
            strategyCache: Boolean,
            transformation: BitmapTransformation?,
            format: DecodeFormat?,
            listener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun preload(
            context: Context,
            url: String,
            strategyCache: Boolean,
            listener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun universalPreload(
            context: Context,
            resource: Any?,
            listener: RequestListener<Drawable>?,
            priority: Priority? = Priority.LOW,
            from: Int
    ): Target<Drawable>?

    fun cancelAllPreload(context: Context)

    /**
     * This three-parameter universalDownload sits beside the earlier one whose priority defaults
     * to Priority.NORMAL. A positional call such as universalDownload(ctx, res, 3) can only match
     * this overload, because the earlier one needs a listener in third place and a from argument
     * with no default. To get the listener form with the default priority, callers must pass from
     * by name. Kotlin does not let an implementing class restate these default values, so the
     * NORMAL and LOW defaults here apply whenever a caller goes through this interface. The
     * universalPreload below requires a non-null resource, while the wider universalPreload
     * accepts Any? and defaults to Priority.LOW.
     */
    fun universalDownload(
            context: Context,
            resource: Any,
            from: Int
    ): Target<Drawable>?

    fun universalPreload(
            context: Context,
            resource: Any,
            from: Int
    ): Target<Drawable>?

    fun downloadBitmap(
            context: Context,
            url: String,
            listener: RequestListener<Bitmap>?,
            from: Int
    ): Target<Bitmap>?

    fun downloadBitmap(
            context: Context,
            url: String,
            widthPixel: Int,
            heightPixel: Int,
            listener: RequestListener<Bitmap>?,
            from: Int
    ): Target<Bitmap>?

    fun downloadBitmap(
            context: Context,
            url: String,
            widthPixel: Int,
            heightPixel: Int,
            withAnimate: Boolean,
            centerCrop: Boolean,
            skipMemoryCache: Boolean,
            skipDiskCache: Boolean,
            transformation: BitmapTransformation?,
            format: DecodeFormat?,
            listener: RequestListener<Bitmap>?,
            from: Int
    ): Target<Bitmap>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            listener: RequestListener<Drawable>?,
            from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            listener: RequestListener<Drawable>?,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            imageCacheStrategy: ImageCacheStrategy?,
            loadAnimHidePlaceHolderLayer: Boolean,
            from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            imageCacheStrategy: ImageCacheStrategy,
            from: Int): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            loadAnimHidePlaceHolderLayer: Boolean,
            from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            imageCacheStrategy: ImageCacheStrategy,
            loadAnimHidePlaceHolderLayer: Boolean,
            from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            from: Int,
            dontTransformation: Boolean
    ): Target<Drawable>?

    fun universalLoadUrl(
            resource: Any,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            listener: RequestListener<Drawable>?,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            imageCacheStrategy: ImageCacheStrategy?,
            loadAnimHidePlaceHolderLayer: Boolean,
            from: Int,
            dontTransformation: Boolean
    ): Target<Drawable>?

    fun load(
            context: Context,
            url: String?,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            withAnimate: Boolean,
            centerCrop: Boolean,
            withCache: Boolean,
            transformation: BitmapTransformation?,
            format: DecodeFormat?,
            listener: RequestListener<Drawable>?,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            from: Int
    ): Target<Drawable>?

    fun load(
            context: Context,
            @DrawableRes imageRes: Int,
            imageView: ImageView,
            @DrawableRes placeholderId: Int,
            withAnimate: Boolean,
            centerCrop: Boolean,
            withCache: Boolean,
            transformation: BitmapTransformation?,
            format: DecodeFormat?,
            listener: RequestListener<Drawable>?,
            loadOriginalSize: Boolean,
            withLoadAnimation: Boolean,
            from: Int
    ): Target<Drawable>?
}
