/*
 * Holds objects in one shared map keyed by string id; put ignores null and keeps any earlier
 * entry.
 */
package com.obdelia.luluchatchannel.playvideo

object ObjectCache {

    private val cache = HashMap<String, Any>()

    fun put(id: String, o: Any?) {
        o?.apply {
            cache[id] = o
        }
    }

    fun get(id: String): Any? {
        return cache[id]
    }

    fun remove(id:String){
        cache.remove(id)
    }

}
