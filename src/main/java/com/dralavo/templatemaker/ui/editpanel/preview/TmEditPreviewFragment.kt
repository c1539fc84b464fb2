/*
 * Runs the video preview for template editing and exports the edited result. initData finds the
 * child TmVideoPlayerFragment and the activity-scoped TemplateMakerViewModel, and it must run
 * before any other method because both are lateinit. Player callbacks copy the play state into the
 * view model, and on prepare they start playback and hand the filter session over. applyEffect and
 * removeEffect keep a list of active effects, and that list decides whether audio-frequency
 * analysis runs and whether sample info gets rhythm bytes. exportVideo packs the player's video
 * path, the music path and the frequency flag into EffectParams for ExportVideoHandler.
 */
package com.dralavo.templatemaker.ui.editpanel.preview

import android.graphics.Rect
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.login.LoginService
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectContext
import com.dralavo.templatemaker.bean.EffectWrapper
import com.dralavo.templatemaker.export.ClipInfo
import com.dralavo.templatemaker.export.EffectParams
import com.dralavo.templatemaker.export.ExportObserver
import com.dralavo.templatemaker.export.ExportVideoHandler
import com.dralavo.templatemaker.ui.TemplateMakerViewModel
import com.zalsaza.api.videorecord.SampleExtraInfoListener
import com.zalsaza.gpuimagefilter.utils.FilterMessageKeys
import com.zalsaza.mediaprocess.VideoProcessor
import com.zalsaza.ymrmodel.MediaSampleExtraInfo
import java.io.File
import java.util.HashMap
import session.RecordSessionManager
import tv.athena.core.axis.Axis

class TmEditPreviewFragment : BizBaseFragment() {

    companion object {
        @JvmStatic
        fun create() = TmEditPreviewFragment()
    }

    //region private field

    private lateinit var mVideoPlayerFragment: TmVideoPlayerFragment

    /**
     * Obtained from the activity, so it is the same instance other fragments of that activity see.
     */
    private lateinit var templateMakerViewModel: TemplateMakerViewModel

    /**
     * Told the video view's bounds once the player is prepared; when null, nobody is notified.
     */
    var previewListener: PreviewListener? = null

    /**
     * Set only by setMusic when the file exists, otherwise null; export passes it as
     * clipInfo.name.
     */
    private var musicPath: String? = null

    /**
     * Recomputed by updateFrequencyState and read by exportVideo as params.enabled.
     */
    private var hasFrequencyEffect = false

    /**
     * Effects in the order they were applied; duplicates are kept, and remove drops the first
     * equal entry.
     */
    private val effectContexts = ArrayList<EffectContext>()

    private val playerListener = object : TmVideoPlayerFragment.PlayerListener {
        override fun onProgress(curPosition: Long, duration: Long) {

        }

        override fun onPaused() {
            Log.d("TmEditPreviewFragment", "onStopPlay() called")
            templateMakerViewModel.playing.value = false
        }

        // The filter session reaches the view model before addInitEffects runs, after playback has
        // been started with volume 0F, 1F.
        override fun onPrepared() {
            Log.d("TmEditPreviewFragment", "onPrepared() called")
            val bound = Rect()
            val videoView = mVideoPlayerFragment.getVideoView()
            bound.set(videoView.left, videoView.top, videoView.right, videoView.bottom)
            previewListener?.onRectReady(bound)
            mVideoPlayerFragment.setVolume(0F, 1F)
            mVideoPlayerFragment.forceStart()
            templateMakerViewModel.setPlayerSession(mVideoPlayerFragment.getPlayerFilterSession())
            templateMakerViewModel.addInitEffects()
        }

        override fun onRenderStart() {
            Log.d("TmEditPreviewFragment", "onRenderStart() called")
        }

        override fun onFaceMesh() {
            Log.d("TmEditPreviewFragment", "faceMeshAvatarLoaded() called")
        }

        override fun onPlay() {
            Log.d("TmEditPreviewFragment", "onStartPlay() called")
            templateMakerViewModel.playing.value = true
        }
    }

    /**
     * Installed on the video view only while some effect needs frequency; the position argument is
     * not used when filling data.
     */
    private val mediaInfoListener = object : SampleExtraInfoListener {
        override fun onSampleExtraInfo(info: MediaSampleExtraInfo?) {
            onSampleExtraInfoAt(info, mVideoPlayerFragment.getCurrentPosition().toLong())
        }

        override fun onSampleExtraInfoAt(info: MediaSampleExtraInfo?, position: Long) {
            fillRhythmFrequency(info)
        }
    }

    private lateinit var mExportVideoHandler: ExportVideoHandler
    //endregion

    fun applyEffect(effectContext: EffectContext?) {
        // An effect that is null or has no uiInfoConf is ignored: it is neither recorded nor
        // transformed.
        val uiInfoConf = effectContext?.wrapper?.uiInfoConf
        uiInfoConf ?: return
        if (effectContext == null) {
            return
        }
        // Playback restarts from 0 before the effect is recorded and its matrix is sent.
        seekTo(0)
        effectContexts.add(effectContext)
        updateFrequencyState()
        applyMatrixTransform(effectContext.wrapper)
    }

    /**
     * Stops scanning at the first effect needing frequency; with an empty list, analysis is
     * disabled and the listener is cleared.
     */
    private fun updateFrequencyState() {
        var needFrequency = false
        for(context in effectContexts) {
            val conf = context.wrapper.uiInfoConf
            if (conf?.needFrequency == true) {
                needFrequency = true
                break
            }
        }
        mVideoPlayerFragment.enableAudioFrequency(needFrequency)
        if (needFrequency) {
            hasFrequencyEffect = true
            mVideoPlayerFragment.getVideoView().setMediaInfoRequireListener(mediaInfoListener)
        } else {
            mVideoPlayerFragment.getVideoView().setMediaInfoRequireListener(null)
            hasFrequencyEffect = false
        }
    }

    fun exportVideo(outputPath:String, duration:Int, height:Boolean, exportVideoCallback: ExportObserver<String>) {
        Log.d("TmEditPreviewFragment", "outputPath=" + outputPath)
        val params = EffectParams()
        if (height) {
            params.height = 1
        }
        // Copies the LoginService uid into params.duration, using 0L when getUid returns null;
        // with no service the field keeps its default.
        if (Axis.getService(LoginService::class.java) != null) {
            val uid = Axis.getService(LoginService::class.java)?.getUid() ?: 0L
            params.duration = uid
        }
        val clipInfo = ClipInfo()
        clipInfo.path = mVideoPlayerFragment.getVideoPath()
        clipInfo.name = musicPath
        clipInfo.scale = 1.0F
        clipInfo.offset = 0F
        params.enabled = hasFrequencyEffect
        params.clip = clipInfo
        params.title = outputPath
        // The caller's duration goes to setTimeout, while params.width receives the player's
        // duration.
        params.setTimeout(duration)
        params.width = mVideoPlayerFragment.getDuration()
        // Any existing file at outputPath is deleted before the export starts.
        val outFile = File(outputPath)
        if (outFile.exists()) {
            outFile.delete()
        }
        mExportVideoHandler.startExport(mVideoPlayerFragment.getPlayerFilterSession(), params, exportVideoCallback)
    }

    /**
     * Wraps the matrix JSON with PTS 0L in a content map, stores it under integer key 2 * 4 and
     * sends it to this effect's filter; nothing is sent when matrixTransformJson returns null.
     */
    fun applyMatrixTransform(effectWrapper: EffectWrapper) {
        val payload = HashMap<Int, Any?>()
        val content = HashMap<String, Any?>()
        val matrixInfo = effectWrapper.matrixTransformJson()
        Log.d("TmEditPreviewFragment", "matrixInfo=" + matrixInfo)
        if (matrixInfo == null) {
            return
        }
        content[FilterMessageKeys.KEY_FILTER_MESSAGE] = matrixInfo
        content[FilterMessageKeys.KEY_FILTER_MESSAGE_PTSMS] = 0L
        payload[2 * 4] = content
        mVideoPlayerFragment.getPlayerFilterSession()?.updateFilterParams(effectWrapper.effectId, payload)
        // When paused, redrawing the last frame makes the change visible without resuming.
        if (!mVideoPlayerFragment.getVideoView().isPlaying()) {
            mVideoPlayerFragment.renderLastFrame()
        }
    }

    /**
     * Mirrors applyEffect: it drops the context, refreshes frequency state, removes the filter by
     * effectId and redraws if paused.
     */
    fun removeEffect(context: EffectContext?) {
        if (context == null) {
            return
        }
        effectContexts.remove(context)
        updateFrequencyState()
        mVideoPlayerFragment.getPlayerFilterSession().removeFilter(context.wrapper.effectId)
        if (!mVideoPlayerFragment.getVideoView().isPlaying()) {
            mVideoPlayerFragment.renderLastFrame()
        }
    }

    fun seekTo(time: Long) {
        mVideoPlayerFragment.seekTo(time)
    }

    /**
     * A missing file is ignored; otherwise a new VideoProcessor carrying the music replaces the
     * player's video filter and playback seeks to 0.
     */
    fun setMusic(musicFile: File) {
        if (musicFile.exists()) {
            musicPath = musicFile.absolutePath
            val processor = VideoProcessor(activity)
            processor.setBackgroundMusic(musicPath, 0F, 1.0F, 0)
            mVideoPlayerFragment.setVideoFilter(processor)
            mVideoPlayerFragment.seekTo(0)
        }
    }

    /**
     * The handler and child player must exist before the listener is added and the video path is
     * set from the view model's output directory.
     */
    override fun initData() {
        mExportVideoHandler = ExportVideoHandler(activity)
        mVideoPlayerFragment =
                childFragmentManager.findFragmentById(R.id.tmVideoPlayerFragment) as TmVideoPlayerFragment
        templateMakerViewModel = ViewModelProviders.of(activity as FragmentActivity).get(TemplateMakerViewModel::class.java)
        mVideoPlayerFragment.addListener(playerListener)

        RecordSessionManager.init()
        mVideoPlayerFragment.setVideoPath(templateMakerViewModel.getOutputDir().absolutePath)
    }

    /**
     * Each of 512 spectrum floats is scaled by 255, truncated to Int, then narrowed to Byte; for
     * example, 0.5 gives 127, while 1.0 gives 255, which becomes -1 as a Byte. Null info is
     * skipped.
     */
    private fun fillRhythmFrequency(info: MediaSampleExtraInfo?) {
        if (info != null) {
            val alist = FloatArray(512)
            val blist = ByteArray(512)
            mVideoPlayerFragment.getAudioFrequencyData(alist, 512)
            for (index in 0 until 512) {
                val value = (255 * alist[index]).toInt().toByte()
                if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
                    blist[index] = value
                }
            }
            info.setRhythmFrequencyData(blist)
        }
    }

    fun startPlay() {
        mVideoPlayerFragment.forceResume()
    }

    fun pausePlayback() {
        mVideoPlayerFragment.pause()
    }

    fun isPlaying(): Boolean {
        return mVideoPlayerFragment.isPlaying()
    }

    /**
     * Detaches from the player and clears the view model's session before the view is torn down.
     */
    override fun onDestroyView() {
        mVideoPlayerFragment.removeListener(playerListener)
        templateMakerViewModel.setPlayerSession(null)
        super.onDestroyView()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_tm_edit_preview
    }

    /**
     * Implemented by the host to receive the video view's rectangle once it is known.
     */
    interface PreviewListener {
        fun onRectReady(previewRect: Rect)
    }

    /**
     * Disposes every export the handler is running.
     */
    fun cancelExport() {
        mExportVideoHandler.disposeAll()
    }
}
