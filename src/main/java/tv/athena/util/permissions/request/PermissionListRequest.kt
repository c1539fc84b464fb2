/*
 * Binds PermissionRequestBase to List of String and adds no members.
 */
package tv.athena.util.permissions.request

internal class PermissionListRequest :
    PermissionRequestBase<List<String>>()
