/*
 * Declares an internal SettingAction implementation with no members of its own.
 */
package tv.athena.util.permissions.setting

internal class DefaultSettingAction :
    SettingAction
