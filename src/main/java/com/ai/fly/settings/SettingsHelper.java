/*
 * Empty final class with all warnings suppressed; it declares no members.
 */
package com.ai.fly.settings;

@SuppressWarnings("all")
public final class SettingsHelper {
}
