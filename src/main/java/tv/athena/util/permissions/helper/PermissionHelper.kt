package tv.athena.util.permissions.helper

import android.os.Handler
import android.os.Looper

/**
 * Shared state of the permission requests: the main-thread handler results are posted on.
 */
object PermissionHelper {
    val handler: Handler = Handler(Looper.getMainLooper())
}
