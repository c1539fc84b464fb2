/*
 * Holds the settings for placing one effect over a background video: its directory and inputs, its
 * center, width and aspect (each defaulting to 0.5), the background video's size and duration, UI
 * info, and two transform records. matrixTransformJson turns the inner and outer transforms into
 * one JSON string, but only when both are set.
 */
package com.ai.material.pro.bean

import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import org.json.JSONArray
import org.json.JSONObject

class EffectWrapper {
    var effectDir: String? = null
    var ofVersion: String? = null
    var skyEffectTrackId: String? = ""
    var positionFixed: Boolean = false
    var skyInputPath: String? = null
    var skyInputNames: Array<String>? = null
    var innerTransformInfo: TransformInfo? = null
    var outerTransformInfo: TransformInfo? = null
    var effectCenterX: Float = 0.5f
    var effectCenterY: Float = 0.5f
    var effectWidth: Float = 0.5f
    var effectAspect: Float = 0.5f
    var bgVideoWidth: Int = 0
    var bgVideoHeight: Int = 0
    var bgVideoDuration: Int = 0
    var uiInfoConf: UIInfoConf? = null
    var editable = false

    /**
     * Returns null unless both transforms are set. Otherwise it builds an object with fixed "id"
     * 20 and "type" 0, plus "inner" and "outer" arrays in the order x, y, scale, rotate. For
     * example, inner x=1, y=2, scale=1.5, rotate=90 becomes "inner":[1,2,1.5,90].
     */
    fun matrixTransformJson(): String? {
        innerTransformInfo?.let { inner ->
            outerTransformInfo?.let { outer ->
                var jsonObject = JSONObject()
                jsonObject.put("id", 20)
                jsonObject.put("type", 0)

                val innerArray = JSONArray()
                innerArray.put(innerTransformInfo?.x)
                innerArray.put(inner.y)
                innerArray.put(inner.scale)
                innerArray.put(inner.rotate)

                val outerArray = JSONArray()
                outerArray.put(outerTransformInfo?.x)
                outerArray.put(outer.y)
                outerArray.put(outer.scale)
                outerArray.put(outer.rotate)

                jsonObject.put("inner", innerArray)
                jsonObject.put("outer", outerArray)
                return jsonObject.toString()
            }
        }
        return null
    }

    /**
     * type is either OUTER (0) or INNER (1) and defaults to OUTER. matrixTransformJson does not
     * read it; placement follows which EffectWrapper field holds the record.
     */
    class TransformInfo {
        // 类型非内即外
        var type: Int = OUTER
        var x: Float = 0f
        var y: Float = 0f
        var rotate: Float = 0f
        var scale: Float = 0f

        companion object {
            const val OUTER = 0
            const val INNER = 1
        }
    }

}
