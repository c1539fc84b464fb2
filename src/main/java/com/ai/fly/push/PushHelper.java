/*
 * Empty final class with every compiler warning suppressed; it declares no members.
 */
package com.ai.fly.push;

@SuppressWarnings("all")
public final class PushHelper {

}
