/*
 * Callback for a clip action, receiving the music item that was clicked.
 */
package com.bi.musicstore.music.ui.adapter

import com.bi.musicstore.music.MusicItem

interface OnMusicClipListener {
    fun onClipClick(musicItem: MusicItem)
}
