/*
 * Shows a bottom-anchored dialog where the user scrolls a waveform to choose a fixed-length window
 * of one music file, then either crops that window into a new file or reports the chosen start
 * back. newInstance stores the item and clip length in the arguments, and onCreate reads them
 * along with the track's duration. onViewCreated wires the wave view and buttons, starts playback
 * and applies any cached beat data. Scroll callbacks keep mMusicStartPosition and the time labels
 * current, and the action button passes that position either to startCrop or straight to the
 * listener. clearEnv drops the listener after close, done, error or destroy, so callbacks that
 * arrive later find it null.
 */
package com.bi.musicstore.music.ui

import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.beat.MSBeatManager
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.baseui.basecomponent.BaseDialogFragment
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicWaveLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener

import com.zalsaza.api.process.ConcatListener

import io.reactivex.disposables.Disposable

import app.log.Logger

import java.security.InvalidParameterException

import tv.athena.util.common.ScreenUtils
import tv.athena.util.common.SizeUtils
import tv.athena.util.toast.ToastUtil

/**
 * @description : Music clip component.
 */
class MusicClipComponent : BaseDialogFragment(), MusicWaveLayout.OnMusicScrollListener {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    companion object {
        const val TAG = "MusicClipComponent"
        const val KEY_MUSIC_ITEM = "key_music_item"

        //the clip duration in s unit
        const val KEY_CLIP_DURATION_S = "key_clip_duration_s"
        const val KEY_CATEGORY_ID = "key_category_id"
        /**
         * The listener is kept as a field, while the item and clip length go into the arguments.
         * clipDurationS is in seconds, so a 15-second clip passes 15. onCreate throws if the item
         * or its path is null.
         */
        fun newInstance(musicItem: MusicItem?, clipDurationS: Long, listener: OnMusicActionListener?): MusicClipComponent {
            return MusicClipComponent().apply {
                setOnMusicActionListener(listener)
                Bundle().also { b ->
                    b.putParcelable(KEY_MUSIC_ITEM, musicItem)
                    b.putLong(KEY_CLIP_DURATION_S, clipDurationS)
                    arguments = b
                }
            }
        }
    }

    /**
     * Set through setOnMusicActionListener and nulled by clearEnv, so each closing path reports at
     * most once through the reference it held.
     */
    private var onActionListener: OnMusicActionListener? = null

    var onDismissListener: DialogInterface.OnDismissListener? = null

    private var musicItem: MusicItem? = null

    /**
     * Compared against the millisecond track length after multiplying by 1000, and passed as
     * seconds to the wave view and the cropper.
     */
    private var mClipDurationS: Long = 0//unit s

    private var musicPath: String? = null

    /**
     * Stays 0 until onMusicScrolling runs. Both the crop offset and the done callback read it.
     */
    internal var mMusicStartPosition = 0 //start position in ms, updated while scrolling

    internal var musicCropper: MyMusicCropper? = null

    internal var progressDialog: MSProgressDialog? = null

    /**
     * Stays 0 when getDuration returns null, and then the clip label shows the refused text for
     * any positive clip length.
     */
    internal var mMusicDurationMs: Long = 0

    /**
     * Ensures the first scroll-done starts playback only if initStartMusic has not already started
     * it.
     */
    private var hasPlayMusic = false

    /**
     * Cropper callbacks are posted here, so the dialog and listener work runs on the main thread
     * whichever thread reports.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Both are disposed in onDestroy only if they are non-null and still active.
     */
    private var defaultConfigDisposable: Disposable? = null
    private var beatConfigDisposable: Disposable? = null


    fun setOnMusicActionListener(listener: OnMusicActionListener?) {
        this.onActionListener = listener
    }

    /**
     * Playback stops on cancel, such as a back press, but not on a plain dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        MSAudioPlayer.stop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog builds the dialog, for the style to apply.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar)
        arguments?.let {
            musicItem = it.getParcelable(KEY_MUSIC_ITEM)
            mClipDurationS = it.getLong(KEY_CLIP_DURATION_S)
        }
        // A missing item or path aborts creation, so callers must supply both.
        if (musicItem == null || musicItem?.musicPath == null) {
            throw InvalidParameterException("music item or path is null.")
        }
        musicPath = musicItem?.musicPath
        // On an unreadable file the duration stays 0 instead of failing.
        val duration = getDuration(musicPath!!)
        if (duration != null) {
            mMusicDurationMs = duration
        }
    }

    /**
     * Reads the duration metadata, which is a millisecond string, and returns null if the source
     * cannot be opened, the key is missing or the value does not parse.
     */
    private fun getDuration(filepath: String): Long? {
        var duration: Long? = null
        try {
            MediaMetadataRetriever().let { mmr ->
                val val_duration = try {
                    mmr.setDataSource(filepath)
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                } finally {
                    // Release comes before the parse, so a malformed value that throws in toLong still
                    // frees the retriever. An exception from setDataSource also releases it.
                    mmr.release()
                }
                duration = val_duration?.toLong()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "getDuration error=$e")
        }
        return duration
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val cloneContext = MSServices.getThemeLayoutInflater4Fragment(this)
        return cloneContext.inflate(R.layout.music_store_dialog_clip, container, false)
    }

    /**
     * initViews must register the scroll listener and clip length before initMusicUI sets the
     * track duration and starts playback. checkBeatConfig runs before initMusicData reads the beat
     * cache.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initMusicUI()
        MSBeatManager.checkBeatConfig(musicItem)
        initMusicData()
    }

    /**
     * Both branches end in initStartMusic. They differ only in passing cached beat data or null to
     * the wave view.
     */
    private fun initMusicData() {
        musicItem?.let {
            val musicBeatConfig = MSBeatManager.getMusicBeatConfigFromCache(it.id)
            if (musicBeatConfig != null) {
                Logger.info(TAG, "MusicBeatConfig id %s name %s has beat config", it.id, it.name)
                view?.findViewById<MusicWaveLayout>(R.id.waveView)?.let { waveView ->
                    waveView.setBeatData(musicBeatConfig.mPcmInfos)
                }
                initStartMusic()

            } else {
                Logger.warn(TAG, "MusicBeatConfig id %s name %s no beat config", it.id, it.name)
                view?.findViewById<MusicWaveLayout>(R.id.waveView)?.let { waveView ->
                    waveView.setBeatData(null)
                }
                initStartMusic()
            }
        }
    }

    private fun initMusicUI() {

        //play the music
        MSAudioPlayer.play(musicPath, musicItem)

        view?.findViewById<TextView>(R.id.startTimeTv)?.let { startTimeTv ->
            startTimeTv.text = MusicStoreUtils.formatTimeText(0)
        }
        // The start is 0 at this point, so the end label initially shows just the clip length.
        view?.findViewById<TextView>(R.id.endTimeTv)?.let { endTimeTv ->
            endTimeTv.text = MusicStoreUtils.formatTimeText(mClipDurationS)
        }
        view?.findViewById<MusicWaveLayout>(R.id.waveView)?.let {
            it.setMusicDuration(mMusicDurationMs.toInt())
        }
        // A 10 s track (10000 ms) with a 15 s clip gives 10000 < 15000, so the refused text is
        // shown. A 60 s track shows the scrollable text.
        if (mMusicDurationMs < mClipDurationS * 1000) {
            view?.findViewById<TextView>(R.id.clipTv)?.let { clipTv ->
                clipTv.setText(R.string.music_store_clip_refused_scrolled)
            }
        } else {
            view?.findViewById<TextView>(R.id.clipTv)?.let { clipTv ->
                clipTv.setText(R.string.music_store_clip_can_scrolled)
            }
        }
    }

    private fun initListeners() {
        // Close reports the whole track length in seconds, so 185400 ms becomes 185, and then
        // drops the listener and dismisses.
        requireView().findViewById<ImageView>(R.id.cancelBtn)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MSAudioPlayer.stop()
                onActionListener?.let {
                    it.onMusicActionClose(musicItem!!, (mMusicDurationMs / 1000).toInt())
                }
                clearEnv()
                hide()
            }
        })
        // Does nothing without a listener. needRealClip defaults to true when no launch option is
        // set, so cropping is the default path.
        requireView().findViewById<AppCompatImageView>(R.id.actionBtn)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val listener = onActionListener
                if (listener != null) {
                    MSAudioPlayer.stop()
                    var realDuration = mMusicDurationMs / 1000
                    val launchOption = MSServices.launchOption
                    val needRealClip = launchOption?.needRealClip ?: true
                    if (needRealClip) {
                        startCrop(musicPath, mMusicStartPosition, mClipDurationS.toInt())
                    } else {
                        // Without cropping, the duration reported is the full track in seconds,
                        // not the clip length.
                        onActionListener?.onMusicActionDone(musicItem!!, mMusicStartPosition, realDuration.toInt())
                        clearEnv()
                        hide()
                    }
                }
            }
        })
    }

    /**
     * Uses the screen width as one page of waveform and the clip length in seconds as the
     * selection window.
     */
    private fun initViews() {
        view?.findViewById<MusicWaveLayout>(R.id.waveView)?.let {
            it.setOnMusicScrollListener(this)
            it.setCutMusicDuring(mClipDurationS.toInt())
            it.setOnePageWidth(ScreenUtils.getScreenWidth())
        }
    }

    /**
     * onCreateDialog sets FLAG_NOT_FOCUSABLE, and it is cleared here once the dialog has started,
     * so from then on the window takes focus and input. The 0.7 dim applies together with
     * FLAG_DIM_BEHIND.
     */
    override fun onStart() {
        super.onStart()
        dialog?.also {
            it.window?.let { window ->
                with(window) {
                    val windowParams = attributes
                    windowParams.dimAmount = 0.7f
                    attributes = windowParams
                    clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            }
        }
    }

    /**
     * Immersive flags are reapplied on every resume because the system bars can come back while
     * the fragment is paused.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<MusicWaveLayout>(R.id.waveView)?.resume()
        setImmersiveSticky()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<MusicWaveLayout>(R.id.waveView)?.stop(true)
    }

    /**
     * The wave view is torn down before super, while the fragment's view can still be found.
     */
    override fun onDestroyView() {
        view?.findViewById<MusicWaveLayout>(R.id.waveView)?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Cancelling and releasing the cropper stops an in-flight crop. clearEnv then makes any
     * already-posted onEnd skip the listener, and hide is guarded by isAdded.
     */
    override fun onDestroy() {
        if (beatConfigDisposable != null && !beatConfigDisposable!!.isDisposed) {
            beatConfigDisposable!!.dispose()
            beatConfigDisposable = null
        }
        if (defaultConfigDisposable != null && !defaultConfigDisposable!!.isDisposed) {
            defaultConfigDisposable!!.dispose()
            defaultConfigDisposable = null
        }
        musicCropper?.cancel()
        musicCropper?.release()
        clearEnv()
        super.onDestroy()
    }

    /**
     * Builds a full-width, 172 dp tall, transparent window pinned to the bottom that cannot be
     * dismissed by an outside touch.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.MusicStoreClipDialogAnimation)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, SizeUtils.dpToPx(172f))
            window.setGravity(Gravity.BOTTOM)
        }
        setImmersiveSticky()
        return dialog
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, where a swipe reveals them
     * briefly and they hide again.
     */
    private fun setImmersiveSticky() {
        dialog?.run {
            window?.run {
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }
            }
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after state is saved. Any exception is printed
     * rather than thrown.
     */
    internal fun hide() {
        try {
            hideProgressDialog()
            this.dismissAllowingStateLoss()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Each call creates a new cropper in the field, which onDestroy cancels and releases.
     */
    private fun startCrop(sourcePath: String?, musicOffsetMs: Int, musicDuration: Int) {
        musicCropper = MyMusicCropper()
        musicCropper?.setMediaListener(object : ConcatListener {
            override fun onProgress(progress: Float) {
                // Progress is scaled by 100 for the dialog, so 0.42 becomes 42.
                handler.post {
                    if (progressDialog != null) {
                        progressDialog!!.setProgress((progress * 100).toInt())
                    }
                }
            }

            override fun onEnd() {
                handler.post {
                    hideProgressDialog()
                    // The done callback reports the full track length in seconds, not the cropped
                    // clip length.
                    val musicDuration = (mMusicDurationMs / 1000).toInt()
                    onActionListener?.let {
                        it.onMusicActionDone(musicItem!!, mMusicStartPosition, musicDuration)
                    }
                    if (isAdded) {
                        hide()
                    }
                    clearEnv()
                }
            }

            // Shows a failure toast and closes both dialogs. The listener gets no callback before
            // clearEnv drops it.
            override fun onError(status: Int, msg: String?) {
                Logger.debug(TAG, "onError() called with: p0 = $status, p1 = $msg")
                handler.post {
                    ToastUtil.showResMessage(R.string.music_store_crop_music_fail)
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    if (isAdded) {
                        hide()
                    }
                    clearEnv()
                }
            }

            // Extra info from the cropper is ignored.
            override fun onExtraInfo(operator: Int, info: String?) {
            }
        })
        showProgressDialog()
        val outputPath = MusicStoreUtils.getCropOutputPath()
        // The output path is recorded on the item before cropping starts, so it is set even if the
        // crop later fails.
        musicItem?.musicClipPath = outputPath
        // The cropper takes its offset in seconds while mMusicStartPosition is in ms, so
        // 12750 ms becomes 12.75. The clip length passes through in
        // seconds unchanged.
        musicCropper?.startCrop(sourcePath, musicOffsetMs / 1000f, musicDuration.toFloat(), outputPath)
    }

    internal fun hideProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Returns without showing anything when the activity is gone. Otherwise it reuses one dialog
     * and resets its progress to 0 each time.
     */
    private fun showProgressDialog() {
        val activity = activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (progressDialog == null) {
            progressDialog = MSProgressDialog(activity).apply {
                setMessage(null)
                setCanceledOnTouchOutside(false)
            }
        }
        progressDialog?.setProgress(0)
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    /**
     * Starts playback once, if nothing has played yet, then seeks to position and restarts the
     * wave animation from startTime.
     */
    override fun onMusicScrollDone(position: Int, startTime: Int) {
        if (!hasPlayMusic) {
            MSAudioPlayer.play(musicPath, musicItem)
            hasPlayMusic = true
        }
        MSAudioPlayer.seekTo(position)
        view?.findViewById<MusicWaveLayout>(R.id.waveView)?.start(startTime)
    }

    /**
     * For 12750 ms with a 15 s clip, the start label gets 12 s and the end label 27 s, because
     * integer division drops the 750 ms.
     */
    override fun onMusicScrolling(startTime: Int) {
        mMusicStartPosition = startTime
        val startTimeInSeconds = startTime / 1000L
        view?.findViewById<TextView>(R.id.startTimeTv)?.let { startTimeTv ->
            startTimeTv.text = MusicStoreUtils.formatTimeText(startTimeInSeconds)
        }
        view?.findViewById<TextView>(R.id.endTimeTv)?.let { endTimeTv ->
            endTimeTv.text = MusicStoreUtils.formatTimeText(startTimeInSeconds + mClipDurationS)
        }
    }

    /**
     * The position is nonzero only if onMusicScrolling has already run on this instance. The wave
     * then scrolls there, and playback waits for the scroll-done callback. Otherwise playback
     * starts from 0.
     */
    private fun initStartMusic() {
        if (mMusicStartPosition > 0) {
            view?.findViewById<MusicWaveLayout>(R.id.waveView)?.let {
                it.scrollToByTime(mMusicStartPosition)
            }
        } else {
            MSAudioPlayer.play(musicPath, musicItem)
            hasPlayMusic = true
            view?.findViewById<MusicWaveLayout>(R.id.waveView)?.let {
                it.start(0)
            }
        }
    }

    /**
     * Clears the action listener when the component is done.
     */
    internal fun clearEnv() {
        // After this, every listener call in this class is skipped by its null check.
        if (onActionListener != null) {
            onActionListener = null
        }
    }
}
