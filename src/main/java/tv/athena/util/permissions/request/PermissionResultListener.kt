/*
 * Takes parallel arrays where grant code i belongs to permission i.
 */
package tv.athena.util.permissions.request

internal interface PermissionResultListener {

    fun onRequestPermissionsResult(
            permissions: Array<String>,
            grantResults: IntArray
    )
}
