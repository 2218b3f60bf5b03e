/*
 * Declares a class implementing PermissionTest that adds no members of its own.
 */
package tv.athena.util.permissions.checker

class PermissionTestStubE : PermissionTest
