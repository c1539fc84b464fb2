/*
 * Receives a reporting event name plus either an extra string or a key.
 */
package app.appinfo

interface EventReporter {
    fun reportEvent(event: String, extra: String)
    fun reportStatistics(event: String, key: String)
}
