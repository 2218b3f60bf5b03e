package tv.athena.filetransfer.impl.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Helper service bound by ServiceForegroundHelper: it posts the same foreground notification as
 * the transfer service and then drops its own.
 */
open class ForegroundAssistService : Service() {

    inner class AssistBinder : Binder() {
        fun getService(): ForegroundAssistService = this@ForegroundAssistService
    }

    override fun onBind(intent: Intent?): IBinder = AssistBinder()
}
