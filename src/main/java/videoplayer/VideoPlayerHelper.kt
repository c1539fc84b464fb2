/*
 * Drives one SmallVideoPlayer for a screen. initialize stores the activity and listener, prepare
 * builds and attaches a fresh player, and play hands it a VideoBean. setTextureLayout moves the
 * player's view into an item's container. The player's onPlay and onError go to the current
 * PlayerListener, which each play call replaces. After release, calls do nothing until prepare
 * runs again.
 */
package videoplayer

import android.app.Activity
import android.view.ViewGroup
import com.obdelia.luluchatchannel.module.bean.VideoBean
import com.obdelia.luluchatchannel.module.bean.VideoItem
import com.obdelia.luluchatchannel.player.SmallVideoPlayer
import com.obdelia.luluchatchannel.player.SmallVideoPrepareManager

/**
 * Plays the channel's videos on one SmallVideoPlayer for a screen: prepare() attaches a player,
 * play() starts an item (from its pre-downloaded copy when there is one), setTextureLayout() shows
 * the player's view in the item's container, release() lets the player go.
 */
class VideoPlayerHelper {
    private var activity: Activity? = null
    private var listener: PlayerListener? = null
    private var player: SmallVideoPlayer? = null
    /**
     * Set only by pause() here and cleared by prepare, play, resume and retry, so it does not
     * reflect pauses the player makes on its own.
     */
    private var paused = false

    private val playerListener = object : com.obdelia.luluchatchannel.player.PlayerListener {
        override fun onPlay(videoBean: VideoBean?) {
            listener?.onVideoReady(videoBean)
        }

        override fun onError(code: Int) {
            // The error code is dropped. The id comes from the player's current bean, or is 0 when
            // there is none.
            listener?.onVideoError(player?.videoBean?.id ?: 0L)
        }
    }

    fun initialize(activity: Activity, listener: PlayerListener?) {
        this.activity = activity
        this.listener = listener
    }

    fun prepare() {
        // Releasing first keeps a second prepare from leaving an older player attached. Without an
        // activity from initialize, no new player is made.
        release()
        val host = activity ?: return
        player = SmallVideoPlayer(host).apply {
            attachPlayer()
            setPlayerListener(playerListener)
        }
        paused = false
    }

    fun play(item: VideoItem?, prepared: SmallVideoPrepareManager.PrepareVideoInfo?, listener: PlayerListener?) {
        if (item == null) {
            return
        }
        this.listener = listener
        // A prepared copy is used only when its url is non-empty. A null or empty url falls back
        // to the item's own videoUrl.
        val url = prepared?.url?.takeIf { it.isNotEmpty() } ?: item.videoUrl
        paused = false
        player?.play(VideoBean(id = item.id, coverUrl = item.coverUrl, videoUrl = url))
    }

    fun setTextureLayout(layout: ViewGroup?) {
        val textureView = player?.textureView ?: return
        // Already in this layout: returning here avoids removing the view and adding it again.
        if (layout == null || textureView.parent === layout) {
            return
        }
        (textureView.parent as? ViewGroup)?.removeView(textureView)
        layout.addView(textureView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun getVideoId(): Long? = player?.videoBean?.id

    fun isPlaying(): Boolean = player?.isPlaying() == true

    fun isPaused(): Boolean = paused

    fun pause() {
        player?.pausePlayer()
        paused = true
    }

    fun resume() {
        player?.resumePlayer()
        paused = false
    }

    fun retry() {
        player?.replay()
        paused = false
    }

    fun release() {
        player?.run {
            stopPlayer()
            detachPlayer()
        }
        player = null
    }
}
