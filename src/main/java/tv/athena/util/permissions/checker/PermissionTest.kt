/*
 * Declares the PermissionTest interface, which only nests an empty holder object.
 */
package tv.athena.util.permissions.checker

interface PermissionTest {
    object PermissionTestHolder
}
