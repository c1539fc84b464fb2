/*
 * Bus message posted when the player finishes preparing the given track.
 */
package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import tv.athena.core.sly.SlyMessage

class MSPlayerPreparedEvent(val musicPath: String?,
                            val musicItem: MusicItem?): SlyMessage
