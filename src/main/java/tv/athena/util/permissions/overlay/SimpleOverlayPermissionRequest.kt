/*
 * Overlay request deemed granted whenever a trial overlay dialog can be shown.
 */
package tv.athena.util.permissions.overlay

import androidx.fragment.app.FragmentActivity

class SimpleOverlayPermissionRequest(val activity: FragmentActivity) : OverlayPermissionRequest() {

    override fun isGranted(): Boolean = tryShowDialog(activity)

}
