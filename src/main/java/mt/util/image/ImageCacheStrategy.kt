package mt.util.image

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 定Bitmap在底层存储的逻辑
 */
class ImageCacheStrategy(
    /**
     * 是否跳过内存缓存
     */
    val skipMemoryCache: Boolean = false,
    /**
     * 对原始图进行持久化
     */
    val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA
)
