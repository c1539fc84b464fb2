/*
 * Lists local music items that can be uploaded and keeps each row's play icon in step with the
 * audio player. The adapter subscribes to Sly when it is created and needs onDestroy() to
 * unsubscribe. Player state-change and error events go to changePlayState(), which resets every
 * other item to NORMAL and refreshes only the rows whose state changed. togglePlayState() sets the
 * item's state before it starts or stops MSAudioPlayer, and convert() draws the name, the duration
 * and the cover state from the item.
 */
package com.bi.musicstore.music.ui.adapter

import com.bi.musicstore.R
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.toast.ToastUtil

internal class LocalMusicUploadAdapter : BaseQuickAdapter<MusicItem, BaseViewHolder>(R.layout.music_store_item_upload) {
    init {
        Sly.subscribe(this)
    }

    /**
     * Items other than musicItem that are not NORMAL are reset and collected, and musicItem is
     * always added so that its own row redraws too. A null musicItem resets every item.
     */
    private fun changePlayState(musicItem: MusicItem?) {
        val tmp = ArrayList<MusicItem>()
        data.forEach {
            if (musicItem == null || musicItem.id != it.id) {
                if (it.playState != MusicStoreAPI.PlayState.NORMAL) {
                    it.playState = MusicStoreAPI.PlayState.NORMAL
                    tmp.add(it)
                }
            }
        }
        musicItem?.let {
            tmp.add(it)
        }
        notifyPlayStateChanged(tmp)
    }

    private fun notifyPlayStateChanged(data: List<MusicItem>) {
        // Loop positions include header rows, so headerLayoutCount is subtracted to index data. A
        // position is refreshed when its item id matches any changed item, and failures of
        // notifyItemChanged are printed instead of thrown.
        for (position in headerLayoutCount until itemCount) {
            this.data.getOrNull(position - headerLayoutCount)?.let { musicItem ->
                data.forEach {
                    if (it.id == musicItem.id) {
                        try {
                            notifyItemChanged(position)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
    }

    fun onDestroy() {
        Sly.unSubscribe(this)
    }

    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent) {
        event.musicItem?.playState = MusicStoreAPI.PlayState.NORMAL
        changePlayState(event.musicItem)
        event.musicItem?.let {
            // The failure toast appears only when the failed item belongs to this adapter's list.
            if (data.contains(it)) {
                ToastUtil.showResMessage(R.string.music_store_play_failed)
            }
        }
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent) {
        changePlayState(event.musicItem)
    }

    fun togglePlayState(musicItem: MusicItem) {
        if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
            musicItem.playState = MusicStoreAPI.PlayState.STOP
            MSAudioPlayer.stop()
        } else {
            musicItem.playState = MusicStoreAPI.PlayState.PLAY
            MSAudioPlayer.play(musicItem.musicPath, musicItem)
        }
    }

    override fun convert(helper: BaseViewHolder, item: MusicItem) {
        helper.setText(R.id.music_name, item.name)
        helper.setText(R.id.music_time, MusicStoreUtils.formatTimeText(item.musicDuration))
        helper.setVisible(R.id.providedTv, false)
        helper.addOnClickListener(R.id.uploadBt)
        helper.getView<MusicCoverLayout>(R.id.music_cover_container)?.changeState(item.imgUrl, item.prepareState, item.playState)
    }
}
