/*
 * Puts a Service into the foreground with a notification built by generateNotification, whose
 * content intent targets FileTransferProcess and whose id is the current process pid.
 * startForeground acts only below API 18; on newer versions it returns without doing anything.
 * AssistServiceConnection, once bound to a ForegroundAssistService, starts that service and the
 * target in the foreground with the same id and notification, then stops the assist service's
 * foreground state and unbinds.
 */
package tv.athena.filetransfer.impl.util

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.filetransfer.impl.service.ForegroundAssistService
import tv.athena.klog.api.KLog

class ServiceForegroundHelper(targetService: Service) {

    /**
     * Held as nullable, so every use goes through a safe call.
     */
    private var targetService: Service? = targetService

    private var connection: AssistServiceConnection? = null

    fun startForeground(assistServiceCls: Class<out ForegroundAssistService>?) {

        // A null result, from any exception while building, skips the foreground call.
        val notification = generateNotification(0)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && notification != null) {
            targetService?.startForeground(processId, generateNotification(0))
            return
        }
    }

    fun stopForeground() {
        targetService?.stopForeground(true)
    }

    private fun generateNotification(icon: Int): Notification? {
        var notification: Notification?
        try {
            // FLAG_UPDATE_CURRENT makes a repeated call reuse the existing PendingIntent and
            // update its extras rather than create another.
            val pendingIntent = PendingIntent.getActivity(targetService, 0, Intent(targetService, FileTransferProcess::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            val builder = Notification.Builder(targetService)
            // build() exists from API 16; older versions read the deprecated notification property
            // of the builder.
            notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setSmallIcon(icon).setContentIntent(
                        pendingIntent).build()
            } else {
                builder.setSmallIcon(icon).setContentIntent(
                        pendingIntent).notification
            }
        } catch (e: Exception) {
            notification = null
        }

        return notification
    }

    private inner class AssistServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            KLog.info(TAG, "onServiceConnected")
            // The cast throws if the bound binder is not an AssistBinder.
            val service = (binder as ForegroundAssistService.AssistBinder).getService()
            val notification = generateNotification(10211211)
            if (notification != null) {
                // Both services use the same id and the same notification object.
                service.startForeground(processId, notification)
                targetService?.startForeground(processId, notification)
            }
            // Runs even when no notification was built; afterwards the binding is released and
            // connection is cleared.
            service.stopForeground(true)
            targetService?.unbindService(this)
            connection = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            KLog.warn(TAG, "onServiceDisconnected")
        }
    }

    companion object {

        private val processId = android.os.Process.myPid()

        private const val TAG = "ServiceForegroundHelper"
    }
}
