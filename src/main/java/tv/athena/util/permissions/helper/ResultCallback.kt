/*
 * Generic single-method callback that receives a result of type T.
 */
package tv.athena.util.permissions.helper

interface ResultCallback<T> {
    fun onResult(result: T)
}
