/*
 * Shows a list of MusicInfo entries in a RecyclerView and turns taps into selection, download and
 * clip actions whose state is shared with MusicEditViewModel. A tap goes through onItemClick,
 * which deselects the previous current music and debounces, then into selectMusic. selectMusic
 * uses the entry's numeric state and whether the view model already has a matching MusicItem to
 * notify the listener, start a download or open the clip dialog. Download progress comes back as
 * Sly bus events to refreshMusicDownloadState, which uses downloadingItem and pendingAction to
 * finish the deferred step. Bus subscription starts when the adapter is attached to a RecyclerView
 * and ends on detach or onDestroy, and setSelectListener must be called before the first tap.
 */
package com.bi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.util.NetworkUtils2
import com.bi.baseui.dialog.LoadingDialog
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.MusicEditFragment
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.downloader.MSDownloader
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstorewrapper.MusicInfo
import com.yy.mobile.ui.widget.MarqueeTextView
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.valid.BlankUtil

import app.log.Logger

import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly

/**
 * The Adapter for display music list
 *
 */
class MusicAdapter internal constructor(val fragment: Fragment, private val musicViewModel: MusicEditViewModel) : androidx.recyclerview.widget.RecyclerView.Adapter<MusicAdapter.ViewHolder>() {
    /**
     * The music list
     */
    private val musicList = ArrayList<MusicInfo>()
    /**
     * Codes kept in pendingAction while a download runs, so that refreshMusicDownloadState knows
     * whether to play the finished track or open its clip dialog.
     */
    private val actionApply = 1
    private val actionShowClip = 2
    /**
     * The last click time
     */
    private var lastClickTime: Long = 0
    /**
     * the downloading music item
     */
    private var downloadingItem: MusicItem? = null
    /*
     * progress dialog
     */
    private var progressDialog: ProgressLoadingDialog? = null
    /*
     * loading dialog for download music config
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * the download action
     */
    private var pendingAction: Int = 0

    /**
     * lateinit, and selectMusic calls it for the no-music entry and for state 0, so a tap before
     * setSelectListener throws UninitializedPropertyAccessException.
     */
    private lateinit var itemSelectListener: ItemSelectListener

    /**
     * A simple interface for the item select
     */
    interface ItemSelectListener {
        /**
         * The callback for the item select
         *
         * @param info
         * the item selected
         */
        fun onItemSelected(info: MusicInfo)
    }

    /**
     *
     *
     *
     * Replace the data in the back end of the collection with new data items
     *
     *
     *
     * @param list
     * new data items
     */
    fun replaceMusicList(list: List<MusicInfo>?) {
        // The backing list is cleared first, so a null argument leaves the adapter empty rather
        // than keeping the old rows; notifyDataSetChanged then rebinds every row.
        musicList.clear()
        if (list != null) {
            musicList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    /**
     * check the net and toast
     */
    private fun checkNetToast(): Boolean {
        // Returns the availability so callers can branch on it, and shows a toast only when the
        // network is unavailable.
        val available = NetworkUtils2.isNetworkAvailable()
        if (!available) {
            ToastUtil.showToast(fragment.getString(R.string.str_network_not_capable))
        }
        return available
    }

    /**
     *
     * select the music item to play
     *
     * @param info
     * The item selected
     */
    private fun selectMusic(info: MusicInfo) {
        // The placeholder entry for no music skips the MusicItem lookup and goes straight to state
        // 1 and the listener.
        if (info == musicViewModel.noMusicInfo) {
            info.state = 1
            itemSelectListener.onItemSelected(info)
            // currentPosition is tied to a tab, so the row is refreshed only when that tab is the
            // one this adapter shows; otherwise the position would index the wrong list.
            if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                notifyItemChangedSafely(musicViewModel.currentPosition.position)
            }
            return
        }
        // A non-null item means the view model already holds a MusicItem for this id, and its
        // paths can be used without downloading.
        val item = musicViewModel.findMusicItem(info.id.toLong(), info.isLocalMusic)
        when (info.state) {
            // State 2 opens the clip dialog when the track is on hand; otherwise it downloads with
            // actionShowClip and sets state 3, which updateItemView draws with the spinner hidden.
            2 -> {
                if (item == null) {
                    startDownload(info, actionShowClip)
                    info.state = 3
                } else {
                    showClipFragment(item, info.musicStartTime)
                }
                if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                    notifyItemChangedSafely(musicViewModel.currentPosition.position)
                }
            }
            // State 0 is a fresh selection: with no local item it needs the network, falling back
            // to state 2 and stopping playback when offline, or moving to state 1 and notifying
            // when online; with a local item it copies the paths and goes straight to state 2.
            0 -> {
                if (item == null) {
                    if (!checkNetToast()) {
                        info.state = 2
                        MSAudioPlayer.stop()
                    } else {
                        info.state = 1
                        itemSelectListener.onItemSelected(info)
                    }
                } else {
                    copyMusicPaths(info, item)
                    info.state = 2
                    itemSelectListener.onItemSelected(info)
                }
                if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                    notifyItemChangedSafely(musicViewModel.currentPosition.position)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Copies the local file paths into the info so the listener receives an entry that points at
     * files already on hand.
     */
    private fun copyMusicPaths(info: MusicInfo, beatItem: MusicItem) {
        info.beatConfigPath = beatItem.beatConfigPath
        info.musicPath = beatItem.musicPath
    }

    /**
     * start downloading the music
     *
     * @param musicInfo musicInfo
     */
    fun startDownload(musicInfo: MusicInfo, action: Int) {
        // Converts the entry, starts the download, shows the progress dialog, then records the
        // item and action; events are matched by downloadingItem.id, so a second download replaces
        // the tracked one and events for the first are then ignored.
        val music = MusicDataRepository.getInstance().toMusicItem(musicInfo)
        MSDownloader.download(music)
        showDownloadDialog()
        this.downloadingItem = music
        pendingAction = action
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = musicList[position]
        holder.musicName.text = info.name
        // The listener captures this bind's position, which stays in use until the row is bound
        // again.
        holder.itemView.setOnClickListener(View.OnClickListener { v -> onItemClick(info, position, v) })
        updateItemView(position, info, holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        MLog.info("MusicAdapter", "onAttachedToRecyclerView")
        super.onAttachedToRecyclerView(recyclerView)
        // Messages reach the handlers below through the SlyBinder class, which dispatches by event
        // type.
        Sly.subscribe(this)
    }

    fun onDestroy() {
        // onDestroy and onDetachedFromRecyclerView both unsubscribe, so either one ends event
        // delivery.
        Sly.unSubscribe(this)
        MLog.info("MusicAdapter", "onDestroy")

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        MLog.info("MusicAdapter", "onDetachedFromRecyclerView")
        super.onDetachedFromRecyclerView(recyclerView)
        Sly.unSubscribe(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.edit_music_item, parent, false)
        return ViewHolder(v)
    }

    @MessageBinding
    fun onMusicPrepareState(busEventArgs: MSPlayerPreparedEvent) {

    }


    @MessageBinding
    fun refreshMusicDownloadState(busEventArgs: MSDownloadStateChangedEvent) {
        // Without a tracked download every download event is ignored, including those that arrive
        // after resetDownloadState.
        if (downloadingItem == null) {
            return
        }
        if (busEventArgs.music.id == downloadingItem!!.id) {
            if (busEventArgs.music.state == MusicStoreAPI.DownLoadState.FINISH) {
                // Both deferred actions start the track at time 0 and cast the fragment to
                // MusicEditFragment, which throws ClassCastException for any other Fragment.
                if (pendingAction == actionApply) {
                    (fragment as MusicEditFragment).playMusicItem(busEventArgs.music, 0)
                } else if (pendingAction == actionShowClip) {
                    showClipFragment(busEventArgs.music, 0)
                }
                // The -1L fallback makes a missing current music fail the id check, so only the
                // matching current entry is marked ready and given the downloaded path.
                if (busEventArgs.music.id == (musicViewModel.getCurrentMusic()?.id ?: -1L)) {
                    musicViewModel.getCurrentMusic()?.state = 2
                    musicViewModel.getCurrentMusic()?.musicPath =  busEventArgs.music.musicPath
                }
                resetDownloadState()
            } else if (busEventArgs.music.state == MusicStoreAPI.DownLoadState.ERROR) {
                // On error the current entry is put back to state 2 without a path, and tracking
                // is cleared just as on success.
                if (busEventArgs.music.id == musicViewModel.getCurrentMusic()?.id  ?: -1L) {
                    musicViewModel.getCurrentMusic()?.state = 2
                }
                resetDownloadState()
            } else if (busEventArgs.music.state == MusicStoreAPI.DownLoadState.DOWNLOADING) {
                progressDialog?.let {
                    if (it != null && it.isAdded()) {
                        MLog.debug(TAG, "info.musicProgress = " + downloadingItem!!.musicProgress)
                        // Progress is read from the tracked downloadingItem rather than from the
                        // event, and divided by 100 for the dialog, so 45 becomes 0.45.
                        it.setProgress(downloadingItem!!.musicProgress / 100.0f)
                        it.setContentText(fragment.getString(R.string.loading))
                    }
                }

            }
        }

    }

    /**
     * Clearing downloadingItem first makes later events ignored; the dialog is zeroed and hidden
     * only if it is currently added.
     */
    private fun resetDownloadState() {
        downloadingItem = null
        if (progressDialog != null && progressDialog!!.isAdded()) {
            MLog.info(TAG, "resetDownloadState")
            progressDialog!!.setProgress(0f)
            progressDialog!!.hide()
        }
    }

    fun setSelectListener(listener: ItemSelectListener) {
        itemSelectListener = listener
    }

    private fun showDownloadDialog() {
        // The dialog is built once, cannot be cancelled by the user, and is reused for every
        // download; onDismiss zeroes its progress so the next show starts empty.
        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialog.Builder()
                    .text(fragment.getString(R.string.loading))
                    .cancelable(false)
                    .build()
            progressDialog!!.setDialogListener( object:  ProgressLoadingDialog.DialogListener {
                override fun onCancel() {
                    MLog.debug(TAG, "onCancel")
                }

                override fun onDismiss() {
                    MLog.debug(TAG, "onDismiss")
                    progressDialog!!.setProgress(0.0f)
                }
            })
        }
        progressDialog!!.show(fragment, "MusicEditFragment_download")
    }

    /**
     * Synchronized on the adapter; a dialog that was never created or is not added is left alone.
     */
    @Synchronized
    fun onLoaded() {
        if (loadingDialog == null) {
            return
        }
        if (loadingDialog!!.isAdded()) {
            loadingDialog!!.dismiss()
        }
    }

    private fun onLoading() {
        // Any showing loading dialog is dismissed before being shown again, and the dialog object
        // is created only once.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build()
        }
        loadingDialog!!.showFromFragment(fragment)
    }

    private fun showClipFragment(musicStoreInfo: MusicItem, startMusicTime: Int) {
        // Playback stops first; the beat config is fetched only when it is not cached and a
        // non-blank path exists, and the clip dialog opens either way.
        MSAudioPlayer.stop()
        if (MusicDataRepository.getInstance().getCachedBeatConfig(musicStoreInfo.id) == null
                && !BlankUtil.isBlank(musicStoreInfo.beatConfigPath)) {
            onLoading()
            val createBeatConfigObservable = MusicDataRepository.getInstance().createBeatConfigObservable(musicStoreInfo.id, musicStoreInfo.beatConfigPath)
            // Success and error both close the loading dialog and open the clip dialog, so a
            // failed beat-config fetch is only logged.
            createBeatConfigObservable.subscribe({
                onLoaded()
                (fragment as MusicEditFragment).showMusicClipDialog(musicStoreInfo, startMusicTime)
            }, {
                MLog.error(TAG, "getMusicBeatConfig ", it)
                onLoaded()
                (fragment as MusicEditFragment).showMusicClipDialog(musicStoreInfo, startMusicTime)
            })

        } else {
            (fragment as MusicEditFragment).showMusicClipDialog(musicStoreInfo, startMusicTime)
        }
    }

    private fun updateItemView(position: Int, info: MusicInfo, holder: ViewHolder) {
        if (info == musicViewModel.noMusicInfo) {
            holder?.apply {
                musicImage?.setImageResource(R.drawable.musicpanel_none)
            }
        } else {
            val imgUrl = musicList[position].imgUrl
            if (imgUrl != null) {
                val service = Axis.getService(IImageService::class.java)
                // A null result from universalLoadUrl, or a missing image service, falls back to
                // the no-picture drawable.
                if (service?.universalLoadUrl(imgUrl, holder.musicImage, R.drawable.img_no_musicpic, -1)
                                == null) {
                    holder.musicImage.setImageResource(R.drawable.img_no_musicpic)
                }
            } else {
                holder.musicImage.setImageResource(R.drawable.img_no_musicpic)
            }
        }
        // Binding a selected row records its position and tab as current, so later
        // notifyItemChangedSafely calls refresh this row.
        if (info.selected) {
            musicViewModel.currentPosition.position = position
            musicViewModel.currentPosition.tabId = musicViewModel.currentTabId
            if (info == musicViewModel.noMusicInfo) {
                holder.prepareProgress.setVisibility(View.INVISIBLE)
                holder.clipLayout.setVisibility(View.VISIBLE)
                holder.musicClip.setVisibility(View.INVISIBLE)
            } else {
                holder.clipLayout.setVisibility(View.VISIBLE)
                holder.musicClip.setVisibility(View.VISIBLE)
                // State 3 (downloading) hides the spinner, 2 (ready) shows the clip icon, and 1
                // (preparing) hides the clip icon and shows an indeterminate spinner.
                when (info.state) {
                    3 -> holder.prepareProgress.setVisibility(View.INVISIBLE)
                    2 -> {
                        holder.prepareProgress.setVisibility(View.INVISIBLE)
                        holder.musicClip.setVisibility(View.VISIBLE)
                    }
                    1 -> {
                        holder.musicClip.setVisibility(View.INVISIBLE)
                        holder.prepareProgress.setVisibility(View.VISIBLE)
                        holder.prepareProgress.setIndeterminate(false)
                        holder.prepareProgress.setIndeterminate(true)
                    }
                }
            }
            holder.musicName.setMarquee(true)
            holder.musicName.requestFocus()
        } else {
            holder.prepareProgress.setVisibility(View.INVISIBLE)
            // Unselected rows are reset to state 0 on bind, so the next tap on them is handled as
            // a fresh selection.
            info.state = 0
            holder.clipLayout.setVisibility(View.INVISIBLE)
            holder.musicName.setMarquee(false)
            holder.musicName.clearFocus()
        }
    }

    private fun onItemClick(musicInfo: MusicInfo, position: Int, v: View) {
        // The previous current music is moved to state 0 and deselected, and its row is refreshed
        // only when it belongs to the tab on show.
        if (musicViewModel.getCurrentMusic() != null && musicViewModel.getCurrentMusic() != musicInfo) {
            musicViewModel.getCurrentMusic()?.state = 0
            musicViewModel.getCurrentMusic()?.position = position
            musicViewModel.getCurrentMusic()?.selected = false
            if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                notifyItemChangedSafely(musicViewModel.currentPosition.position)
            }
        }
        musicViewModel.currentPosition.tabId = musicViewModel.currentTabId
        musicViewModel.currentPosition.position = position
        musicInfo.selected = true
        // Selection flags update on every tap, but selectMusic runs only when more than 500 ms
        // have passed since the last accepted tap: with a tap accepted at 1000 ms, a tap at 1300
        // ms gives 300 and is skipped.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            selectMusic(musicInfo)
            lastClickTime = System.currentTimeMillis()
        }

    }

    /**
     * Notifies a change of the item at [position], skipping positions outside the music list
     * and logging any error thrown while notifying.
     *
     * @param position the position of the changed item
     */
    private fun notifyItemChangedSafely(position: Int) {
        try {
            // Positions at or past the list size are logged instead of notified, and anything
            // thrown while notifying is caught and logged.
            if (position < musicList.size) {
                notifyItemChanged(position)
            } else {
                MLog.error("MusicAdapter", "Can not notifyItemChanged for position %s musicList size %s", position, musicList.size)
            }
        } catch (t: Throwable) {
            Logger.d("MusicAdapter", "NotifyItemChanged Error", t)
        }

    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * the layout again.
     */
    class ViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        val musicName: MarqueeTextView = itemView.findViewById(R.id.music_name)
        val musicImage: ImageView = itemView.findViewById(R.id.music_image)
        val clipLayout: View = itemView.findViewById(R.id.music_clip_layout)
        val musicClip: ImageView = itemView.findViewById(R.id.music_clip)
        val prepareProgress: ProgressBar = itemView.findViewById(R.id.music_prepare)
    }

    companion object {
        private const val TAG = "MusicAdapter"
    }
}
