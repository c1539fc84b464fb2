package tv.athena.crash.api

/**
 * Crash reporting: start(appId, extInfo) begins capturing crashes; postCatchedException reports
 * an exception the app caught itself.
 */
interface ICrashService {
    fun start(appId: String, extInfo: String)

    fun postCatchedException(thread: Thread, throwable: Throwable)
}
