/*
 * Turns a settings return into a delayed Unit callback posted on the main handler.
 */
package tv.athena.util.permissions.setting

import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.helper.ResultCallback
import tv.athena.util.permissions.request.PermissionRequestHolder.LISTENER_DELAY

internal class SettingReturnHandler :
    SettingReturnListener, SettingObserver {

    var callback: ResultCallback<Unit>? = null

    override fun onSettingReturned() {
        PermissionHelper.MAIN_HANDLER.postDelayed(
            {
                // The callback is read when the post runs, so one set or cleared during the delay
                // applies.
                callback?.onResult(Unit)
            },
            LISTENER_DELAY
        )
    }

}
