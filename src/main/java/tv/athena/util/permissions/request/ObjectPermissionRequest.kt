/*
 * Declares an internal TypedResult of Any that adds no members.
 */
package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.TypedResult

internal class ObjectPermissionRequest :
    TypedResult<Any>
