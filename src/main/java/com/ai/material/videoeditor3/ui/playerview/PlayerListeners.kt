/*
 * Groups the player's outward callback contracts under one outer interface that has no members of
 * its own. PlayerEventListener covers timeline setup, filter lookup and reload, and video export
 * with cancellation. PlayerSurfaceListener toggles playback controls and the watermark button.
 * PlayerTrackListener exposes track counts, durations, appending and removal. None of these
 * interfaces carries state or default bodies, so every behavior, including what a null argument or
 * return means, rests with the implementer.
 */
package com.ai.material.videoeditor3.ui.playerview

import android.view.View
import com.ai.material.videoeditor3.ui.collector.Modification
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.yy.bi.videoeditor.pojo.timeline.SkyTimelineJSON
import com.yy.bi.videoeditor.pojo.timeline.TimelineConfig
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import com.yy.skymedia.SkyAudioTrack
import com.yy.skymedia.SkyEffect
import com.yy.skymedia.SkyEffectDescriptor
import com.yy.skymedia.SkyEncodingParams
import com.yy.skymedia.SkyTrack
import com.yy.skymedia.SkyVideoTrack
import export.ExportCallback
import java.io.File

/**
 * 播放器事件监听接口封装
 * 包含了播放器对外相关的回调接口集合，如：
 * PlayerEventListener
 *
 */
@Suppress("unused")
interface PlayerListeners {

    /**
     * 播放器事件监听
     */
    interface PlayerEventListener {
        val currentTimeMs: Long
        val timeLineDurationMs: Long

        /**
         * Timeline JSON and config may be null, but the input resource path is always required.
         */
        fun initTimeline(resourcePath: SkyTimelineJSON?, timelineConfig: TimelineConfig?, inputResPath: String)
        fun addFilter(descriptor: SkyEffectDescriptor?): SkyEffect?
        fun findFilterByName(effectName: String?): SkyEffect?
        fun removeFilter(effect: SkyEffect?)
        fun reloadFilterByNames(mo: Modification, modificationCollector: ModificationCollector, effectConf: Map<String, UIInfoConf>?)
        fun reloadSkyResByNames(mo: Modification)
        /**
         * Unlike VideoPlayerViewModel.exportVideo, no timeline is passed here, so the timeline to
         * export comes from the implementer's side.
         */
        fun exportVideo(file: File, encodingParams: SkyEncodingParams, isMuxOriginAudio: Boolean, listener: ExportCallback?)
        fun cancelExport()

        class Holder
    }

    /**
     * 播放器 Surface 状态变化监听
     */
    interface PlayerSurfaceListener {
        fun setEnablePlayButton(enable: Boolean)
        fun setEnableTouchToPause(enable: Boolean)
        fun setWatermarkBtnVisible(visible: Boolean, listener: View.OnClickListener?)
    }

    /**
     * 多轨混音回调
     */
    interface PlayerTrackListener {
        /**
         * A nullable array, while numberOfTracks returns a plain Int count.
         */
        val tracks: Array<SkyTrack>?
        val videoDurationMs: Long
        val audioDurationMs: Long

        fun numberOfTracks(): Int
        fun appendAudioTrack(): SkyAudioTrack?
        fun appendVideoTrack(): SkyVideoTrack?
        fun findTrackByName(name: String): SkyTrack?
        fun removeTrack(track: SkyTrack)
    }

}
