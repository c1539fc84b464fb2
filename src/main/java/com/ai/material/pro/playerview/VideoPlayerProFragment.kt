/*
 * Adds undo-style history to the base player fragment. After the base initTimeline runs, a
 * TimelineRebackList is attached to the timeline. push records the timeline's saved JSON.
 * resetToNext and resetToPrevious pause playback, move the list, then resume.
 */
package com.ai.material.pro.playerview

import com.ai.material.videoeditor3.timeline.TimelineRebackList
import com.ai.material.videoeditor3.ui.playerview.VideoPlayerFragment
import com.yy.bi.videoeditor.pojo.timeline.SkyTimelineJSON
import com.yy.bi.videoeditor.pojo.timeline.TimelineConfig

class VideoPlayerProFragment : VideoPlayerFragment() {
    val rebackList = TimelineRebackList()
    override fun initTimeline(
        json: SkyTimelineJSON?,
        config: TimelineConfig?,
        inputResPath: String
    ) = super.initTimeline(json, config, inputResPath).also {
        rebackList.attach(timeline)
    }

    fun push() {
        rebackList.push(timeline.timeline.saveToJson())
    }
    fun resetToNext() {
        pause()
        rebackList.next()
        resume()
    }
    fun resetToPrevious() {
        pause()
        rebackList.previous()
        resume()
    }
    fun giveupWork() {
        // Moves the list cursor to 0 without pausing or resuming playback, unlike the two reset
        // methods.
        rebackList.setCursor(0)
    }
     override fun onDestroyView() {
        super.onDestroyView()
    }
}
