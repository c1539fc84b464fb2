/*
 * Declares an empty internal class with no members.
 */
package app.threads

internal class ThreadUtilsHolder
