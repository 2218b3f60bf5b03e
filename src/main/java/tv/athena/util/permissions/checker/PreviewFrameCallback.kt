/*
 * A single shared camera preview callback that discards every delivered frame.
 */
package tv.athena.util.permissions.checker

import android.hardware.Camera

internal object PreviewFrameCallback : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {}
}
