/*
 * Reference-counts TimelineControllers per resource path, holding each one only weakly. put
 * registers a controller with count 1, acquire increments the count and returns the controller,
 * and release decrements it, destroying the timeline and removing the entry when the last holder
 * releases.
 */
package com.ai.material.videoeditor3.timeline

import java.lang.ref.WeakReference

object TimelineControllerCache {
    data class CacheItem(
        val timelineController: WeakReference<TimelineController>,
        var count: Int
    )

    var cache = HashMap<String, CacheItem>()

    /**
     * 检查草稿是否已经缓存
     */
    fun isCached(resPath: String): Boolean {
        if (cache.containsKey(resPath)) {
            if (cache[resPath]?.timelineController?.get() != null) {
                return true
            }
        }
        return false
    }

    fun release(resPath: String) {
        // Returns early when the controller has been collected, which leaves that entry in the
        // map.
        if (!isCached(resPath)) {
            return
        }
        cache[resPath]?.apply {
            if (this.count == 1) {
                timelineController.get()?.destroyTimeline()
                cache.remove(resPath)
            } else {
                count -= 1
            }
        }
    }

    fun put(resPath: String, controller: TimelineController) {
        // Replaces any existing entry for the path, resetting its count to 1.
        cache[resPath] = CacheItem(WeakReference(controller), 1)
    }

    fun acquire(resPath: String): TimelineController? {
        cache[resPath]?.apply {
            count += 1
            return timelineController.get()
        }
        return null
    }

}
