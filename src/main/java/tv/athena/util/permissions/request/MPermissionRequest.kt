/*
 * Receives a permission result, waits on the helper's handler, then calls at most one stored
 * action: success with all requested names or denial with the denied ones.
 */
package tv.athena.util.permissions.request

import android.content.pm.PackageManager
import java.util.Arrays

import tv.athena.util.permissions.helper.PermissionHelper

class MPermissionRequest : BasePermissionRequest<List<String>>(), IRequestExecutor, IPermissionRequestListener {
    private fun dispatchResult(permissions: Array<String>, grantResults: IntArray) {
        val deniedPermissions = arrayListOf<String>()
        // Indexes permissions by result position, so permissions must be at least as long as
        // grantResults.
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i])
            }
        }

        // Empty results count as denial of every requested name; success gets every requested name,
        // denial only the denied ones.
        if (grantResults.isEmpty()) {
            deniedPermissions.addAll(permissions)
        }
        // Example: [A, B] with [GRANTED, DENIED] sends [B] to denial; all granted sends [A, B] to
        // success.
        if (deniedPermissions.isEmpty() && grantResults.isNotEmpty()) {
            successAction?.onAction(Arrays.asList(*permissions))
        } else {
            deniedAction?.onAction(deniedPermissions)
        }
    }

    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        PermissionHelper.handler.postDelayed({
            dispatchResult(permissions, grantResults)
        }, 100)
    }
}
