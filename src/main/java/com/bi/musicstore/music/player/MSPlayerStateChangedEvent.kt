/*
 * Bus message carrying a new PLAY_STATE value and the track current at that moment.
 */
package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import tv.athena.core.sly.SlyMessage

class MSPlayerStateChangedEvent(val playerState: Int, val musicPath: String?,
                                val musicItem: MusicItem?): SlyMessage
