package tv.athena.util.permissions.checker

/**
 * Type of the permission checkers.
 */
interface PermissionChecker
