/*
 * Binds each music row (name with optional search highlight, singer, duration, lyric marker, cover
 * state) and turns row taps into preview playback, download-then-use and download-then-clip
 * actions. The init block subscribes to Sly, so download progress and player events arrive in the
 * @MessageBinding methods, which update item states and refresh rows; onDestroy must be called to
 * unsubscribe, dispose beat-config loads and release any cropper. downloadMusicItem and
 * mStartDownloadType are shared between the click handlers, the single progress dialog and the
 * download event handler: they name the one tracked download and decide whether finishing it uses
 * the music or opens clipping. The use path runs download if needed, then a FINISH event, then
 * interceptUseMusic, an optional crop, and finally useMusic, which returns the item to the host
 * activity.
 */
package com.bi.musicstore.music.ui.adapter

import io.reactivex.functions.Consumer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.beat.MSBeatManager
import com.bi.musicstore.music.beat.MusicBeatConfig
import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.downloader.MSDownloader
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.MSBaseActivity
import com.bi.musicstore.music.ui.widget.MSLoadingDialog
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalsaza.api.process.MediaListener
import app.log.Logger
import io.reactivex.disposables.CompositeDisposable
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.NetworkUtils
import tv.athena.util.common.FileUtils
import tv.athena.util.toast.ToastUtil

/**
 * 热门音乐数据
 */
class MusicFeaturedAdapter(private val activity: MSBaseActivity, private val onMusicClipListener: OnMusicClipListener) :
        BaseQuickAdapter<MusicItem, MusicFeaturedAdapter.FeatureViewHolder>(R.layout.music_store_item_music) {
    /**
     * Holds the subscriptions for disk beat-config loads started in onMusicClipClick; onDestroy
     * disposes them so their callbacks stop reaching this adapter.
     */
    private val disposables = CompositeDisposable()
    /**
     * A non-empty keyword makes convert highlight it in each name.
     */
    private var searchKeyword: String? = null
    /**
     * The single item whose download the progress dialog follows; refreshMusicDownloadState
     * ignores events for any other id, and resetDownloadState clears it.
     */
    private var downloadMusicItem: MusicItem? = null
    /**
     * Set only when a preview streams from musicUrl; onMSPlayerPreparedEvent uses its id to
     * refresh just that row, and playing a local file clears it.
     */
    private var onlinePlayMusicItem: MusicItem? = null
    private var progressDialog: MSProgressDialog? = null
    private var loadingDialog: MSLoadingDialog? = null
    private var musicCropper: MyMusicCropper? = null
    /**
     * 0 means nothing pending; DOWNLOAD_BY_USE or DOWNLOAD_BY_CLIP selects what runs when the
     * tracked download reaches FINISH.
     */
    private var mStartDownloadType: Int = 0

    init {
        // Starts delivery of the download and player events handled below; paired with
        // Sly.unSubscribe in onDestroy.
        Sly.subscribe(this)
    }

    /**
     * Only stores the keyword, so visible rows show the new highlight after they are bound again.
     */
    fun setSearchKeyWord(keyWord:String?){
        searchKeyword = keyWord
    }
    /**
     * Listeners are set again on every bind, so each one captures the item now shown at this
     * position.
     */
    public override fun convert(holder: FeatureViewHolder, musicItem: MusicItem) {
        holder.providerTv.text = activity.getResources().getString(R.string.music_store_music_provider, musicItem.singer)
        // An empty singer hides the provider line entirely.
        holder.providerTv.visibility = if(!TextUtils.isEmpty(musicItem.singer)) View.VISIBLE else View.GONE
        if(searchKeyword.isNullOrEmpty()){
            holder.nameTv.text = musicItem.name
        }else{
            holder.nameTv.text= MusicStoreUtils.getHighlightText(musicItem.name, searchKeyword)
        }
        holder.musicDuration.text = MusicStoreUtils.formatTimeText(musicItem.musicDuration)
        holder.lyricIcon.visibility = if (musicItem.lyricUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Applies play-state visibility, the cover state and, for the tracked download, dialog
        // progress.
        refreshData(holder, musicItem)

        // Not guarded against double taps like the other buttons; playback stops before the
        // feedback screen opens.
        holder.reportBtn.setOnClickListener {
            //暂停音乐播放
            MSAudioPlayer.stop()
            // With no bizService set, the tap only stops playback.
            MSServices.bizService?.gotoFeedbackActivity(activity, musicItem)
        }
        //剪切
        holder.clipBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onMusicClipClick(musicItem, holder)
            }
        })
        holder.actionBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onMusicActionClick(musicItem, holder)
            }
        })
        holder.contentView.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                onItemClick(musicItem)
            }
        })
    }

    /**
     * Partial rebind: only the PAYLOAD_PLAYPARTION payload is handled, and it redraws just the
     * cover; other payloads change nothing here.
     */
    public override fun convertPayloads(holder: FeatureViewHolder, musicItem: MusicItem?, payloads: List<Any>) {
        if (payloads.contains(PAYLOAD_PLAYPARTION) && musicItem != null) {
            //更新当前item播放状态
            holder.coverContainer.changeState(musicItem.imgUrl, musicItem.prepareState, musicItem.playState)
        }
    }

    /**
     * item 点击监听
     */
    private fun onItemClick(musicItem: MusicItem) {
        // A missing local file means playback must stream, so this value also serves as the
        // isOnline flag passed to togglePlayState.
        var shouldDownloadMusic = !FileUtils.isFileExists(musicItem.musicPath)
        //如果不是播放状态且本地没有音乐文件，则判断网络是否有效
        if(MusicStoreAPI.PlayState.PLAY != musicItem.playState && shouldDownloadMusic){
            if(!checkNetToast()){
                return
            }
        }
        //切换播放状态
        togglePlayState(musicItem, shouldDownloadMusic)
    }

    /**
     * Shows a modal spinner while beat config loads, but only while the activity is neither
     * finishing nor destroyed.
     */
    private fun onLoading() {
        val hostActivity = if (activity.isFinishing || activity.isDestroyed) null else activity
        hostActivity?.let {
            // The dialog is created once and reused; an existing one is dismissed first, then
            // shown again below.
            loadingDialog?.dismiss()
            if (loadingDialog == null) {
                loadingDialog = MSLoadingDialog(it)
                loadingDialog?.apply {
                    setCanceledOnTouchOutside(false)
                }
            }
            loadingDialog?.takeIf { !it.isShowing }
                    ?.show()
        }
    }

    /**
     * Dismisses only if showing, so calling it twice is harmless.
     */
    private fun onLoaded() {
        loadingDialog?.takeIf { it.isShowing }
                ?.dismiss()
    }

    /**
     * 添加/使用音乐自定义按钮点击监听
     */
    private fun onMusicActionClick(musicItem: MusicItem, holder: FeatureViewHolder) {
        //如果点击时，是已下载完状态，则直接使用
        if (MusicStoreAPI.DownLoadState.FINISH == musicItem.state && FileUtils.isFileExists(musicItem.musicPath)) {
            // The dialog is shown before the optional crop so crop progress has a place to appear;
            // without cropping useMusic runs at once.
            showDownloadDialog()
            interceptUseMusic(musicItem)
        } else {//需要下载
            //检查网络
            if (!checkNetToast()) {
                return
            }
            //更新下载状态
            if (updateDownloadState(holder, musicItem)) {
                MSDownloader.download(musicItem)
                // Records the item and mode so refreshMusicDownloadState can finish the action
                // when the download ends.
                downloadMusicItem = musicItem
                mStartDownloadType = DOWNLOAD_BY_USE
                showDownloadDialog()
            }
        }
    }

    /**
     * 根据配置，决定是否先剪裁音乐再使用
     */
    private fun interceptUseMusic(musicItem:MusicItem){
        val  launchOption = MSServices.launchOption
        // A missing launch option means clip by default with 20 seconds; e.g. clipDurationS 0
        // skips cropping and uses the file directly, 30 crops from the start for 30.
        val needClip = launchOption?.needRealClip?:true
        val duration = launchOption?.clipDurationS?:20L
        if(needClip && duration >0){
            // Callers reach this only once the item's state is FINISH.
            startCrop(musicItem, musicItem.musicPath!!, 0, duration.toInt())
        }else{
            useMusic(musicItem)
        }
    }
    private fun checkNetToast(): Boolean {
        // Shows a toast when offline; callers stop on false.
        val netConnected = NetworkUtils.isNetworkAvailable(activity)

        if (!netConnected) {
            ToastUtil.showResMessage(R.string.music_store_network_unavailable)
        }
        return netConnected
    }

    private fun onMusicClipClick(musicItem: MusicItem, holder: FeatureViewHolder) {
        //如果点击时，是已下载完状态，则直接返回不需要再下载
        if (MusicStoreAPI.DownLoadState.FINISH == musicItem.state && FileUtils.isFileExists(musicItem.musicPath)) {
            // A playing preview is toggled to STOP, which also stops the player, before clipping
            // is handed over.
            if (MusicStoreAPI.PlayState.PLAY == musicItem.playState) {
                togglePlayState(musicItem, false)
            }
            //直接回调点击
            val musicBeatConfig = MSBeatManager.getMusicBeatConfigFromCache(musicItem.id)
            // Disk loading runs only when the cache misses and a config path exists; onClipClick
            // fires in every branch, on load error too, just after the spinner closes.
            if (musicBeatConfig == null &&!musicItem.beatConfigPath.isNullOrEmpty()) {
                //缓存中没有节拍配置，先从磁盘加载
                onLoading()
                val disposable = MSBeatManager.getMusicBeatConfigFromDisk(
                        musicItem.id,
                        musicItem.beatConfigPath
                ).subscribe(
                        Consumer<MusicBeatConfig> {
                            onLoaded()
                            onMusicClipListener.onClipClick(musicItem)
                        },
                        Consumer<Throwable> {
                            Logger.error(TAG, "getMusicBeatConfig ", it)
                            onLoaded()
                            onMusicClipListener.onClipClick(musicItem)
                        }
                )
                // Tracked so onDestroy can dispose a load still in flight.
                disposables.add(disposable)
            } else {
                onMusicClipListener.onClipClick(musicItem)
            }
        } else {
            if (!checkNetToast()) {
                return
            }
            //更新下载状态
            if (updateDownloadState(holder, musicItem)) {
                MSDownloader.download(musicItem)
                downloadMusicItem = musicItem
                mStartDownloadType = DOWNLOAD_BY_CLIP
                showDownloadDialog()
            }
        }
    }

    /**
     * Toggle: DOWNLOADING becomes NORMAL with progress 0 and returns false; any other state
     * becomes DOWNLOADING and returns true. A null holder changes the item without redrawing.
     */
    private fun updateDownloadState(holder: FeatureViewHolder?, info: MusicItem): Boolean {
        //是下载状态，则取消
        if (MusicStoreAPI.DownLoadState.DOWNLOADING == info.state) {
            info.state = MusicStoreAPI.DownLoadState.NORMAL
            info.musicProgress = 0
            refreshData(holder, info)
            return false
        } else {
            info.state = MusicStoreAPI.DownLoadState.DOWNLOADING
            refreshData(holder, info)
            return true
        }
    }


    /**
     * Adapter positions are offset by the header count; e.g. with one header, data index 0 is
     * position 1. getOrNull skips positions beyond data.
     */
    private fun notifyPrepareStateChanged(musicId: Long) {
        for (index in headerLayoutCount until itemCount
        ) {
            val musicItem = data.getOrNull(index - headerLayoutCount)
            if (musicItem != null && musicItem.id == musicId) {
                // Marks the item prepared before the payload refresh, which only redraws the
                // cover.
                musicItem.prepareState = MusicStoreAPI.PreparedState.NORMAL
                try {
                    this.notifyItemChanged(index, PAYLOAD_PLAYPARTION)
                } catch (e: Exception) {
                    Logger.warn(TAG, "notifyPlayPrepareChange failed.")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Fully rebinds every row whose id appears in musicItems, checking each row against each
     * changed item.
     */
    private fun notifyPlayStateChanged(musicItems: MutableList<MusicItem>) {
        for (index in headerLayoutCount until itemCount
        ) {
            val dataItem = data.getOrNull(index - headerLayoutCount)
            if (dataItem != null) {
                for (musicItem in musicItems) {
                    if (musicItem.id == dataItem.id) {
                        try {
                            this.notifyItemChanged(index)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * PLAY and STOP rows show the bottom bar, clip and report buttons; NORMAL rows hide them.
     */
    private fun refreshData(holder: FeatureViewHolder?, musicItem: MusicItem?) {
        if (holder == null) {
            return
        }
        if (musicItem == null) {
            return
        }
        when (musicItem.playState) {
            MusicStoreAPI.PlayState.NORMAL /*正常状态*/ -> {
                holder.bottomLayout.visibility = View.GONE
                holder.clipBtn.visibility = View.GONE
                holder.reportBtn.visibility = View.GONE
            }
            MusicStoreAPI.PlayState.PLAY /*播放状态*/ -> {
                holder.bottomLayout.visibility = View.VISIBLE
                holder.clipBtn.visibility = View.VISIBLE
                holder.reportBtn.visibility = View.VISIBLE
            }
            MusicStoreAPI.PlayState.STOP /*暂停状态*/ -> {
                holder.bottomLayout.visibility = View.VISIBLE
                holder.clipBtn.visibility = View.VISIBLE
                holder.reportBtn.visibility = View.VISIBLE
            }
        }
        //装载封面图
        holder.coverContainer.changeState(musicItem.imgUrl, musicItem.prepareState, musicItem.playState)
        //更新下载进度
        val id = musicItem.id
        // Dialog progress is pushed only from the tracked item's row while it is downloading.
        if (downloadMusicItem != null && id == downloadMusicItem!!.id) {
            if (MusicStoreAPI.DownLoadState.DOWNLOADING == musicItem.state) {
                progressDialog?.setProgress(musicItem.musicProgress)
            }
        }
    }

    /**
     * Checks the beat config, stops any preview, and returns the item to the host activity with 0
     * and the player's duration divided by 100 (integer division).
     */
    private fun useMusic(musicItem: MusicItem) {
        MSBeatManager.checkBeatConfig(musicItem)
        MSAudioPlayer.stop()
        activity.returnResult(musicItem, 0, MSAudioPlayer.getDuration(musicItem.musicPath!!) / 100)
    }

    /**
     * 切换音乐播放状态
     *
     * @param musicItem 需要切换播放状态的音乐item
     * @param isOnline  音乐是否是在线音乐
     */
    private fun togglePlayState(musicItem: MusicItem, isOnline: Boolean) {
        // PLAY becomes STOP; NORMAL or STOP becomes PLAY.
        if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
            musicItem.playState = MusicStoreAPI.PlayState.STOP
        } else {
            musicItem.playState = MusicStoreAPI.PlayState.PLAY
        }
        //开关播放音乐
        if (isOnline) {
            if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
                // PREPARING lets the cover show loading until MSPlayerPreparedEvent resets it.
                musicItem.prepareState = MusicStoreAPI.PreparedState.PREPARING
                onlinePlayMusicItem = musicItem
                MSAudioPlayer.play(musicItem.musicUrl, musicItem)
            } else {
                MSAudioPlayer.stop()
            }
        } else {
            if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
                MSAudioPlayer.play(musicItem.musicPath, musicItem)
            } else {
                MSAudioPlayer.stop()
            }
            // Cleared so a later prepared event does not refresh a row that is no longer
            // streaming.
            onlinePlayMusicItem = null
        }
    }

    /**
     * After this no events are delivered, pending disk loads are disposed and any crop is
     * cancelled and released.
     */
    fun onDestroy() {
        Sly.unSubscribe(this)
        disposables.dispose()
        musicCropper?.cancel()
        musicCropper?.release()
    }


    /**
     * Skipped for a finishing or destroyed activity. The dialog is built once; its cancel listener
     * acts on whatever download and crop are current when it is cancelled.
     */
    private fun showDownloadDialog() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (progressDialog == null) {
            progressDialog = MSProgressDialog(activity)
            progressDialog?.apply {
                setMessage(this.context.getString(R.string.music_store_loading))
                this.setCanceledOnTouchOutside(false)
                this.setOnCancelListener { dialog ->
                    Logger.info(TAG, "onCancel")
                    // Captured before resetDownloadState nulls the field, so the downloader still
                    // gets the item to cancel.
                    val cancelMusicItem = downloadMusicItem
                    cancelDownloadState(downloadMusicItem)
                    resetDownloadState()
                    musicCropper?.cancel()
                    MSDownloader.cancelDownload(cancelMusicItem)
                }
            }
        }
        //确定，开始改变进度
        progressDialog?.setProgress(0)
        progressDialog?.takeIf { !it.isShowing }
                ?.show()
    }

    /**
     * Clears tracking so later events for the same id are ignored, then closes the dialog.
     */
    private fun resetDownloadState() {
        downloadMusicItem = null
        mStartDownloadType = 0
        progressDialog?.apply {
            this.setProgress(0)
            this.dismiss()
        }
    }

    /**
     * Hides the dialog but leaves tracking state as it is; used by the crop callbacks.
     */
    private fun hideDownloadDialog() {
        progressDialog?.takeIf { it.isShowing }
                ?.dismiss()
    }

    /**
     * Only a DOWNLOADING item is reset; null and other states are left alone.
     */
    private fun cancelDownloadState(musicItem: MusicItem?) {
        if (musicItem == null) {
            return
        }
        //下载状态时需要取消
        if (MusicStoreAPI.DownLoadState.DOWNLOADING == musicItem.state) {
            musicItem.state = MusicStoreAPI.DownLoadState.NORMAL
            musicItem.musicProgress = 0
        }
    }

    /**
     * A new cropper is made each call; its callbacks switch to the UI thread before touching
     * dialogs or toasts.
     */
    private fun startCrop(musicItem: MusicItem, srcAudioPath: String, begin: Int, duration: Int) {
        musicCropper = MyMusicCropper()
        musicCropper?.setMediaListener(object : MediaListener {
            override fun onExtraInfo(code: Int, message: String?) {
            }

            // Fraction scaled to percent, e.g. 0.42 becomes 42.
            override fun onProgress(progress: Float) {
                activity.runOnUiThread {
                    progressDialog?.setProgress((progress * 100).toInt())
                }
            }

            override fun onError(errorCode: Int, message: String?) {
                Logger.info(BaseQuickAdapter.TAG, "onError() called with: p0 = $errorCode, p1 = $message")
                // Dropped when cropping fails, so onDestroy and the cancel listener find no
                // cropper.
                musicCropper?.release()
                musicCropper = null

                activity.runOnUiThread {
                    hideDownloadDialog()
                    ToastUtil.showResMessage(R.string.music_store_clip_failed)
                }
            }

            override fun onEnd() {
                musicCropper?.release()
                musicCropper = null

                // The cropper is already dropped; the item carries musicClipPath from before the
                // crop started.
                activity.runOnUiThread {
                    hideDownloadDialog()
                    useMusic(musicItem)
                }
            }
        })
        val  outputPath = MusicStoreUtils.getCropOutputPath()
        // Stored on the item before cropping starts, so the output path travels with the item to
        // useMusic.
        musicItem.musicClipPath = outputPath
        // begin goes through integer division before becoming a float: 0 from interceptUseMusic
        // gives 0f, while 1500 would give 1f.
        musicCropper?.startCrop(srcAudioPath, (begin / 1000).toFloat(), duration.toFloat(),outputPath)
    }

    /**
     * Acts only on the tracked id: FINISH runs the recorded action and clears tracking, ERROR only
     * clears it, and DOWNLOADING pushes progress.
     */
    @MessageBinding
    fun refreshMusicDownloadState(event: MSDownloadStateChangedEvent) {
        if (downloadMusicItem == null) {
            return
        }
        val id = event.music.id
        if (downloadMusicItem != null && id == downloadMusicItem!!.id) {
            if (event.music.state == MusicStoreAPI.DownLoadState.FINISH) {
                //下载完成，按发起下载的方式使用或剪切音乐
                if (mStartDownloadType == DOWNLOAD_BY_USE) {
                    interceptUseMusic(event.music)
                } else if (mStartDownloadType == DOWNLOAD_BY_CLIP) {
                    // isOnline false plays the downloaded file locally (NORMAL becomes PLAY)
                    // before the clip listener runs.
                    togglePlayState(event.music, false)
                    onMusicClipListener.onClipClick(event.music)
                    MSBeatManager.checkBeatConfig(event.music)
                }
                resetDownloadState()
            } else if (event.music.state == MusicStoreAPI.DownLoadState.ERROR) {
                resetDownloadState()
            } else if (event.music.state == MusicStoreAPI.DownLoadState.DOWNLOADING) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    // Progress goes to the dialog only while it is showing.
                    progressDialog!!.setProgress(downloadMusicItem!!.musicProgress)
                }
            }
        }
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent) {
        changePlayState(event.musicItem)
    }

    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent) {
        val musicItem = event.musicItem
        // The item is marked as errored and not playing before the refresh; the toast shows only
        // for an item in this list while the activity is alive.
        musicItem?.prepareState = MusicStoreAPI.PreparedState.ERROR
        musicItem?.playState = MusicStoreAPI.PlayState.NORMAL
        changePlayState(event.musicItem)
        if (musicItem != null && data.contains(musicItem)
                && !activity.isFinishing && !activity.isDestroyed) {
            ToastUtil.showResMessage(R.string.music_store_play_failed)
        }
    }

    @MessageBinding
    fun onMSPlayerPreparedEvent(event: MSPlayerPreparedEvent) {
        // Every item's prepare state is reset, but only the streaming row is refreshed at once;
        // other rows show the change on their next bind.
        event.musicItem?.apply { prepareState = MusicStoreAPI.PreparedState.NORMAL }
        //重置所有item的准备状态
        for (musicItem in data) {
            musicItem.prepareState = MusicStoreAPI.PreparedState.NORMAL
        }
        //局部刷新
        onlinePlayMusicItem?.apply {
            notifyPrepareStateChanged(this.id)
        }
    }


    /**
     * 将除 musicItem 之外的播放状态重置为NORMAL，并刷新状态有变化的item
     */
    private fun changePlayState(musicItem: MusicItem?) {
        val changeMusics: MutableList<MusicItem> = mutableListOf<MusicItem>()
        for (musicItem1 in data) {
            // A null item resets every row that is not NORMAL.
            if (musicItem == null || musicItem.id != musicItem1.id) {
                if (musicItem1.playState != MusicStoreAPI.PlayState.NORMAL) {
                    musicItem1.playState = MusicStoreAPI.PlayState.NORMAL
                    changeMusics.add(musicItem1)
                }
            }
        }
        // The event's item is always refreshed, even if it was unchanged.
        musicItem?.let { changeMusics.add(it) }
        notifyPlayStateChanged(changeMusics)
    }

    companion object {
        private const val TAG = "MusicFeaturedAdapter2"
        /**
         * Payload meaning "redraw the cover only", checked in convertPayloads.
         */
        const val PAYLOAD_PLAYPARTION = "playprepar"
        const val DOWNLOAD_BY_USE = 1
        const val DOWNLOAD_BY_CLIP = 2
    }


    /**
     * All views are looked up once per holder; the non-null assertions make a layout missing any
     * of these ids fail when the holder is created.
     */
    class FeatureViewHolder(view: View) : BaseViewHolder(view) {
        var nameTv: TextView
        var providerTv: TextView
        var actionBtn: TextView
        var reportBtn: ImageView
        var clipBtn: ImageView
        var bottomLayout: View
        var coverContainer: MusicCoverLayout
        var musicDuration: TextView
        var lyricIcon: TextView
        var contentView:View

        init {
            coverContainer = view.findViewById(R.id.music_cover_container)!!
            nameTv = view.findViewById(R.id.music_name)!!
            providerTv = view.findViewById(R.id.providedTv)!!
            actionBtn = view.findViewById(R.id.musicAction)!!
            clipBtn = view.findViewById(R.id.musicClip)!!
            reportBtn = view.findViewById(R.id.reportIv)!!
            lyricIcon = view.findViewById(R.id.music_lyric)!!
            bottomLayout = view.findViewById(R.id.musicBottom)!!
            musicDuration = view.findViewById(R.id.music_time)!!
            contentView = view
        }
    }

}
