/*
 * Stores the success and denial callbacks for a request; each setter returns the same request so
 * calls can chain.
 */
package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.Action

abstract class BasePermissionRequest<T> : IPermissionRequest<T> {
    /**
     * Both actions stay null until set through onGranted / onDenied.
     */
    var deniedAction: Action<T>? = null
        private set
    var successAction: Action<T>? = null
        private set

    /**
     * A second call replaces the earlier callback.
     */
    override fun onGranted(action: Action<T>): IPermissionRequest<T> {
        successAction = action
        return this
    }

    override fun onDenied(action: Action<T>): IPermissionRequest<T> {
        deniedAction = action
        return this
    }
}
