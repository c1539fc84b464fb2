/*
 * Declares an empty internal interface that SettingReturnHandler implements.
 */
package tv.athena.util.permissions.setting

internal interface SettingObserver
