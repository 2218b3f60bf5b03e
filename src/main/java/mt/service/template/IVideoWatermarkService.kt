/*
 * Declares the watermark export: init gives the source video with a config and type,
 * exportInsMarkedVideo takes the watermark text, registered ExportListeners hear of success,
 * progress or errors, and cancel stops the work.
 */
package mt.service.template

import androidx.annotation.Keep
import java.io.File

/**
 * 给视频加水印 (Instagram 分享) 并保存到相册 (Axis service)
 */
@Keep
interface IVideoWatermarkService {
    fun init(config: Any?, video: File, type: Int)

    fun addListener(listener: ExportListener)

    fun removeListener(listener: ExportListener)

    fun cancel()

    fun getInsMarkedVideoFile(): File?

    fun exportInsMarkedVideo(watermark: String)

    fun copy2DCIM(file: File)

    interface ExportListener {
        fun onSuccess(video: File)

        fun onProgress(progress: Int)

        fun onError(ex: Throwable)
    }
}
