/*
 * Wraps one lazily created, looping MediaPlayer and keeps its own playState using the PLAY_STATE
 * constants. It forwards MediaPlayer callbacks to listeners that can be stored before or after the
 * player exists. play() creates the player on first use, resets it, loads the Uri and prepares it:
 * asynchronously for http/https, synchronously otherwise. Playback starts in the prepared
 * callback. destroy() releases the player, so the next play() builds a fresh one that reuses the
 * remembered volume.
 */
package com.bi.musicstore.music.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import app.log.Logger
import java.io.IOException
import java.util.Locale

class MSPlayerImpl(val context: Context) {

    companion object {
        private const val TAG = "MSPlayerImpl"
    }

    /**
     * The volume is stored so that a player recreated after destroy() gets the same levels in
     * initPlayer().
     */
    private var leftVolume: Float = 1f
    private var rightVolume: Float = 1f
    private var mediaPlayer: MediaPlayer? = null
    /**
     * This becomes PLAYING as soon as play() issues the prepare, before any audio is heard.
     */
    var playState: Int = PLAY_STATE_NORMAL
        private set
    private var isNetMusic: Boolean = false

    /**
     * The stored listeners are looked up when each callback fires, so a setter called after
     * initPlayer() still takes effect.
     */
    private var onPlayStateChangedListener: ((state: Int) -> Unit)? = null

    private var onErrorListener: MediaPlayer.OnErrorListener? = null
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var onSeekCompleteListener: MediaPlayer.OnSeekCompleteListener? = null

    private fun initPlayer() {
        playState = PLAY_STATE_NORMAL
        val player = MediaPlayer().also {
            mediaPlayer = it
        }
        player.setVolume(leftVolume, rightVolume)
        // Looping restarts the track at its end, so playState stays PLAYING until stop() or
        // destroy() is called.
        player.isLooping = true
        //播放准备
        player.setOnPreparedListener {mp ->
            player.start()
            onPreparedListener?.onPrepared(mp)
        }
        //快进完成
        player.setOnSeekCompleteListener {mp ->
            onSeekCompleteListener?.onSeekComplete(mp)
        }
        //播放异常
        player.setOnErrorListener { mp, what, extra ->
            Logger.error(TAG, "init() called with: mp = $mp, what = $what, extra = $extra")
            onErrorListener?.onError(mp, what, extra)
            // Returns false whatever onErrorListener returns.
            return@setOnErrorListener false
        }
    }

    private fun isNetwork(uri: Uri): Boolean {
        // The scheme is lowercased with Locale.US, so "HTTPS" matches. A plain path such as
        // "/sdcard/a.mp3" has a null scheme and gives false.
        return when (uri.scheme?.toLowerCase(Locale.US)) {
            "http", "https" -> true
            else -> false
        }
    }

    /**
     * Every state change goes through here so that the listener is notified.
     */
    private fun setState(playState: Int) {
        this.playState = playState
        onPlayStateChangedListener?.invoke(playState)
    }

    fun destroy() {
        mediaPlayer?.apply {
            try {
                // stop() can throw IllegalStateException if the player was never prepared;
                // catching it lets release() still run.
                stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            release()
            mediaPlayer = null
        }
        // The state is reset and the listener notified even if no player existed.
        setState(PLAY_STATE_NORMAL)
    }

    fun getDuration(): Int? {
        return mediaPlayer?.duration
    }

    @Throws(IOException::class)
    fun play(uri: Uri) {
        isNetMusic = isNetwork(uri)
        if (mediaPlayer == null) {
            initPlayer()
        }
        mediaPlayer?.apply {
            try {
                // reset() returns the player to idle so that setDataSource() is allowed; errors
                // here are ignored.
                if (playState == PLAY_STATE_PLAYING) {
                    mediaPlayer?.stop()
                }
                mediaPlayer?.reset()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Exceptions from setDataSource() or prepare() reach the caller, leaving playState
            // unchanged.
            setDataSource(context, uri);
            if (isNetMusic) {
                prepareAsync()
            } else {
                prepare()
            }
        }
        // This runs right after the prepare call, even while an asynchronous prepare is still
        // pending.
        setState(PLAY_STATE_PLAYING)
    }

    fun seekTo(positionMs: Int) {
        mediaPlayer?.seekTo(positionMs)
    }

    fun setOnErrorListener(onErrorListener: MediaPlayer.OnErrorListener) {
        this.onErrorListener = onErrorListener
    }

    fun setOnPlayStateChangedListener(onPlayStateChangedListener: (state: Int) -> Unit) {
        this.onPlayStateChangedListener = onPlayStateChangedListener
    }

    fun setOnPreparedListener(onPreparedListener: MediaPlayer.OnPreparedListener) {
        this.onPreparedListener = onPreparedListener
    }

    fun setOnSeekCompletedListener(onSeekCompleteListener: MediaPlayer.OnSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        this.leftVolume = leftVolume
        this.rightVolume = rightVolume
        // When no player exists, the values are only remembered for the next initPlayer().
        mediaPlayer?.setVolume(leftVolume, rightVolume)
    }

    fun stop() {
        // This acts only from PLAYING, so calling it again or before play() does nothing and sends
        // no notification.
        if (playState == PLAY_STATE_PLAYING) {
            try {
                mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            setState(PLAY_STATE_STOP)
        }
    }

    /**
     * 获取音频时长(毫秒)
     */
    fun getDuration(musicPath: String): Int {
        return try {
            // A temporary player is used so the playing one is not disturbed; finally releases it
            // even when prepare() fails.
            val durationPlayer = MediaPlayer()
            try {
                durationPlayer.setDataSource(musicPath)
                // prepare() is synchronous, so this call blocks until the source has been read.
                durationPlayer.prepare()
                val duration = durationPlayer.duration
                duration
            } finally {
                durationPlayer.release()
            }
        } catch (e: Throwable) {
            // Any failure, including a bad path, gives -1.
            e.printStackTrace()
            -1
        }
    }
}
