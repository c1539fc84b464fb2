package tv.athena.config.manager.data

import java.io.Serializable

/**
 * Config of one bssCode as the server sends it, also written to the local cache.
 */
class ConfigResponse() : Serializable {
    var result: Int = 0
    var configs: MutableMap<String, String> = HashMap()
    var deletes: List<String>? = null
    var extendInfo: String? = ""
    var bssCode: String = ""
    var bssMode: String = "all"
    var bssVersion: Long = 0L

    /** Copies other, with its own copy of the configs map. */
    constructor(other: ConfigResponse) : this() {
        result = other.result
        configs = HashMap(other.configs)
        deletes = other.deletes
        extendInfo = other.extendInfo
        bssCode = other.bssCode
        bssMode = other.bssMode
        bssVersion = other.bssVersion
    }
}
