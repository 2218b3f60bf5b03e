package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.Action

/**
 * A permission request: [onGranted] runs when every permission is granted, [onDenied] with the
 * denied ones otherwise.
 */
interface IPermissionRequest<T> {
    fun onGranted(action: Action<T>): IPermissionRequest<T>

    fun onDenied(action: Action<T>): IPermissionRequest<T>
}
