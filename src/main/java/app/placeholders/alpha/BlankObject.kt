/*
 * Declares an empty singleton object with no members.
 */
package app.placeholders.alpha

object BlankObject
