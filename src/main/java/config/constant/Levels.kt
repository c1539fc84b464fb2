/*
 * Shared integer level constants for zero, one and two.
 */
package config.constant

object Levels {
    val ZERO = 0
    val ONE = 1
    val TWO = 2
}
