/*
 * Declares an empty internal singleton object with no state or behavior.
 */
package app.init

internal object ClassInitHolder
