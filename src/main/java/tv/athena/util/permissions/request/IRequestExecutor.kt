package tv.athena.util.permissions.request

/**
 * Type of the objects that carry out a permission request.
 */
interface IRequestExecutor
