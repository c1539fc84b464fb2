/*
 * Holds nullable granted and denied callbacks taking a T; PermissionRequestImpl invokes one per
 * result.
 */
package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.ResultCallback

abstract class PermissionRequestBase<T> : PermissionRequestContract<T> {
    var grantedCallback: ResultCallback<T>? = null
    var deniedCallback: ResultCallback<T>? = null
}
