package tv.athena.util.permissions.helper

/**
 * Type of the rationale shown before a permission request.
 */
interface IRationale
