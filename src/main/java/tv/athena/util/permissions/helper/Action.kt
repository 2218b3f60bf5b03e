package tv.athena.util.permissions.helper

/**
 * Represents an action.
 */
interface Action<T> {
    /**
     * Receives the result payload; for the list requests here, T is a list of permission names.
     */
    fun onAction(data: T)
}
