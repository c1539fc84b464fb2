/*
 * Declares a singleton object with no members, state or initialization code.
 */
package okhttp3

object InitHolder
