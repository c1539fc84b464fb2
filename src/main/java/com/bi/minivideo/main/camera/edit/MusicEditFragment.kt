/*
 * Lets the user pick, preview, trim and apply background music for a video being edited, and set
 * how loud the music and the recorded video sound. Music is heard in two ways: while choosing, a
 * track is previewed through MSAudioPlayer and the editor's own music is muted; once applied, the
 * track is written into the EditPrivate draft and mixed by the media processor, and the preview
 * player is stopped. playState records which of these is active. Volume sliders, the playback
 * callbacks and the lifecycle methods read playState to decide which player gets the volume and
 * when the preview must restart or loop.
 */
package com.bi.minivideo.main.camera.edit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.utils.ToastUtil
import com.bi.basesdk.util.NetworkUtils2
import com.bi.basesdk.util.StringUtils2
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment
import com.bi.minivideo.main.camera.edit.music.MusicAdapter
import com.bi.minivideo.main.camera.edit.music.MusicTabAdapter
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.bi.minivideo.main.camera.model.CameraModel
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.bi.minivideo.main.camera.record.model.MagicAudio
import com.bi.minivideo.main.camera.statistic.RecordHiido
import com.bi.minivideo.opt.EditPrivate
import com.bi.minivideo.widget.xrecyclerview.FooterListener
import com.bi.minivideo.widget.xrecyclerview.XRecyclerView
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstore.music.ui.OnMusicActionListener
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstorewrapper.IMusicStoreService
import com.bi.musicstorewrapper.MusicInfo
import com.zalsaza.api.videorecord.SampleExtraInfoListener
import com.zalsaza.ymrmodel.MediaSampleExtraInfo
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import draft.EditDraftControllerApi
import io.reactivex.disposables.CompositeDisposable
import app.nav.AppNavigator
import player.VideoPlayerControl
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.Axis
import java.io.File

/**
 * Receives music-list selections, tab clicks, clip-dialog actions and video playback callbacks.
 * All of them report back into one playState and one EditPrivate draft.
 */
class MusicEditFragment : EffectApplierFragment(), OnMusicActionListener,
    MusicTabAdapter.OnTabClickListener, MusicAdapter.ItemSelectListener,
    OnMusicClipListener, PlaybackCallback {
    companion object {
        const val TAG = "MusicEditFragment"
    }

    interface VolumeListener {
    }

    /**
     * Integer playback states exposed as read-only getters. idle is the start value, seeking and
     * paused mean a track is being previewed through MSAudioPlayer, playing and resumed mean the
     * track has been applied to the editor, and done means "no music" was chosen.
     */
    interface MusicStatus {
        companion object {
            private val STATE_IDLE = 0
            private val STATE_PLAYING = 1
            private val STATE_RESUMED = 2
            private val STATE_PAUSED = 3
            private val STATE_SEEKING = 4
            private val STATE_DONE = 5

            val idle
                get() = STATE_IDLE
            val playing
                get() = STATE_PLAYING
            val resumed
                get() = STATE_RESUMED
            val paused
                get() = STATE_PAUSED
            val seeking
                get() = STATE_SEEKING
            val done
                get() = STATE_DONE
        }
    }

    /**
     * Set to false whenever a new preview starts and set to true by onMusicPrepareState.
     * onProgress loops the preview only while this is true.
     */
    private var musicPrepared: Boolean? = false
    /**
     * Track whose musicStartTime onProgress seeks to when the preview loops. Falls back to 0 when
     * null.
     */
    private var currentMusicInfo: MusicInfo? = null

    /**
     * Scale between slider positions and volume rates: progress 40 gives rate 0.4, and rate 0.5
     * gives progress 50.
     */
    private val maxProgress = 100f

    private lateinit var musicViewModel: MusicEditViewModel
    private lateinit var musicRecycleView: XRecyclerView
    private lateinit var tabRecycleView: RecyclerView

    private lateinit var effectHolder: VideoPlayerControl
    private lateinit var editPrivate: EditPrivate
    lateinit var draftController: EditDraftControllerApi
    private lateinit var musicAdd: ImageView
    private lateinit var musicClose: ImageView
    private lateinit var musicDone: ImageView
    private lateinit var musicSeekBar: SeekBar
    private lateinit var videoSeekBar: SeekBar
    private lateinit var musicLoadingLayout: View
    private lateinit var musicLoadingView: View
    private lateinit var musicLoadingText: TextView

    private var musicClipDialog: DialogFragment? = null

    private var musicSeekTouched = false
    private var videoSeekTouched = false

    /**
     * Starts idle; every later transition is made in the selection, clip, apply and
     * activity-result handlers.
     */
    private var playState: Int? = MusicStatus.idle
    private lateinit var volumeListener:VolumeListener
    private var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The view model is scoped to the activity, so tabs, lists and the current selection outlive
     * this fragment's view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        musicViewModel =
            ViewModelProviders.of(requireActivity()).get(MusicEditViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_music_edit, container, false)
        view.setOnClickListener {
            onRootClick(it)
        }
        // The player and the editPrivate draft must be set before the init calls below, because
        // initSeekBars and restoreMusicSelection read editPrivate. restoreMusicSelection runs last
        // so playState ends as playing when the draft already has music.
        draftController = player
        effectHolder = videoPlayer
        editPrivate = draftController.editPrivate
        effectHolder.addListener(this)
        bindViews(view)
        initMusicList()
        initTabList()
        initSeekBars()
        restoreMusicSelection()
        return view
    }

    protected fun bindViews(rootView: View) {
        musicRecycleView = rootView.findViewById(R.id.music_list)
        tabRecycleView = rootView.findViewById(R.id.music_tab_list)
        musicAdd = rootView.findViewById(R.id.music_add)
        musicAdd.setOnClickListener { v -> onMusicAddClick(v) }
        musicDone = rootView.findViewById(R.id.music_done)
        musicDone.setOnClickListener { v -> onMusicDoneClick(v) }
        musicClose = rootView.findViewById(R.id.music_close)
        musicClose.setOnClickListener { v -> onMusicCloseClick(v) }
        videoSeekBar = rootView.findViewById(R.id.record_seekbar)
        musicSeekBar = rootView.findViewById(R.id.music_seekbar)
        musicLoadingLayout = rootView.findViewById(R.id.loading)
        musicLoadingView = rootView.findViewById(R.id.loading_progress)
        musicLoadingText = rootView.findViewById(R.id.content)
    }

    /**
     * Clearing disposables drops the pending beat-config subscription from startBackgroundMusic.
     * The playback listener is removed so callbacks stop reaching views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        effectHolder.removeListener(this)
        (musicRecycleView.adapter as MusicAdapter).onDestroy()
    }

    /**
     * Stops any preview still playing, since the audio player is global and not tied to this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        MLog.info(TAG, "onDestroy :")
        MSAudioPlayer.stop()
    }

    /**
     * Shows the spinner and the loading text. showNoMusic uses the same layout without the
     * spinner, and the music-list observer hides it.
     */
    fun showLoading() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.VISIBLE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.loading)
    }

    fun showNoMusic() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.GONE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.no_music)
    }

    fun dismissLoadingDialog() {
        musicLoadingLayout.visibility = View.GONE
    }

    /**
     * A null argument throws on the non-null assertion. The lateinit field must be set before the
     * video slider is dragged.
     */
    fun attachVolumeListener(volumeListener: VolumeListener?) {
        this.volumeListener = volumeListener!!
    }

    /**
     * While hidden the fragment stops receiving playback callbacks, so onProgress cannot seek the
     * preview of a page the user cannot see.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        MLog.info(TAG, "onHiddenChanged : " + hidden)
        if (hidden) {
            effectHolder.removeListener(this)
        } else {
            effectHolder.addListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches an empty listener so the read of volumeListener in the video slider handler
        // finds it set.
        this.attachVolumeListener(object : VolumeListener {})
    }

    fun onMusicPlaying() {
    }

    /**
     * Choosing "no music" moves to done and stops the preview. Any other track moves to seeking,
     * mutes the editor's background music and starts a preview from the local file if it exists,
     * else from the URL. The preview volume follows the music slider, so progress 60 plays it at
     * 0.6 on both channels. musicPrepared is cleared until the prepared event arrives.
     */
    override fun onItemSelected(data: MusicInfo) {
        playState = if (data == musicViewModel.noMusicInfo) MusicStatus.done else MusicStatus.seeking
        updateSeekBarState()
        MLog.info(TAG, "musicProgress " + musicSeekBar.progress + " videoProgress " + videoSeekBar.progress)
        val musicInfo = data
        currentMusicInfo = musicInfo
        effectHolder.setBackgroundMusicVolume(0.toFloat())
        musicPrepared = false
        if (playState != MusicStatus.done) {
            if (File(musicInfo!!.musicPath ?: "").exists())
                MSAudioPlayer.play(currentMusicInfo?.musicPath, data?.toMusicItem())
            else
                MSAudioPlayer.play(currentMusicInfo?.musicUrl, data?.toMusicItem())
            MSAudioPlayer.setVolume(musicSeekBar.progress / maxProgress, musicSeekBar.progress / maxProgress)
        } else {
            MSAudioPlayer.setVolume(0.toFloat(), 0.toFloat())
            MSAudioPlayer.stop()
        }
    }

    /**
     * The loading or no-network hint is shown only when the tab has no list yet or its list is
     * empty. Tabs that already hold data are switched without a hint, and the list observer later
     * hides the hint or replaces it with "no music".
     */
    override fun onTabSelected(tabId: Int) {
        if (!musicViewModel.musicListsByTab.containsKey(tabId) || musicViewModel.musicListsByTab[tabId]?.value?.isEmpty() == true) {
            if (NetworkUtils2.isNetworkConnected()) showLoading() else showNoMusic()
        }
        musicViewModel.changeTab(tabId)
    }

    /**
     * Used after a track comes back from the music store: jumps to the first tab and the start of
     * the list, but only if any tabs exist.
     */
    private fun resetTabSelection() {
        if (tabRecycleView.adapter?.itemCount ?: 0 > 0) {
            (tabRecycleView.adapter as MusicTabAdapter).selectTab(0)
            musicRecycleView.scrollToPosition(0)
        }
    }

    /**
     * Order matters here: the draft must hold the new path, rate and start time before
     * prepareMusicPlayback reads them.
     */
    private fun applyMusicItem(musicInfo: MusicItem, start: Int) {
        saveMusicItemToDraft(musicInfo, start)
        prepareMusicPlayback()
        refreshSeekBars()
    }

    /**
     * When FileUtil reports no file at the draft's music path, the processor gets that path with a
     * music rate of 0, so no music is mixed. Otherwise startBackgroundMusic sets the real rates
     * and starts the video.
     */
    protected fun prepareMusicPlayback() {
        if (!FileUtil.isFileExist(editPrivate.musicPath)) {
            CameraModel.getInstance().mediaProcessor.setBackgroundMusic(editPrivate.musicPath, editPrivate.mVideoRate, 0f, editPrivate.mMusicStartTime.toLong())
        } else {
            startBackgroundMusic()
        }
    }

    private fun refreshSeekBars() {
        updateSeekBarState()
    }

    /**
     * Dismisses with state loss allowed and clears the reference, so the next showMusicClipDialog
     * builds a new dialog.
     */
    private fun dismissMusicClipDialog() {
        if (musicClipDialog != null) {
            musicClipDialog!!.dismissAllowingStateLoss()
            musicClipDialog = null
        }
    }

    /**
     * The record listener is cleared before the beat config loads, so samples are not tagged with
     * the previous track's rhythm while the new config is pending. When the config arrives, each
     * sample at audio time t greater than 0 is looked up at mMusicStartTime plus t. A track
     * trimmed to start at 3000 is therefore looked up at 3000 plus t. Quality, strength and smooth
     * ratios are copied only for entries that are found. A failed load is only logged and leaves
     * no listener set.
     */
    protected fun startBackgroundMusic() {
        val processor = CameraModel.getInstance().mediaProcessor
        processor.setBackgroundMusic(editPrivate.musicPath, editPrivate.mVideoRate, editPrivate.mMusicRate, editPrivate.mMusicStartTime.toLong())
        videoPlayer!!.setRecordListener(null)
        disposables.add(MusicDataRepository.getInstance().getBeatConfigObservable(editPrivate.musicId, editPrivate.beatConfigPath).subscribe(
            {   config ->
                videoPlayer!!.setRecordListener(object : SampleExtraInfoListener {
                    override fun onSampleExtraInfo(extraInfo: MediaSampleExtraInfo) {
                        onSampleExtraInfoAt(extraInfo, videoPlayer!!.getVideoVolume().toLong())
                    }
                    override fun onSampleExtraInfoAt(extraInfo: MediaSampleExtraInfo, audioTime: Long) {
                        if (config != null && audioTime > 0) {
                            val rhythmInfoBeat = config.findRhythmInfoBeat(editPrivate.mMusicStartTime + audioTime)
                            if (rhythmInfoBeat != null) {
                                MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, rhythmInfoBeat.quality)
                                extraInfo.setRhythmQuality(rhythmInfoBeat.quality)
                            }
                            val info = config.findRhythmInfoPcm(editPrivate.mMusicStartTime + audioTime)
                            if (info != null) {
                                MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, info.strengthRatio, info.smoothStrengthRatio)
                                extraInfo.setRhythmStrengthRatio(info.strengthRatio)
                                extraInfo.setRhythmSmoothRatio(info.smoothStrengthRatio)
                            }
                        }
                    }
                })
            },
            { throwable -> MLog.warn(TAG, throwable.toString()) }
        ))
        videoPlayer!!.setVideoFilter(processor)
        videoPlayer!!.start()
    }

    private fun initSeekBars() {
        // Which player gets the new rate depends on playState. In playing or resumed the editor's
        // background music takes the rate and the preview is muted. In seeking or paused the
        // preview takes it and the editor is muted. In idle or done neither player changes. The
        // rate is saved to the draft in every case.
        musicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val rate = progress / maxProgress
                    MLog.info(TAG, " setMusicVolume = " + rate)
                    if (playState == MusicStatus.playing || playState == MusicStatus.resumed) {
                        effectHolder.setBackgroundMusicVolume(rate)
                        MSAudioPlayer.setVolume(0f, 0f)
                    } else if (playState == MusicStatus.seeking || playState == MusicStatus.paused) {
                        MSAudioPlayer.setVolume(rate, rate)
                        effectHolder.setBackgroundMusicVolume(0f)
                    }
                    editPrivate.mMusicRate = rate
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                musicSeekTouched = true
                RecordHiido.reportValue("0006")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })
        // The video rate goes to the player and the draft regardless of playState.
        videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val rate = progress / maxProgress
                    MLog.info(TAG, " setVideoVolume = " + rate)
                    // Throws if no volume listener was attached
                    volumeListener
                    effectHolder.setVideoVolume(rate)
                    editPrivate.mVideoRate = rate
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoSeekTouched = true
                RecordHiido.reportValue("0005")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })
        // When the processor is null the sliders keep their listeners but are neither positioned
        // nor enabled or disabled here.
        val processor = CameraModel.getInstance().mediaProcessor ?: return
        // initVolumeRates overwrites the rates in editPrivate, so it runs before the sliders are
        // positioned from them.
        initVolumeRates()
        // Without music in the processor the music slider is disabled and only the video slider
        // can be moved. With music, the video slider is enabled only when haveMicAudio returns
        // true.
        if (StringUtils2.isEmpty(processor.musicPath)) {
            videoSeekBar.isEnabled = true
            videoSeekBar.thumb = getResources().getDrawable(R.drawable.icon_beauty_seekbar)
            musicSeekBar.isEnabled = false
            musicSeekBar.thumb = getResources().getDrawable(R.drawable.icon_beauty_seekbar_unable)
            videoSeekBar.progress = (editPrivate.mVideoRate * maxProgress).toInt()
            musicSeekBar.progress = (editPrivate.mMusicRate * maxProgress).toInt()
        } else {
            videoSeekBar.isEnabled = effectHolder.haveMicAudio() == true
            videoSeekBar.thumb = getResources().getDrawable(if (videoSeekBar.isEnabled) R.drawable.icon_beauty_seekbar else R.drawable.icon_beauty_seekbar_unable)
            musicSeekBar.isEnabled = true
            musicSeekBar.thumb = getResources().getDrawable(R.drawable.icon_beauty_seekbar)
            videoSeekBar.progress = (editPrivate.mVideoRate * maxProgress).toInt()
            musicSeekBar.progress = (editPrivate.mMusicRate * maxProgress).toInt()
        }
    }

    /**
     * Recomputes enabled state and thumbs after a selection changes. In the done state the sliders
     * keep their last positions and only the music slider is disabled. In other states both
     * sliders are moved to the draft rates.
     */
    fun updateSeekBarState() {
        videoSeekBar.isEnabled = effectHolder.haveMicAudio() == true
        videoSeekBar.thumb = getResources().getDrawable(if (videoSeekBar.isEnabled) R.drawable.icon_beauty_seekbar else R.drawable.icon_beauty_seekbar_unable)
        musicSeekBar.isEnabled = true
        musicSeekBar.thumb = getResources().getDrawable(R.drawable.icon_beauty_seekbar)
        if (playState != MusicStatus.done) {
            videoSeekBar.progress = (editPrivate.mVideoRate * maxProgress).toInt()
            musicSeekBar.progress = (editPrivate.mMusicRate * maxProgress).toInt()
        } else {
            musicSeekBar.isEnabled = false
            musicSeekBar.thumb = getResources().getDrawable(R.drawable.icon_beauty_seekbaar_unable)
        }
    }

    /**
     * Restarts the video from its beginning so the clip preview lines up with the start of the
     * video.
     */
    override fun onClipClick(musicInfo: MusicItem) {
        effectHolder.seekTo(0.toLong())
    }

    /**
     * Picks default music/video rates from what the draft contains. Later rules override earlier
     * ones. Only sound effects gives 1/0, neither music nor effects gives 0.5/0.5, music with
     * effects gives 0.5/0.25, and music alone gives 1/0. A game expression with a music path
     * forces 1/0. source 1 forces 0.5/0.5 over everything else.
     */
    protected fun initVolumeRates() {
        val magicAudioArrayList = MagicAudio.convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList)
        if (TextUtils.isEmpty(editPrivate.musicPath) &&
            TextUtils.isEmpty(editPrivate.mBackMusicPath)
        ) {
            //空拍
            if (!magicAudioArrayList.isEmpty()) {
                //只有音效
                editPrivate.mMusicRate = 1f
                editPrivate.mVideoRate = 0f
            } else {
                //视频默认
                editPrivate.mMusicRate = 0.5f
                editPrivate.mVideoRate = 0.5f
            }
        } else {
            if (!magicAudioArrayList.isEmpty()) {
                //视频+音效
                editPrivate.mMusicRate = 0.5f
                editPrivate.mVideoRate = 0.25f
            } else {
                //视频+本地音乐或背景音乐
                editPrivate.mMusicRate = 1f
                editPrivate.mVideoRate = 0f
            }
        }
        if (editPrivate.mHasGameExpression) {
            if (!TextUtils.isEmpty(editPrivate.musicPath)) {
                //表情包+背景音乐
                editPrivate.mMusicRate = 1f
                editPrivate.mVideoRate = 0f
            }
        }
        if (editPrivate.source == 1) {
            editPrivate.mMusicRate = 0.5f
            editPrivate.mVideoRate = 0.5f
        }
    }

    /**
     * Closing the clip dialog is handled like confirming it, but with the start time already
     * stored on the current music (0 if none), so the trim position stays as it was.
     */
    override fun onMusicActionClose(data: MusicItem, startTime: Int) {
        onMusicActionDone(data, musicViewModel.getCurrentMusic()?.musicStartTime ?: 0, startTime)
    }

    /**
     * Stores the new start on the view model's current music and re-previews from that point in
     * the paused state. The video restarts at 0 with 0 as the second setVolume value, so the
     * preview player carries the music. musicPrepared is cleared so looping waits for the next
     * prepared event.
     */
    override fun onMusicActionDone(data: MusicItem, start: Int, duration: Int) {
        MLog.info(TAG, "onMusicActionDone = " + data.name + " musicStartTime = " + start)
        dismissMusicClipDialog()
        val musicInfo = musicViewModel.getCurrentMusic()
        musicInfo?.musicStartTime = start
        currentMusicInfo = musicViewModel.getCurrentMusic()
        playState = MusicStatus.paused
        musicPrepared = false
        MSAudioPlayer.play(data.musicPath, data)
        MSAudioPlayer.seekTo(start)
        MSAudioPlayer.setVolume(musicSeekBar.progress / maxProgress, musicSeekBar.progress / maxProgress)
        effectHolder.seekTo(0.toLong())
        effectHolder.setVolume(videoSeekBar.progress / maxProgress, 0f)
    }

    /**
     * Ignored unless the fragment is resumed. Otherwise it marks the preview ready and restarts
     * the video at 0, so music and video begin together. The video level comes from the slider,
     * and the second setVolume value is 0.
     */
    @MessageBinding
    fun onMusicPrepareState(ev: MSPlayerPreparedEvent) {
        if (!isResumed) {
            return
        }
        MLog.info(TAG, "onMusicPrepareState music cache finish")
        musicPrepared = true
        effectHolder.seekTo(0.toLong())
        effectHolder.setVolume(videoSeekBar.progress / maxProgress, 0f)
    }

    override fun onPlay() {

    }

    override fun onPlayComplete() {
        // The preview's wrap-around is handled in onProgress (progress 0).
    }

    override fun onPause2() {

    }

    /**
     * The player is resumed only when the fragment is visible. A preview that onPause stopped is
     * restarted when playState is seeking or paused, from the local file if present, else from the
     * URL.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            effectHolder.resume()
        }
        if (playState == MusicStatus.seeking ||
            playState == MusicStatus.paused
        ) {
            val musicInfo = musicViewModel.getCurrentMusic()
            currentMusicInfo = musicInfo
            MLog.info(TAG, "onResume")
            val path = if (FileUtil.isFileExist(musicInfo?.musicPath) == true) musicInfo?.musicPath else musicInfo?.musicUrl
            MSAudioPlayer.play(path, musicInfo?.toMusicItem())
            MSAudioPlayer.setVolume(musicSeekBar.progress / maxProgress, musicSeekBar.progress / maxProgress)
        }
    }

    override fun onPrepared() {
    }

    /**
     * Stops the preview in every state. onResume restarts it only for the preview states.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            effectHolder.pause()
        }
        MSAudioPlayer.stop()
    }

    /**
     * Keeps the preview looping with the video. When the video reports progress 0 during a
     * prepared preview, the music is sought back to the current track's start time, for example
     * 3000 for a track trimmed to start there. This is skipped while the clip dialog is showing.
     */
    override fun onProgress(progress: Long, duration: Long) {
        if (playState == MusicStatus.seeking ||
            playState == MusicStatus.paused
        ) {
            if (musicPrepared == true) {
                if (progress == 0.toLong()) {
                    if (musicClipDialog != null && musicClipDialog!!.dialog != null && musicClipDialog!!.dialog!!.isShowing) {
                        MLog.info(TAG, "musicClipCompoent is showing ")
                    } else {
                        val startTime = if (currentMusicInfo != null) currentMusicInfo?.musicStartTime ?: 0 else 0
                        MLog.info(TAG, "onProgress curTime = $progress, startTime = $startTime, duration = $duration")
                        MSAudioPlayer.seekTo(startTime)
                    }
                }
            }
        }
    }

    private fun onRootClick(view: View) {
        // 防止穿透到页面
    }

    /**
     * The video duration is divided by 1000 and truncated before being passed to the music store,
     * so 15500 becomes 15.
     */
    private fun onMusicAddClick(view: View) {
        val durationS = (effectHolder.getDuration() / 1000).toInt()
        AppNavigator.openMusicStore(editActivity, 5,
            durationS , "music_from_edit")
    }

    /**
     * Applies the chosen track to the draft. "No music" is applied with start 0 and the editor's
     * music is muted. When playState is resumed the track was already applied by onActivityResult,
     * so nothing is applied again. A track not found in the view model is downloaded when the
     * network is up, and otherwise a toast is shown. The activity is notified of a music change in
     * every case.
     */
    private fun onMusicDoneClick(view: View) {
        val musicInfo = musicViewModel.getCurrentMusic()
        currentMusicInfo = musicInfo
        if (musicInfo != null) {
            if (musicInfo == musicViewModel.noMusicInfo) {
                val item = MusicDataRepository.getInstance().toMusicItem(musicInfo)!!
                playMusicItem(item, 0)
                effectHolder.setBackgroundMusicVolume(0f)
                RecordHiido.recordInfo.extraName = "0"
                RecordHiido.recordInfo.pageName = "0"
            } else if ((playState != MusicStatus.resumed)) {
                val key = musicInfo.id.toString()
                // Record info is updated only when a previewed track differs from the view model's
                // selectedMusic.
                if (playState == MusicStatus.paused ||
                    playState == MusicStatus.seeking
                ) {
                    if (currentMusicInfo != musicViewModel.selectedMusic) {
                        RecordHiido.recordInfo.extraName = key
                        RecordHiido.recordInfo.pageName = "4"
                    }
                }
                val item = musicViewModel.findMusicItem(musicInfo.id.toLong(), musicInfo.isLocalMusic)
                if (item == null) {
                    if (NetworkUtils2.isNetworkConnected()) {
                        (musicRecycleView.adapter as MusicAdapter).startDownload(musicInfo, 1)
                    } else {
                        ToastUtil.showToast(getString(R.string.str_network_less_music))
                    }
                } else {
                    playMusicItem(item, musicInfo.musicStartTime)
                }
            } else {
                musicInfo.id.toString()
            }
        }
        editActivity.notifyMusicChanged()
    }

    /**
     * Applies the "no music" entry to the draft with start 0, as if it had been chosen. The
     * non-null assertion throws if the repository returns null for it.
     */
    private fun onMusicCloseClick(view: View) {
        currentMusicInfo = musicViewModel.noMusicInfo
        val item = MusicDataRepository.getInstance().toMusicItem(currentMusicInfo)!!
        playMusicItem(item, 0)
        RecordHiido.recordInfo.extraName = "0"
        RecordHiido.recordInfo.pageName = "0"
        editActivity.notifyMusicChanged()
    }

    /**
     * Stopping the preview after applying hands playback over to the editor's background music.
     * Setting playing routes later music-slider changes to the editor.
     */
    fun playMusicItem(musicInfo: MusicItem, start: Int) {
        applyMusicItem(musicInfo, start)
        MSAudioPlayer.stop()
        playState = MusicStatus.playing
    }

    /**
     * The inflated view serves as the list footer and starts hidden. Loading more requests the
     * current tab's next page until the view model reports the tab's end. The adapter is filled at
     * once from the current list and then from each update. An empty or null update shows "no
     * music", and any other update hides the loading layout.
     */
    private fun initMusicList() {
        val inflater = LayoutInflater.from(getContext())
        val headerView = inflater.inflate(R.layout.edit_music_load_more_item, null)
        headerView.visibility = View.GONE
        musicRecycleView.setFootView(headerView, object : FooterListener {
            override fun showFooter(yourFooterView: View) {
                yourFooterView.visibility = View.VISIBLE
            }

            override fun hideFooter(yourFooterView: View, ifNoMore: Boolean) {
                yourFooterView.visibility = View.GONE
            }
        })
        musicRecycleView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                if (musicViewModel.isCurrentTabEnd()) {
                    musicRecycleView.setNoMore(true)
                } else {
                    musicViewModel.requestEditMusicData(true, musicViewModel.currentTabId)
                }
            }
        })
        musicRecycleView.setAdapter(MusicAdapter(this, musicViewModel))
        (musicRecycleView.adapter as MusicAdapter).replaceMusicList(musicViewModel.currentMusicList.value)
        musicViewModel.currentMusicList.observe(
            viewLifecycleOwner,
            Observer { list ->
                MLog.info(TAG, "mCurrentMusicList observe %s", list)
                (musicRecycleView.adapter as MusicAdapter).replaceMusicList(list)
                musicRecycleView.loadMoreComplete()
                if ((list?.size ?: 0) == 0) {
                    showNoMusic()
                }else {
                    dismissLoadingDialog()
                }
            }
        )
        (musicRecycleView.adapter as MusicAdapter).setSelectListener(this)
        musicRecycleView.setLayoutManager(LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false))
    }

    /**
     * Tabs are loaded at once from the view model, or an empty set if it has none, and then
     * reloaded on each change. The fragment itself handles tab clicks.
     */
    private fun initTabList() {
        tabRecycleView.setAdapter(MusicTabAdapter())
        (tabRecycleView.getAdapter() as MusicTabAdapter).setTabData(musicViewModel.getMusicTabsOrEmpty())
        musicViewModel.musicTabs.observe(viewLifecycleOwner, Observer { tabs ->
            (tabRecycleView.getAdapter() as MusicTabAdapter).setTabData(tabs)
        })
        (tabRecycleView.getAdapter() as MusicTabAdapter).setOnTabClickListener(this)
        tabRecycleView.setLayoutManager(LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false))
    }

    /**
     * Returns without change when the item or the player's draft is null. Otherwise the draft is
     * re-read from the player, the track fields and start time are written into it, and the draft
     * is marked dirty. The record info's music id is set only for ids greater than 0.
     */
    protected fun saveMusicItemToDraft(musicItem: MusicItem?, musicStartTime: Int) {
        if (musicItem == null || getPlayer()?.getEditPrivate() == null) {
            return
        }
        editPrivate = getPlayer()!!.getEditPrivate()
        editPrivate.musicId = musicItem.id
        editPrivate.mLocalMusic = musicItem.isLocalMusic
        editPrivate.musicName = musicItem.name
        editPrivate.artistName = musicItem.singer
        editPrivate.musicPath = musicItem.musicPath
        editPrivate.beatConfigPath = musicItem.beatConfigPath
        editPrivate.mMusicStartTime = musicStartTime
        getPlayer()!!.markDirty(true)
        if (musicItem.id > 0) {
            RecordHiido.recordInfo.musicId = musicItem.id.toString()
        }
    }

    /**
     * Back applies the current choice through the done button and returns false.
     */
    fun onBackPressed(): Boolean {
        musicDone.performClick()
        return false
    }

    /**
     * Runs only when the processor already has music. If that track is found in the view model it
     * is reselected with the draft's start time; otherwise the "no music" entry is deselected. In
     * both cases playState becomes playing, so slider changes go to the editor's mix.
     */
    private fun restoreMusicSelection() {
        val processor = CameraModel.getInstance().mediaProcessor
        if (processor == null || StringUtils2.isEmpty(processor.musicPath)
        ) {
            return
        }

        val selectId = editPrivate.musicId
        val isLocal = if (editPrivate.mLocalMusic == 1) 1 else 0
        var selectMusicItem = musicViewModel.findMusicItem(selectId, isLocal)
        if (selectMusicItem != null) {
            val musicInfo = MusicInfo.createFrom(selectMusicItem, 0)
            musicInfo.musicStartTime =  editPrivate.mMusicStartTime
            musicViewModel.selectMusic(musicInfo)
        } else {
            musicViewModel.noMusicInfo.selected = false
        }

        playState = MusicStatus.playing
    }

    /**
     * Handles a track returned by the music store. It returns early when there is no intent or no
     * "music_info" extra, and the start time defaults to 0. The track becomes the selection and is
     * applied to the draft at once. playState becomes resumed, which makes onMusicDoneClick skip a
     * second apply, and the preview is stopped and muted in favour of the editor's mix.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return

        val musicInfo = data.getParcelableExtra<MusicItem>("music_info")
            ?: return

        val startTime = data.getIntExtra("music_start_time", 0)
        musicViewModel.getCurrentMusic()?.selected = false
        val musicInfoSelected =
            MusicInfo.createFrom(musicInfo, startTime)

        musicViewModel.selectMusic(musicInfoSelected)

        resetTabSelection()

        currentMusicInfo = MusicInfo.createFrom(musicInfo, 0)
        playState = MusicStatus.resumed
        MSAudioPlayer.stop()
        MSAudioPlayer.setVolume(0f, 0f)
        effectHolder.setVolume(videoSeekBar.progress / maxProgress, musicSeekBar.progress / maxProgress)
        applyMusicItem(musicInfo, startTime)
    }

    /**
     * Does nothing while a clip dialog is already showing or when the track has no local path,
     * since the clip component is given a local file. The video duration is divided by 1000 and
     * passed with the current start time.
     */
    fun showMusicClipDialog(musicItem: MusicItem, musicStartTime: Int) {
        if (musicClipDialog != null && musicClipDialog!!.dialog != null && musicClipDialog!!.dialog!!.isShowing) {
            MLog.info(TAG, "onMusicClipResponse short 500")
            return
        }
        var musicPath: String? = null
        if (musicItem.musicPath?.isEmpty() == false) {
            musicPath = musicItem.musicPath
        }
        if (musicPath.isNullOrEmpty()) {
            return
        }

        val musicStore = Axis.getService(IMusicStoreService::class.java)
        musicClipDialog = musicStore?.getMusicClipComponent(
            musicItem,
            (videoPlayer.getDuration() / 1000).toInt(),
            this, false, musicStartTime, null
        )

        if (musicClipDialog != null &&
            musicClipDialog!!.dialog != null && musicClipDialog!!.dialog!!.isShowing
        ) {
            //防止裁剪页被多次点击，导致弹出多次
        } else {
            musicClipDialog!!.show(requireFragmentManager(), "MusicClipCompoent")
            val showTime = System.currentTimeMillis()
        }
    }

}
