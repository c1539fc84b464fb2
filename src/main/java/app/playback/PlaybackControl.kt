/*
 * Player contract covering source, enable switch, listeners and release.
 */
package app.playback

interface PlaybackControl {

    val isPlaying: Boolean

    fun setEnabled(enabled: Boolean)

    fun setSource(source: String)

    fun release()

    fun addListener(routerListener: PlaybackListener?)
}
