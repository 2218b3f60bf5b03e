/*
 * Declares a class implementing PermissionChecker that adds no members of its own.
 */
package tv.athena.util.permissions.checker

class PermissionCheckerStubK : PermissionChecker
