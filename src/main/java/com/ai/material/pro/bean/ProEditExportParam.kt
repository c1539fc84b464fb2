/*
 * Data class that carries an exported material's result code, ids, config and local file paths.
 * ProMaterialPostParam's secondary constructor copies its fields, apart from code.
 */
package com.ai.material.pro.bean

/**
 * 选中特效后，编辑页面需要的参数
 */
data class ProEditExportParam(
    var code: Int? = 0,
    /**
     * 素材ID
     */
    var materialId: String? = null,
    var patternId: String? = null,
    var config: String = "", // 素材配置信息
    var minVersion: String? = null, // 最小版本
    var proMaterialLocalPath: String? = null, // 导出素材的包的本地路径
    var proMaterialCoverPath: String? = null, // 导出素材的封面的本地路径
    var effectResultVideoPath: String? = null, // 效果视频
) {
    /**
     * Replaces the data-class format with one "name:value" pair per line, and null fields print as
     * "null".
     */
    override fun toString(): String {
        return "code:$code,\n" +
                "materialId:$materialId,\n" +
                "patternId:$patternId,\n" +
                "config:$config,\n" +
                "minVersion:$minVersion,\n" +
                "proMaterialLocalPath:$proMaterialLocalPath,\n" +
                "proMaterialCoverPath:$proMaterialCoverPath,\n" +
                "effectResultVideoPath:$effectResultVideoPath"
    }
}
