/*
 * Declares an empty singleton object that carries no members, state or behavior.
 */
package app.permission

object ClassLoadTrigger
