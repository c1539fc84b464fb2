/*
 * Declares the single hook that SettingReturnHandler implements to schedule its callback.
 */
package tv.athena.util.permissions.setting

internal interface SettingReturnListener {

    fun onSettingReturned()
}
