/*
 * Serializable parameters for posting an exported material. The fields match ProEditExportParam,
 * except that materialId is renamed bid and code is left out. bid is never null and falls back to
 * "-1".
 */
package com.ai.material.pro.bean

import java.io.Serializable

data class ProMaterialPostParam(
    var bid: String = "-1", // 业务材料标记ID
    var patternId: String? = null,
    var config: String = "", // 配置
    var minVersion: String? = null, // 最小版本
    var proMaterialLocalPath: String? = null, // 模板的本地路径
    var proMaterialCoverPath: String? = null, // 模板封面本地路径
    var effectResultVideoPath: String? = null, // 效果视频
) : Serializable {

    /**
     * Copies each field one-to-one. A null materialId becomes "-1", the same as the default, so
     * materialId = null gives bid "-1" and materialId "42" gives bid "42".
     */
    constructor(param: ProEditExportParam) : this(
        bid = param.materialId ?: "-1",
        patternId = param.patternId,
        config = param.config,
        minVersion = param.minVersion,
        proMaterialLocalPath = param.proMaterialLocalPath,
        proMaterialCoverPath = param.proMaterialCoverPath,
        effectResultVideoPath = param.effectResultVideoPath
    )

    /**
     * Prints every field in constructor order inside "ProMaterialPostParam(...)", with null values
     * shown as "null".
     */
    override fun toString(): String {
        return "ProMaterialPostParam(bid=$bid, patternId=$patternId, config=$config, minVersion=$minVersion," +
                " proMaterialLocalPath=$proMaterialLocalPath, proMaterialCoverPath=$proMaterialCoverPath," +
                " effectResultVideoPath=$effectResultVideoPath)"
    }
}
