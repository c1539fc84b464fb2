/*
 * Wraps one YY player for short-video playback and drives it through a small state machine.
 * attachPlayer must run first: it creates the player, registers it with CatonDetectorFactory by
 * UID and builds the PlayerAbnormalOperation helper; detachPlayer undoes this and resets state.
 * play stores a copy of the video and calls innerPlay, which uses currentUrl and playStopped to
 * choose between first load, resuming or reloading the same URL, and switching to a new URL.
 * stopPlayer, replay and resumePlayer all lead back into innerPlay, and the listener receives
 * onPlay and onError.
 */
package com.obdelia.luluchatchannel.player

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.obdelia.luluchatchannel.module.bean.VideoBean
import com.yy.transvod.yyplayer.OnMessageListenerWrapper
import com.yy.transvod.yyplayer.UrlOption
import com.yy.transvod.yyplayer.YYPlayerProtocol
import java.io.File
import app.channel2.ChannelConfigProvider

class SmallVideoPlayer(mContext: Context) : OnMessageListenerWrapper {
    var videoBean: VideoBean? = null
        private set
    private var listener: PlayerListener? = null

    private var context: Context = mContext;
    private var player: YYPlayerProtocol? = null;
    private var playerHelper: PlayerAbnormalOperation? = null;
    /**
     * URL last handed to playUrl; null means nothing is loaded, so the next innerPlay takes the
     * first-play branch.
     */
    private var currentUrl: String? = null;
    /**
     * True after stopPlayer; tells innerPlay that the same URL must be reloaded with playUrl
     * rather than resumed with play.
     */
    private var playStopped: Boolean = false;
    var textureView: TextureView? = null
        private set

    fun attachPlayer() {
        player = PlayerFactory.createPlayer(context)
        CatonDetectorFactory.getCatonDetector(player!!.getPlayerUID().toLong())
        Log.i(TAG, "attachPlayer mPlayerid=" + player?.playerUID)
        player?.setOnMessageWrapperListener(this)
        player?.setDisplayMode(2)
        player?.setCacheTime(500)
        textureView = player?.playerView as TextureView

        val logDir = ChannelConfigProvider.getChannelOption()?.cacheDir
        if (logDir != null){
            val logpath = ChannelConfigProvider.getChannelOption()?.cacheDir + "sdklog";
            player?.initPlayerLog(logpath, "playercore.txt");
        }
        // The context must be an Activity here, otherwise this cast throws ClassCastException.
        playerHelper = PlayerAbnormalOperation(context as Activity, player!!);
    }

    fun clearRender(){
        player?.clearRender();
    }

    fun detachPlayer() {
        if (null != player) {
            Log.i(TAG, "detachPlayer mPlayerid=" + player?.playerUID)
            // Removes the player view from its parent layout, if it has one, before the detector
            // and listener are released.
            val v = player?.playerView as? View
            if (v != null) {
                val parent = v.parent as? ViewGroup
                parent?.removeView(v)
            }
            CatonDetectorFactory.removeCatonDetector(player!!.playerUID.toLong())
            player?.setOnMessageWrapperListener(null)
        }
        // Resetting currentUrl and playStopped makes the next play after a new attach take the
        // first-play branch.
        player = null
        currentUrl = null
        playStopped = false
    }

    fun innerPlay(
        videoBean: VideoBean,
        needSeekToProgress: Boolean
    ) {
        if (null == player || TextUtils.isEmpty(videoBean.videoUrl)) {
            Log.i(TAG, "innerPlay mPlayer is null or url is null")
            return
        }

        // currentUrl is taken from the stored copy, which play sets to the same URL just before
        // calling. Playback starts only when the helper exists and handleBeginPlay returns false;
        // otherwise nothing is loaded here.
        if (currentUrl == null) {
            Log.i(TAG, "innerPlay first play")
            saveProgress(0)
            currentUrl = this.videoBean?.videoUrl;
            if (null != playerHelper && !playerHelper!!.handleBeginPlay(videoBean.id)) {
                player!!.playUrl(currentUrl, UrlOption())
                listener?.onPlay(this.videoBean)
            }
        } else if (currentUrl.equals(videoBean.videoUrl)) {
            Log.i(TAG, "innerPlay play the same video mPlayStopped:" + playStopped)
            // After stopPlayer the stream has to be loaded again; without a stop, playLocalVideo
            // resumes the paused stream.
            if (playStopped) {
                player!!.playUrl(currentUrl, UrlOption())
                playStopped = false
                listener?.onPlay(this.videoBean)
            } else {
                playLocalVideo()
            }
        } else {
            // 停止当前视频播放，切换成
            Log.i(TAG, "innerPlay stop current video and play new video")
            saveProgress(0);
            // Stops the old stream before switching, which also sets playStopped until the new URL
            // is loaded.
            stopPlayer()

            if (null != playerHelper && !playerHelper!!.handleBeginPlay(videoBean.id)) {
                currentUrl = videoBean.videoUrl
                Log.i(TAG, "innerPlay stop current video and play new video innner:" + currentUrl)
                player!!.playUrl(currentUrl, UrlOption())
                playStopped = false
                listener?.onPlay(this.videoBean)
            }
        }
    }

    fun isPlaying(): Boolean {
        // Also false when no video has been stored, even if the player itself reports playing.
        return null != player && player!!.isPlaying() && null != videoBean
    }

    fun pausePlayer() {
        if (null == player) {
            Log.i(TAG, "pausePlayer mPlayer is null ")
            return
        }

        Log.i(TAG, "pausePlayer getPlayerUID()=" + player!!.getPlayerUID())
        if (player!!.isPlaying()) {
            Log.i(TAG, "pausePlayer")
            player!!.pausePlay()
        }
    }

    fun play(videoBean: VideoBean?) {
        val startTime = System.currentTimeMillis()
        if (null != videoBean) {
            // Keeps a new object holding only id, cover and video URL, so later changes to the
            // caller's bean do not reach this player.
            this.videoBean = VideoBean(
                id = videoBean.id,
                coverUrl = videoBean.coverUrl,
                videoUrl = videoBean.videoUrl,
            )
            innerPlay(videoBean, true)
        }
        Log.d(
            TAG,
            "play costTime=" + (System.currentTimeMillis() - startTime)
        )
    }

    fun playLocalVideo() {
        if (null == player) {
            Log.i(TAG, "playLocalVideo mPlayer is null ")
            return
        }
        val url = player!!.playingUrl
        // Reports error code 2 only when the playing URL is neither an existing file nor starts
        // with http. For example, a missing local path gives onError(2), while an https URL goes
        // on to play.
        if (!isLocalFileExists(url) && (url == null || !url.startsWith("http"))) {
            Log.i(TAG, "playLocalVideo file not exist")
            listener?.onError(2)
        } else {
            Log.i(TAG, "playLocalVideo play time:" + player!!.time)
            player!!.play()
        }
    }

    fun replay() {
        // stopPlayer sets playStopped, so innerPlay with the same URL takes the reload branch and
        // loads it again with playUrl.
        stopPlayer() // 重播时先停止播放
        this.videoBean?.let {
            innerPlay(it, false)
        }
    }

    fun resumePlayer() {
        if (null == player) {
            Log.i(TAG, "resumePlayer mPlayer is null ")
            return
        }
        Log.i(TAG, "resumePlayer getPlayerUID()=" + player!!.getPlayerUID())

        // The helper is told about the resume first, with 0 as the id when no video is stored.
        playerHelper?.handleOnResume(videoBean?.id ?: 0L)
        // Only a player that is not playing and has a stored video is restarted; both branches
        // call innerPlay and differ only in the needSeekToProgress flag.
        if (!player!!.isPlaying() && null != videoBean) {
            if (!TextUtils.isEmpty(currentUrl)) {
                Log.i(TAG, "resumePlayer:" + videoBean)
                innerPlay(videoBean!!, false)
            } else {
                innerPlay(videoBean!!, true)
            }
        }
    }

    fun setPlayerListener(listener: PlayerListener?) {
        this.listener = listener
    }

    fun saveProgress(currentTime: Long) {

    }

    companion object FileChecker {
        private const val TAG = "SmallVideoPlayer"

        /**
         * 检测本地文件是否存在
         */
        fun isLocalFileExists(path: String?): Boolean {
            // Null or empty paths, and any exception from File, count as not existing.
            if (path != null && path.isNotEmpty()) {
                return try {
                    val file = File(path)
                    file.exists()
                } catch (e: Exception) {
                    false
                }
            }
            return false
        }
    }


    fun stopPlayer() {
        if (null == player) {
            Log.i(TAG, "stopPlayer mPlayer is null ")
            return
        }
        // Only logs a repeated stop, and does not return. playStopped is cleared when a URL is
        // loaded again.
        if (playStopped) {
            Log.i(TAG, "has stopped getPlayerUID()=" + player!!.getPlayerUID())
        }
        Log.i(TAG, "getPlayerUID()=" + player!!.getPlayerUID())
        playStopped = true
        val currentPosition = player!!.time
        if (currentPosition > 0) {
            saveProgress(currentPosition)
        }
        player!!.stopPlay()
    }
    
}
