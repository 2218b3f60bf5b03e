package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.Action

abstract class BasePermissionRequest<T> : IPermissionRequest<T> {
    /**
     * Both actions stay null until set, and only this class can assign them.
     */
    var deniedAction: Action<T>? = null
        private set
    var successAction: Action<T>? = null
        private set
}
