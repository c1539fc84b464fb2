/*
 * Holds a single app-wide MSPlayerImpl and remembers the path and MusicItem of the current track.
 * It turns the player's callbacks into Sly messages tagged with that track. play() marks the old
 * item STOP and the new one PLAY before starting playback; stop() marks the item STOP; destroy()
 * releases the player and clears both fields.
 */
package com.bi.musicstore.music.player

import android.net.Uri
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import tv.athena.core.sly.Sly
import tv.athena.util.RuntimeInfo

object MSAudioPlayer {
    private val player = MSPlayerImpl(RuntimeInfo.getAppContext())
    var musicPath: String? = null
        private set
    var musicItem: MusicItem? = null
        private set

    init {
        player.apply {
            // The lambdas read musicPath and musicItem when the callback fires, so each event
            // names the track that is current at that moment.
            setOnPlayStateChangedListener { playerState ->
                Sly.postMessage(MSPlayerStateChangedEvent(playerState, musicPath, musicItem))
            }
            setOnPreparedListener {
                Sly.postMessage(MSPlayerPreparedEvent(musicPath, musicItem))
            }
            setOnSeekCompletedListener {
                Sly.postMessage(MSPlayerSeekCompletedEvent(musicPath, musicItem))
            }
            setOnErrorListener {_, what, _ ->
                Sly.postMessage(MSPlayerErrorEvent(what, musicPath, musicItem))
                // MSPlayerImpl ignores this return value and always returns false to MediaPlayer
                // itself.
                return@setOnErrorListener false
            }
        }
    }

    fun destroy() {
        player.destroy()
        musicItem = null
        musicPath = null
    }

    fun getDuration(): Int {
        // Gives -1 when no MediaPlayer exists yet or after destroy().
        return player.getDuration() ?: -1
    }

    fun getPlayState() = player.playState

    fun play(musicPath: String?, musicItem: MusicItem?) {
        try {
            // Only the newly passed item should show PLAY, so the previous item is reset first.
            this.musicItem?.playState = MusicStoreAPI.PlayState.STOP
            // The fields are set before playback starts, so if play() throws, the error event
            // still names the new track.
            this.musicPath = musicPath
            this.musicItem = musicItem
            musicItem?.playState = MusicStoreAPI.PlayState.PLAY
            player.play(Uri.parse(musicPath))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from parsing, loading or preparing is reported with the fixed code -93
            // instead of a MediaPlayer code.
            Sly.postMessage(MSPlayerErrorEvent(-93, this.musicPath, this.musicItem))
        }
    }

    fun seekTo(positionMs: Int) {
        player.seekTo(positionMs)
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        player.setVolume(leftVolume, rightVolume)
    }

    fun stop() {
        // The item is marked STOP even when MSPlayerImpl.stop() does nothing because its state is
        // not PLAYING.
        musicItem?.playState = MusicStoreAPI.PlayState.STOP
        player.stop()
    }

    fun stopMusicByPath(musicPath: String?) {
        if (this.musicPath != null) {
            // This stops only the track that is playing; a null argument never matches because
            // this.musicPath is non-null here.
            if (this.musicPath == musicPath) {
                stop()
            }
        }
    }

    /**
     * 获取音频时长(毫秒)
     */
    fun getDuration(musicPath: String): Int {
        // This uses a separate probe player and leaves the current playback untouched.
        return player.getDuration(musicPath)
    }
}
