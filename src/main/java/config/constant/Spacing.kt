/*
 * Shared spacing constants in three sizes: small 2, medium 3 and large 4.
 */
package config.constant

object Spacing {
    val small = 2
    val medium = 3
    val large = 4
}
