package com.ai.fly.biz.material.edit.localvideoedit

import java.util.concurrent.ConcurrentHashMap

/**
 * Resources the template editor keeps in memory while it is open (keyed by resource path); the
 * editor screen clears them when it is destroyed.
 */
class ResourceCacheManager private constructor() {
    private val cache = ConcurrentHashMap<String, Any>()

    fun clear() {
        cache.clear()
    }

    companion object {
        val instance: ResourceCacheManager by lazy { ResourceCacheManager() }
    }
}
