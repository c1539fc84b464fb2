package tv.athena.http.api.callback

/**
 * Told how many of the total bytes of a request body are written so far.
 */
interface IProgressListener {
    fun onProgressChange(total: Long, cur: Long)
}
