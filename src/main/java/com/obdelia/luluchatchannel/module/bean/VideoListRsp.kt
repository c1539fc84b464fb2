/*
 * One page of VideoBean results from the list reply, with nextid.
 */
package com.obdelia.luluchatchannel.module.bean

import androidx.annotation.Keep

@Keep
data class VideoListRsp(
    var list: List<VideoBean>? = null,
    var nextid: Int = 0
)
