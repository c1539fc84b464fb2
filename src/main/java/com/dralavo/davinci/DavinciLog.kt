/*
 * Logging contract for thrown errors and for tagged messages with a priority.
 */
package com.dralavo.davinci

interface DavinciLog {
    fun logError(throwable: Throwable)

    fun log(priority: Int, tag: String, msg: String)
}
