/*
 * Full-screen guide screen that loops a bundled raw video and closes when the got-it button is
 * tapped. onCreate drops the title bar, inflates the layout, wires the button, then points the
 * video view at the raw resource and starts it, and the prepared listener turns on looping.
 * onPause saves the position only while playing, and onResume seeks back to it and restarts, so
 * playback continues where it stopped. Playback errors are only logged.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import com.dralavo.davinci.util.LogUtils
import kotlinx.android.synthetic.main.de_activity_davinci_guide.*

class DavinciGuideActivity : Activity() {

    private var currentPosition: Int = 0

    fun setupGotItButton() {
        findViewById<View>(R.id.btnGotIt).setOnClickListener {
            try {
                // If going back throws, the activity is finished directly instead.
                onBackPressed()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    fun setupVideo() {
        videoView.setVideoURI(
                Uri.parse(
                        "android.resource://" +
                                packageName +
                                "/" +
                                R.raw.de_guide
                )
        )

        videoView.setZOrderOnTop(true)

        videoView.setOnPreparedListener(LoopingPlayerListener)
        videoView.setOnErrorListener(PlaybackErrorListener)

        videoView.start()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestFeature has to run before setContentView, or the framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.de_activity_davinci_guide)

        setupGotItButton()

        setupVideo()
    }

    //停止视频播放
    override fun onDestroy() {
        super.onDestroy()

        videoView.stopPlayback()
    }

    //暂停视频播放
    override fun onPause() {
        super.onPause()

        if (videoView.isPlaying) {
            // currentPosition stays 0 until the first pause, so a resume before any pause seeks to
            // the start.
            currentPosition = videoView.currentPosition
            videoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        if (!videoView.isPlaying) {
            videoView.seekTo(currentPosition)
            videoView.start()
        }
    }

    object LoopingPlayerListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.start()
            mp.isLooping = true
        }

    }

    object PlaybackErrorListener : MediaPlayer.OnErrorListener {

        override fun onError(player: MediaPlayer, mediaError: Int, extra: Int): Boolean {
            LogUtils.logError(
                    "DavinciGuideActivity",
                    "Video View onError: what=$mediaError,extra=$extra"
            )
            // Returning false marks the error as unhandled, so the VideoView falls back to its own
            // default handling.
            return false
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DavinciGuideActivity::class.java))
        }
    }
}
