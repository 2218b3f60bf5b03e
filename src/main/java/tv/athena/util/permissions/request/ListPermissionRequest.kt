/*
 * A concrete request typed on string lists that adds nothing to the inherited callback storage.
 */
package tv.athena.util.permissions.request

class ListPermissionRequest : BasePermissionRequest<List<String>>()
