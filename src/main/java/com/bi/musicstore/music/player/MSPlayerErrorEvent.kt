/*
 * Bus message carrying a player error code (-93 for play() exceptions) and the track concerned.
 */
package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import tv.athena.core.sly.SlyMessage

class MSPlayerErrorEvent(val code: Int,
                         val musicPath: String?,
                         val musicItem: MusicItem?) : SlyMessage
