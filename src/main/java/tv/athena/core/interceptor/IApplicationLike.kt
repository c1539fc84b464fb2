/*
 * Single-method hook exposing an onCreate callback with no arguments.
 */
package tv.athena.core.interceptor

interface IApplicationLike {
    fun onCreate()
}
