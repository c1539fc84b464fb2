/*
 * Holds one effect's placement against a design draft's width, height and duration, plus its inner
 * and outer transforms. matrixTransformJson turns the two TransformInfo values into one JSON
 * string, so both must be set before it is called or it returns null.
 */
package com.dralavo.templatemaker.bean

import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import org.json.JSONArray
import org.json.JSONObject

/**
 * 特效实体类
 */
class EffectWrapper {
    /** 设计稿宽*/
    var bgVideoWidth = 0
    /** 设计稿高*/
    var bgVideoHeight = 0
    /** 设计稿时长*/
    var bgVideoDuration = 0
    var effectCenterX = 0.5f
    var effectCenterY = 0.5f
    var effectWidth = 0.5f
    var effectAspect = 0.5f
    /** 0: ofVersion 大版本号 */
    var ofVersion: String? = null
    /** 是否可拉伸 0：可拉伸，1：不可拉伸*/
    var positionFixed = false
    var uiInfoConf: UIInfoConf? = null
    var ymrFilterType = 0
    var effectId = 0
    var effectDir: String? = null

    /**
     *  "transform_info": [
     *             {
     *                 "rotate": 0,
     *                 "scale": -7.25,
     *                 "type": 0, 0：外矩阵，1：内矩阵
     *                 "x": 0,
     *                 "y": 0
     *             },
     *             {
     *                 "rotate": 1,
     *                 "scale": -2.25,
     *                 "type": 1, 0：外矩阵，1：内矩阵
     *                 "x": 1,
     *                 "y": 1.62
     *             }
     *         ]
     */
    var innerTransformInfo: TransformInfo? = null
    var outerTransformInfo: TransformInfo? = null

    fun matrixTransformJson(): String? {
        // Both transforms are required; if either is missing, no partial matrix is built.
        if (innerTransformInfo == null || outerTransformInfo == null) return null
        val matrixJson = JSONObject()
        matrixJson.put("id", 20)
        matrixJson.put("type", 0)

        // Each array holds x, y, scale, rotate in that order, and TransformInfo.type is not
        // written. With the inner sample above, inner becomes 0, 0, -7.25, 0.
        val innerJson =  JSONArray()
        val outerJson =  JSONArray()
        innerJson.put(innerTransformInfo?.x)
        innerJson.put(innerTransformInfo?.y)
        innerJson.put(innerTransformInfo?.scale)
        innerJson.put(innerTransformInfo?.rotate)

        outerJson.put(outerTransformInfo?.x)
        outerJson.put(outerTransformInfo?.y)
        outerJson.put(outerTransformInfo?.scale)
        outerJson.put(outerTransformInfo?.rotate)

        matrixJson.put("inner", innerJson)
        matrixJson.put("outer", outerJson)
        return matrixJson.toString()
    }

    /**
     * One transform record whose type is meant to hold OUTER or INNER. matrixTransformJson picks
     * inner or outer by which field holds the record, not by its type.
     */
    class TransformInfo {
        var type = 0
        var rotate = 0f
        var scale = 0f
        var x = 0f
        var y = 0f

        companion object {
            const val OUTER = 0
            const val INNER = 1
        }
    }
}
