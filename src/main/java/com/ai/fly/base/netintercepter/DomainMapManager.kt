/*
 * Keeps an in-memory list of source-to-target domain mappings loaded from the "domain_map"
 * AppConfig entry, which the retry interceptors query to swap a failing host. Every read and
 * replacement of the list happens under a lock on the list itself, so a lookup sees either the
 * whole old set or the whole new one.
 */
package com.ai.fly.base.netintercepter

import app.key.KeyChangeListener
import com.google.gson.internal.LinkedTreeMap
import tv.athena.config.manager.AppConfig

object DomainMapManager {

    private val domainMappings = ArrayList<DomainMapping>()

    fun registerListener() {
        // 从 AppConfig 获取列表
        loadDomainMap()
        // 注册变化
        AppConfig.addListener("domain_map", DomainMapChangeListener())
    }

    private fun loadDomainMap() {
        // 从 AppConfig 中设置 domainMap
        AppConfig.getConfig("domain_map", ArrayList::class.java)?.let {
            // An empty config list returns here and leaves previously loaded mappings in place.
            if (it.isEmpty()) {
                return
            }
            val list = it as ArrayList<LinkedTreeMap<String, String>>

            // Each entry is a map whose first key is the source domain and whose value under that
            // key is the target, so {"a.com": "b.com"} becomes DomainMapping("a.com", "b.com").
            list.map { map ->
                val sourceSet = map.keys.first()
                val target = map[sourceSet]
                DomainMapping(
                    sourceSet,
                    target
                )
            }.let { result ->
                synchronized(domainMappings) {
                    domainMappings.clear()
                    domainMappings.addAll(result)
                }
            }
        }
    }

    private class DomainMapChangeListener : KeyChangeListener {
        override fun keyChanged(valuse: String) {
            // 调用方法，实现响应变化
            DomainMapManager.loadDomainMap()
            AppConfig.removeListener("domain_map", this)
        }
    }

    /**
     * Returns the target of the first mapping whose source equals the host exactly, case included,
     * skipping null or blank targets; returns null when nothing matches.
     */
    fun findTargetDomain(preDomainStr: String): String? {
        val preDomain = synchronized(domainMappings) {
            domainMappings.firstOrNull { it.preDomain.equals(preDomainStr, false) && !it.targetDomain.isNullOrBlank() }
        }
        return preDomain?.targetDomain
    }

}
