/*
 * Process-wide registry of JS API modules, keyed by moduleName and backed by a ConcurrentHashMap.
 */
package webview.bridge

import com.obdelia.webview.api.IJsApiModule
import java.util.concurrent.ConcurrentHashMap

/**
 * js模块注册
 */
object JsModuleRegistry {

    private var modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()

    fun register(iApiModule: IJsApiModule) {
        // Any earlier module under the same name is removed and released before the new one is
        // stored.
        modules.remove(iApiModule.moduleName())?.release()
        modules[iApiModule.moduleName()] = iApiModule
    }

    fun getModules(): Map<String, IJsApiModule> = modules
}
