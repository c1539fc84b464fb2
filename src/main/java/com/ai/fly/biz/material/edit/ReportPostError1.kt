/*
 * A function object that ignores its string argument and probes the videoPath given at
 * construction, throwing when the probe yields no media info.
 */
package com.ai.fly.biz.material.edit

import com.ai.fly.utils.VideoInfoHelper
import com.ai.fly.utils.VideoMediaInfo

private class ReportPostError1(
    private val videoPath: String?
) : (String) -> VideoMediaInfo {

    override fun invoke(p1: String): VideoMediaInfo {
        val videoMediaInfo = VideoInfoHelper.probeVideoInfo(videoPath)
        if (videoMediaInfo == null) {
            throw Exception("videoMediaInfo is null")
        }

        return videoMediaInfo
    }

}
