/*
 * Notification preferences: vibration and sound toggles plus a badge count.
 */
package app.push2

interface PushSettings {
    fun isVibrateEnabled(): Boolean
    fun getBadgeCount(): Int
    fun isSoundEnabled(): Boolean
}
