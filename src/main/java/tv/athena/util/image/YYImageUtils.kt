package tv.athena.util.image

import android.graphics.Bitmap
import android.graphics.Matrix
import kotlin.jvm.JvmStatic
import tv.athena.util.log.Logger

/**
 * @brief YYImage相关的工具类。
 */
object YYImageUtils {

    interface PORTRAIT_OPS {
        companion object
    }

    private var tag: String = "YYImageUtils"

    /**
     * 按比例缩放图片，原图会被回收；内存不足时返回null
     */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap?, ratio: Float): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        // Equal factors keep the aspect ratio: 0.5 turns 200x100 into 100x50.
        matrix.postScale(ratio, ratio)
        return try {
            val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            // The source is recycled on success (unless it is itself the result) and on OOM,
            // so callers must not touch it afterwards.
            if (resizedBitmap !== bitmap) {
                bitmap.recycle()
            }
            resizedBitmap
        } catch (e: OutOfMemoryError) {
            bitmap.recycle()
            Logger.error(tag, "resizeBitmap OOM %s", e)
            null
        }
    }
}
