/*
 * Callbacks for playback start, named events with source, and stop.
 */
package app.playback

interface PlaybackListener {

    fun onStarted()

    fun onEvent(name: String, source: String)

    fun onStopped()
}
