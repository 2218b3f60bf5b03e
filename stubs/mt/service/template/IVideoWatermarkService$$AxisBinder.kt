/*
 * Export copies the file given to init into the cache, with an ins_ prefix, on a background
 * thread. Back on the main thread it records the copy and notifies a copy of the listener list,
 * unless cancel was called meanwhile. Failures go to the listeners' onError.
 */
package mt.service.template

import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import mt.util.RuntimeContext
import tv.athena.core.axis.AxisProvider
import java.io.File

/**
 * Stand-in for the video watermark service (the maker's video editing engine isn't served): the
 * Instagram export hands the video on unmarked, as a copy in the app's cache; copy2DCIM copies a
 * file into the gallery folder (DCIM) and scans it.
 */
class `IVideoWatermarkService$$AxisBinder` : AxisProvider<IVideoWatermarkService> {
    override fun buildAxisPoint(clazz: Class<IVideoWatermarkService>): IVideoWatermarkService = VideoWatermarkStandIn()

    private class VideoWatermarkStandIn : IVideoWatermarkService {
        private val listeners = mutableListOf<IVideoWatermarkService.ExportListener>()
        private val main = Handler(Looper.getMainLooper())
        private var video: File? = null
        private var marked: File? = null
        @Volatile private var cancelled = false

        override fun init(config: Any?, video: File, type: Int) {
            this.video = video
        }

        override fun addListener(listener: IVideoWatermarkService.ExportListener) {
            listeners.add(listener)
        }

        override fun removeListener(listener: IVideoWatermarkService.ExportListener) {
            listeners.remove(listener)
        }

        override fun cancel() {
            cancelled = true
        }

        override fun getInsMarkedVideoFile(): File? = marked

        override fun exportInsMarkedVideo(watermark: String) {
            val src = video ?: return
            cancelled = false
            Thread {
                try {
                    val out = File(RuntimeContext.getApplicationContext().cacheDir, "ins_" + src.name)
                    src.copyTo(out, overwrite = true)
                    main.post {
                        if (!cancelled) {
                            marked = out
                            listeners.toList().forEach { it.onSuccess(out) }
                        }
                    }
                } catch (e: Exception) {
                    main.post { listeners.toList().forEach { it.onError(e) } }
                }
            }.start()
        }

        override fun copy2DCIM(file: File) {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            dir.mkdirs()
            val out = File(dir, file.name)
            file.copyTo(out, overwrite = true)
            MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(), arrayOf(out.absolutePath), null, null)
        }
    }
}
