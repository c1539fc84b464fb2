/*
 * Shares the delay that result listeners pass to postDelayed before calling back.
 */
package tv.athena.util.permissions.request

internal object PermissionRequestHolder {

    const val LISTENER_DELAY = 100L
}
