package com.ai.material.videoeditor3.ui.playerview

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
        /**
         * An empty nested class with no members.
         */
        class Holder
    }

    /**
     * 播放器 Surface 状态变化监听
     */
    interface PlayerSurfaceListener

    /**
     * 多轨混音回调
     */
    interface PlayerTrackListener

}
