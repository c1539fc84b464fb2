/*
 * Hosts a SkyEditPlayerView preview of an editing timeline and forwards track, effect, export and
 * clip-reload calls to a TimelineController or to the view model. initTimeline either reuses a
 * controller cached under the input resource path or builds and caches a new one, then attaches
 * its timeline to the player and wires play-state and surface callbacks. Playback start is gated
 * on surface readiness: startPlay records a pending request that onSurfacePrepared(true) later
 * fulfils. onViewCreated must assign the player before initTimeline runs, and initTimeline must
 * run before any timeline-backed member is read. onPause detaches the timeline and onResume
 * reattaches it, while onDestroy releases the cache entry under the same path.
 */
package com.ai.material.videoeditor3.ui.playerview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.timeline.TimelineController
import com.ai.material.videoeditor3.timeline.TimelineControllerCache
import com.ai.material.videoeditor3.ui.VEBaseFragment
import com.ai.material.videoeditor3.ui.collector.Modification
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.ai.material.videoeditor3.ui.playerview.PlayerListeners.PlayerEventListener
import com.ai.material.videoeditor3.ui.playerview.PlayerListeners.PlayerSurfaceListener
import com.ai.material.videoeditor3.ui.playerview.PlayerListeners.PlayerTrackListener
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.timeline.SkyTimelineJSON
import com.yy.bi.videoeditor.pojo.timeline.TimelineConfig
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import com.yy.skymedia.SkyAudioTrack
import com.yy.skymedia.SkyEditPlayerView
import com.yy.skymedia.SkyEffect
import com.yy.skymedia.SkyEffectDescriptor
import com.yy.skymedia.SkyEncodingParams
import com.yy.skymedia.SkyTrack
import com.yy.skymedia.SkyVideoTrack
import export.ExportCallback
import app.log.Logger
import surface.SurfaceHolderCallback
import java.io.File

private const val TAG = "VideoPlayerFragment"

open class VideoPlayerFragment : VEBaseFragment(), PlayerSurfaceListener, PlayerEventListener,
    PlayerTrackListener {

    /**
     * Scoped to this fragment; it runs the export that cancelExport stops, and onDestroy cancels
     * any export still running.
     */
    private val viewModel: VideoPlayerViewModel by viewModels()

    /**
     * Assigned in onViewCreated; reading it earlier, including from initTimeline, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: SkyEditPlayerView
    /**
     * Assigned only in initTimeline, either from the cache or newly built; every forwarding member
     * below and onDestroy dereference it.
     */
    private lateinit var timelineController: TimelineController

    /**
     * Mirrors the surface state reported by the holder callback and is cleared when the surface is
     * destroyed; startPlay and pause consult it before driving the player.
     */
    private var isPlayerPrepared: Boolean = false
    /**
     * A deferred start request, set by startPlay while the surface is not ready, consumed by
     * onSurfacePrepared(true), and cleared by pause or a completed startPlay.
     */
    private var needPlayWhenPrepared: Boolean = false
    /**
     * Written with postValue from the play-state listener, so observers get the value on the main
     * thread whichever thread reports the state.
     */
    private val playingLiveData = MutableLiveData<Boolean>()
    /**
     * Recorded by onPause so onResume restarts playback only if it was running when the fragment
     * paused.
     */
    private var needPlayWhenResume: Boolean = false
    private var enablePlayButton = true
    private var enableTouchToPause = true

    /**
     * The player reports seconds as a double; multiplying by 1000 and truncating gives whole
     * milliseconds, e.g. 1.2345 s becomes 1234 ms.
     */
    val currentPositionMs get() = (player.currentTime * 1000).toLong()
    /**
     * Reads the timeline's own clock rather than the player's; the converters below use the same
     * seconds-to-milliseconds truncation.
     */
    override val currentTimeMs: Long get() = (timelineController.timeline.currentTime * 1000).toLong()
    override val timeLineDurationMs: Long get() = (timelineController.timeline.duration * 1000).toLong()
    val timeline get() = timelineController

    val isPlayingLiveData: LiveData<Boolean> get() = playingLiveData
    override val tracks: Array<SkyTrack>? get() = timelineController.timeline.tracks
    override val videoDurationMs: Long get() = (timelineController.timeline.videoDuration * 1000).toLong()
    override val audioDurationMs: Long get() = (timelineController.timeline.audioDuration * 1000).toLong()
    val isPlaying get() = player.isPlaying

    /**
     * A null descriptor yields null without touching the timeline.
     */
    override fun addFilter(descriptor: SkyEffectDescriptor?): SkyEffect? {
        if (descriptor == null) return null
        return timelineController.timeline.addEffect(descriptor)
    }

    override fun appendAudioTrack(): SkyAudioTrack? {
        return timelineController.timeline.appendAudioTrack()
    }

    override fun appendVideoTrack(): SkyVideoTrack? {
        return timelineController.timeline.appendVideoTrack()
    }

    override fun cancelExport() {
        viewModel.cancelExport()
    }

    override fun exportVideo(
        file: File,
        encodingParams: SkyEncodingParams,
        isMuxOriginAudio: Boolean,
        listener: ExportCallback?
    ) {
        // Hands over the live timeline this player shows, not a copy made here.
        viewModel.exportVideo(
            timelineController.timeline,
            file,
            encodingParams,
            isMuxOriginAudio,
            listener
        )
    }

    /**
     * Returns null for a null name, for a name with no object, or for an object that is not an
     * effect.
     */
    override fun findFilterByName(effectName: String?): SkyEffect? {
        if (effectName == null) return null
        val skyObject = timelineController.timeline.findObjectByName(effectName) ?: return null
        // object type 3 is an effect
        if (skyObject.objectType == 3 && skyObject is SkyEffect) {
            return skyObject
        }
        return null
    }

    override fun findTrackByName(name: String): SkyTrack? {
        return timelineController.timeline.findTrackByName(name)
    }

    override fun initTimeline(
        resourcePath: SkyTimelineJSON?,
        timelineConfig: TimelineConfig?,
        inputResPath: String,
    ) {
        // Controllers are shared per input resource path, so a second fragment opened on the same
        // path reuses the built timeline instead of parsing the JSON again.
        val cache = TimelineControllerCache
        val isCacheExist = cache.isCached(inputResPath)
        if (isCacheExist) {
            timelineController = cache.acquire(inputResPath)!!
        } else {
            // New controllers keep their material cache in a fixed subdirectory of the app cache
            // directory.
            val cachePath =
                appContext.cacheDir.absolutePath + File.separator + "sky_material_cache"
            timelineController = TimelineController(inputResPath, cachePath)
            timelineController.createTimeline(resourcePath, timelineConfig)
            cache.put(inputResPath, timelineController)
        }
        player.attachTimeline(timelineController.timeline)
        player.setNumberOfLoops(-1)

        //观察播放状态(监听 预览界面 的播放状态)
        player.onPlayStateListener = SkyEditPlayerView.OnPlayStateListener { _, state ->
            when (state) {
                SkyEditPlayerView.PlayState.Pause -> {
                    if (enablePlayButton) {
                        view?.findViewById<AppCompatImageView>(R.id.playButton)?.visibility =
                            View.VISIBLE
                    }
                    playingLiveData.postValue(false)
                }
                SkyEditPlayerView.PlayState.Playback -> {
                    if (enablePlayButton) {
                        view?.findViewById<AppCompatImageView>(R.id.playButton)?.visibility =
                            View.GONE
                    }
                    playingLiveData.postValue(true)
                }
                else -> {}
            }
        }

        //监听 预览界面 的播放结束事件(没用)
        player.onCompletionListener = SkyEditPlayerView.OnCompletionListener {
            Logger.info(TAG, "onCompletionListener() called")
        }

        //监听 预览界面 的播放进度事件(没用)
        player.onProgressListener = SkyEditPlayerView.OnProgressListener { percent, currentTime ->
        }

        //--------------设置SurfaceView生命周期回调
        player.onSurfaceHolderCallback =
            object : SurfaceHolderCallback {
                // Records readiness, and when a start was requested before the surface existed,
                // startPlay runs now and begins from time 0.
                override fun onSurfacePrepared(isPrepared: Boolean) {
                    Logger.i(
                        TAG,
                        "onSurfaceChanged, isPrepared=$isPrepared, needPlay=$needPlayWhenPrepared"
                    )
                    this@VideoPlayerFragment.isPlayerPrepared = isPrepared
                    if (isPrepared && this@VideoPlayerFragment.needPlayWhenPrepared) {
                        startPlay()
                    }
                }

                override fun surfaceDestroyed(holder: SurfaceHolder?) {
                    super.surfaceDestroyed(holder)
                    isPlayerPrepared = false
                    // After the surface is destroyed the next onSurfacePrepared(true) starts
                    // playback from 0 again only if a play was pending or playback was running.
                    this@VideoPlayerFragment.needPlayWhenPrepared = needPlayWhenPrepared || isPlaying
                }
            }
    }

    override fun numberOfTracks(): Int {
        return timelineController.timeline.numberOfTracks()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.video_editor_3_video_player_fragment, container, false)
    }

    /**
     * Export is cancelled before the controller's cache entry is released; the release uses the
     * controller's inputResPath, the key initTimeline stored it under.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.i(TAG, "onDestroy() is called.")
        cancelExport()
        pause()
        val cache = TimelineControllerCache
        cache.release(timelineController.inputResPath)
    }

    /**
     * Playback state is captured before pausing so onResume knows whether to restart; the timeline
     * is then detached so the player holds no timeline while paused.
     */
    override fun onPause() {
        super.onPause()
        if (isPlaying) {
            pause()
            if (enablePlayButton) {
                view?.findViewById<AppCompatImageView>(R.id.playButton)?.visibility =
                    View.VISIBLE
            }
            needPlayWhenResume = true
        } else {
            needPlayWhenResume = false
        }
        player.detachTimeline()
    }

    /**
     * Reattaches what onPause detached; resume plays from the current position instead of seeking
     * to 0 as startPlay does.
     */
    override fun onResume() {
        super.onResume()
        player.attachTimeline(timelineController.timeline)
        if (needPlayWhenResume) {
            resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化 预览View
        player = requireView().findViewById(R.id.skyEditPlayerView)
        // Tapping the preview can only pause, never start, and only while enableTouchToPause is
        // true.
        player.setOnClickListener {
            if (isPlaying && enableTouchToPause) {
                pause()
            }
        }

        //初始化 播放按钮(显示/隐藏/设点击)
        val playButton = requireView().findViewById<AppCompatImageView>(R.id.playButton)
        playButton?.visibility = if (enablePlayButton) View.VISIBLE else View.GONE
        // The button toggles, and a start goes through resume, so it keeps the current position.
        playButton?.setOnClickListener {
            if (isPlaying) {
                pause()
            } else {
                resume()
            }
        }
    }

    /**
     * Does nothing while the fragment is not visible; player.pause is called only with a ready
     * surface, and clearing the flag also cancels a start deferred by startPlay.
     */
    fun pause() {
        if (!isVisible) {
            Logger.i(TAG, "pause() is called, but fragment is not visible")
            return
        }
        if (isPlayerPrepared) {
            Logger.i(TAG, "pause() is called, but the player not ready.")
            player.pause()
        }
        Logger.i(TAG, "pause() is called normally.")
        needPlayWhenPrepared = false
    }

    override fun reloadFilterByNames(
        mo: Modification,
        modificationCollector: ModificationCollector,
        effectConf: Map<String, UIInfoConf>?,
    ) {
        Logger.i(TAG, "reloadFilterByNames() ${mo.skyName}")
        mo.skyName?.forEach { name ->
            val filter = findFilterByName(name)
            if (filter != null) {
                // The effect's effectPath parameter is the key into effectConf; when it is
                // missing, reloadFilter receives a null config.
                val effectID = filter.params?.get("effectPath") as String?
                val effectConf = if (effectID != null) effectConf?.get(effectID) else null
                timelineController.reloadFilter(filter, modificationCollector, effectConf)
            }
        }
    }

    /**
     * Takes the first clip name containing optPath as a substring; e.g. optPath "a.mp4" matches
     * "clip_a.mp4". No match or a blank name returns silently, and reload failures are logged, not
     * rethrown.
     */
    fun reloadSkyAudioClipByVideoPath(optPath: String, mo: Modification) {
        val audioName = timelineController.getClipNames().firstOrNull { it.contains(optPath) }
        if (audioName.isNullOrBlank()) return
        Logger.i(TAG, "reloadSkyResByOptPath() ${mo.skyName}")
        try {
            timelineController.reloadClips(
                listOf(audioName),
                mo.dstPath,
            )
        } catch (e1: Exception) {
            Logger.d(TAG, "reloadSkyResByOptPath() failed. skyName = $audioName", e1)
        }
    }

    override fun reloadSkyResByNames(
        mo: Modification,
    ) {
        Logger.i(TAG, "reloadClipByNames() ${mo.skyName}")
        try {
            // A null name list returns silently inside the try.
            val skyNames = mo.skyName ?: return
            // Clips are reloaded before filter resources, with the same trim range, source rect
            // normalised against the source size, and output size; if the clip reload throws, the
            // filter reload is skipped and only a log entry remains.
            timelineController.reloadClips(
                skyNames,
                mo.dstPath,
                mo.trimStartTimeMs,
                mo.trimEndTimeMs,
                TimelineController.toNormalizedRect(
                    mo.rect,
                    mo.srcWidth,
                    mo.srcHeight
                ),
                mo.outputWidth,
                mo.outputHeight
            )
            timelineController.reloadFilterResByName(
                skyNames,
                mo.dstPath,
                mo.trimStartTimeMs,
                mo.trimEndTimeMs,
                TimelineController.toNormalizedRect(
                    mo.rect,
                    mo.srcWidth,
                    mo.srcHeight
                ),
                mo.outputWidth,
                mo.outputHeight
            )
        } catch (e: Exception) {
            Logger.d(TAG, "reloadByNames() failed. skyName = ${mo.skyName}", e)
        }
    }

    override fun removeFilter(effect: SkyEffect?) {
        timelineController.removeEffect(effect)
    }

    override fun removeTrack(track: SkyTrack) {
        timelineController.timeline.removeTrack(track)
    }

    /**
     * Unlike startPlay, this skips the readiness check and the seek to 0, so it continues from the
     * current position.
     */
    fun resume() {
        if (!isVisible) {
            Logger.i(TAG, "resume() is called, but fragment is not visible")
            return
        }
        player.play()
    }

    /**
     * 目标播放(整体时间轴的时间)
     * @param timeMs Long
     */
    fun seekTo(timeMs: Long) {
        if (!isVisible) {
            Logger.i(TAG, "seekTo() is called, but fragment is not visible")
            return
        }
        player.seek(timeMs.toDouble() / 1000)
    }

    /**
     * Applies at once when the view exists; otherwise onViewCreated applies the stored value when
     * the view is built.
     */
    override fun setEnablePlayButton(enable: Boolean) {
        enablePlayButton = enable
        val playButton = view?.findViewById<AppCompatImageView>(R.id.playButton)
        playButton?.visibility = if (enablePlayButton) View.VISIBLE else View.GONE
    }

    override fun setEnableTouchToPause(enable: Boolean) {
        enableTouchToPause = enable
    }

    fun setNumberOfLoops(numberOfLoops: Int) {
        player.setNumberOfLoops(numberOfLoops)
    }

    /**
     * Returns early when the view is gone or the service returns no container view; the watermark
     * view is added only when it has no parent, so repeated calls do not add it twice.
     */
    override fun setWatermarkBtnVisible(visible: Boolean, listener: View.OnClickListener?) {
        val root = view ?: return
        val container = root.findViewById<ViewGroup>(R.id.watermarkLayout)
        val watermarkView = VeServices.getInstance().watermark.createContainerView(container) ?: return
        if (watermarkView.parent == null) {
            container.addView(watermarkView)
        }
        if (visible) {
            container.visibility = View.VISIBLE
            container.setOnClickListener(listener)
        } else {
            container.visibility = View.GONE
            container.setOnClickListener(null)
        }
    }

    /**
     * Before the surface is ready the request is stored and fulfilled later; when the fragment is
     * not visible it is dropped without being stored. A start always seeks to 0 first.
     */
    fun startPlay() {
        if (!isPlayerPrepared) {
            Logger.i(TAG, "play() is called, but the player not ready.")
            needPlayWhenPrepared = true
            return
        }
        if (!isVisible) {
            Logger.i(TAG, "play() is called, but fragment is not visible")
            return
        }
        player.seek(0.0)
        player.play()
        Logger.i(TAG, "play() is called normally.")
        needPlayWhenPrepared = false
    }

}
