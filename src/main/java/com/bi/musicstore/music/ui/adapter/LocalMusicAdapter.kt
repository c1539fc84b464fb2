/*
 * Shows the device's music list, with playback, clipping and returning a track to the hosting
 * activity. Row taps toggle MSAudioPlayer, and the player's Sly events then reset the play state
 * of every other row and redraw only the rows that changed. The use button either clips the track
 * with MyMusicCropper behind a progress dialog or returns it at once. The cropper and the dialog
 * are shared fields, set during a clip and read by its callbacks and by cancel. The adapter
 * subscribes to Sly when built, so onDestroy must be called to unsubscribe and cancel any running
 * clip.
 */
package com.bi.musicstore.music.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.MSBaseActivity
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalsaza.api.process.ConcatListener
import app.log.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.common.FileUtils
import tv.athena.util.toast.ToastUtil

/**
 * Built only from an MSBaseActivity, because results go back through its returnResult.
 */
class LocalMusicAdapter(private val activity: MSBaseActivity, private val onMusicClipListener: OnMusicClipListener) : BaseQuickAdapter<MusicItem, LocalMusicAdapter.MusicViewHolder>(R.layout.music_store_item_music) {
    /**
     * Holds the cropper only while a clip runs; it is nulled on success or error, so a later
     * cancel does nothing.
     */
    private var musicCropper: MyMusicCropper? = null
    private var progressDialog: MSProgressDialog? = null

    override fun convert(holder: MusicViewHolder, item: MusicItem) {
        holder.nameTv.text = item.name
        holder.musicDuration.text = MusicStoreUtils.formatTimeText(item.musicDuration);
        holder.providerTv.visibility = View.GONE

        // Clip and bottom controls show only after playback has started (PLAY or STOP); NORMAL and
        // any other state hide them.
        when (item.playState) {
            MusicStoreAPI.PlayState.PLAY, MusicStoreAPI.PlayState.STOP -> {
                holder.bottomLayout.visibility = View.VISIBLE
                holder.clipBtn.visibility = View.VISIBLE
            }
            else -> {
                holder.bottomLayout.visibility = View.GONE
                holder.clipBtn.visibility = View.GONE
            }
        }

        holder.contentView.changeState(item.imgUrl, item.prepareState, item.playState)
        // Listeners are set again on every bind, so each one captures the item now shown in this
        // recycled row.
        holder.actionBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                interceptUseMusic(item)
            }
        })
        holder.clipBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Playback is stopped before clipping only if the file still exists on disk.
                if (MusicStoreAPI.PlayState.PLAY == item.playState && FileUtils.isFileExists(item.musicPath)) {
                    stopMusic(item)
                }
                onMusicClipListener.onClipClick(item)
            }
        })
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                togglePlayState(item)
            }
        })
    }

    /**
     * Resets every row other than item that is not NORMAL, and collects them with item so only
     * these rows redraw; a null item resets them all. The item's own state is taken as already set
     * by the caller.
     */
    private fun changePlayState(item: MusicItem?) {
        val data = ArrayList<MusicItem>()
        this.data.forEach { currItem ->
            if (item == null || item.id != currItem.id) {
                if (currItem.playState != MusicStoreAPI.PlayState.NORMAL) {
                    currItem.playState = MusicStoreAPI.PlayState.NORMAL
                    data.add(currItem)
                }
            }
        }
        item?.let { data.add(item) }

        notifyPlayStateChanged(data)
    }

    private fun notifyPlayStateChanged(itemList: List<MusicItem>) {
        // Adapter positions include header rows, so data index = position - headerLayoutCount;
        // with one header, data[0] sits at position 1. getOrNull skips positions past the data,
        // such as footers.
        for (i in headerLayoutCount until itemCount) {
            val item = data.getOrNull(i - headerLayoutCount)
            item?.let {
                itemList.forEach { currItem ->
                    if (currItem.id == item.id) {
                        try {
                            notifyItemChanged(i)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    internal fun hideProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * The dialog is built once and reused. Cancelling it stops a running clip.
     */
    private fun showProgressDialog() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (progressDialog == null) {
            progressDialog = MSProgressDialog(activity).apply {
                setMessage(context.getString(R.string.music_store_loading))
                setCanceledOnTouchOutside(false)
                setOnCancelListener { musicCropper?.cancel() }
            }
        }
        progressDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Only the model changes here and no row is redrawn; rows refresh through stopMusic or the
     * player event handlers.
     */
    private fun togglePlayState(item: MusicItem) {
        if (MusicStoreAPI.PlayState.PLAY == item.playState) {
            item.playState = MusicStoreAPI.PlayState.STOP
            MSAudioPlayer.stop()
        } else {
            item.playState = MusicStoreAPI.PlayState.PLAY
            //播放音乐
            MSAudioPlayer.play(item.musicPath, item)
        }
    }

    private fun stopMusic(item: MusicItem) {
        if (MusicStoreAPI.PlayState.PLAY == item.playState) {
            item.playState = MusicStoreAPI.PlayState.STOP
            MSAudioPlayer.stop()
            notifyDataSetChanged()
        }
    }

    internal fun useMusic(item: MusicItem) {
        MSAudioPlayer.apply {
            stop()
            // Returns start 0 and the file duration divided by 1000. A null musicPath throws.
            activity.returnResult(item, 0, getDuration(item.musicPath!!) / 1000)
        }
    }

    @SuppressLint("CheckResult")
    private fun startCrop(item: MusicItem, filePath: String, start: Int, end: Int) {
        musicCropper = MyMusicCropper()
        // The callbacks post their UI work with runOnUiThread, so they may run on another thread.
        musicCropper?.setMediaListener(object : ConcatListener {
            override fun onEnd() {
                musicCropper?.release()
                musicCropper = null
                activity.runOnUiThread {
                    hideProgressDialog()
                    useMusic(item)
                }
            }

            override fun onError(errorCode: Int, message: String?) {
                musicCropper?.release()
                musicCropper = null
                Logger.e("LocalMusicAdapter", "onError() called with: p0 = ${errorCode}, p1 = ${message}")
                activity.runOnUiThread {
                    hideProgressDialog()
                    ToastUtil.showResMessage(R.string.music_store_clip_failed)
                }
            }

            override fun onExtraInfo(code: Int, message: String?) {

            }

            override fun onProgress(progress: Float) {
                activity.runOnUiThread {
                    // Progress arrives as a fraction; 0.37 becomes 37.
                    progressDialog?.setProgress((progress * 100).toInt())
                }
            }

        })

        item.musicClipPath = MusicStoreUtils.getCropOutputPath()
        // Start is divided by 1000 and end is passed unchanged; from interceptUseMusic with the
        // default this gives 0f and 20f.
        musicCropper?.startCrop(filePath, (start / 1000).toFloat(), end.toFloat(), item.musicClipPath)
    }

    private fun interceptUseMusic(item: MusicItem) {
        // Clipping is on unless the launch option turns it off
        if ((MSServices.launchOption?.needRealClip ?: true) && (MSServices.launchOption?.clipDurationS
                        ?: 20L) > 0) {
            // Clips when needRealClip is not false and clipDurationS is above zero. A missing
            // launch option counts as true and 20, so it clips; clipDurationS = 0 skips straight
            // to useMusic.
            showProgressDialog()
            val musicPath = item.musicPath
            val start = 0
            val end = MSServices.launchOption?.clipDurationS ?: 20L
            startCrop(item, musicPath!!, start, end.toInt())
        } else {
            useMusic(item)
        }
    }

    /**
     * Pairs with the subscribe in init; without this call the adapter stays registered for player
     * events.
     */
    fun onDestroy() {
        Sly.unSubscribe(this)
        musicCropper?.cancel()
        musicCropper?.release()
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(evt: MSPlayerStateChangedEvent) {
        changePlayState(evt.musicItem)
    }

    @MessageBinding
    fun onMSPlayerErrorEvent(evt: MSPlayerErrorEvent) {
        val item = evt.musicItem
        item?.playState = MusicStoreAPI.PlayState.NORMAL
        changePlayState(item)
        if (item != null && data.contains(item) && !activity.isFinishing && !activity.isDestroyed) {
            ToastUtil.showResMessage(R.string.music_store_play_failed)
        }
    }

    init {
        Sly.subscribe(this)
    }

    /**
     * The !! casts require the row layout to contain every one of these ids; otherwise building
     * the holder throws.
     */
    class MusicViewHolder constructor(view: View) : BaseViewHolder(view) {
        var contentView: MusicCoverLayout = view.findViewById(R.id.music_cover_container)!!
        var nameTv: TextView = view.findViewById(R.id.music_name)!!
        var providerTv: TextView = view.findViewById(R.id.providedTv)!!

        var actionBtn: TextView = view.findViewById(R.id.musicAction)!!
        var clipBtn: ImageView = view.findViewById(R.id.musicClip)!!
        var musicDuration: TextView = view.findViewById(R.id.music_time)!!
        var bottomLayout: View = view.findViewById(R.id.musicBottom)!!
    }
}
