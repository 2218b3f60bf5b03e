/*
 * A surface holder callback whose three lifecycle methods do nothing, so surface events are
 * accepted and ignored.
 */
package tv.athena.util.permissions.checker

import android.view.SurfaceHolder

class CameraSurfaceCallback internal constructor() : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {}
    override fun surfaceCreated(holder: SurfaceHolder) {}
}
