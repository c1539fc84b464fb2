/*
 * Carries the material, pattern, effect config and local file paths used for a Pro export. Every
 * field is mutable, and all but config may be null.
 */
package com.ai.material.pro.post.bean

data class ProEditExportParam(
    var code: Int? =0,
    //  Pro素材id
    var materialId: String? = null,
    //  Pro动效id
    var patternId: String? = null,
    //  Pro动效配置json
    var config: String = "",
    //  Pro素材最低APP版本号
    var minVersion: String? = null,
    //  Pro素材压缩包下载到本地的路径（解压文件夹路径）
    var proMaterialLocalPath: String? = null,
    //  Pro素材 PUGV 封面合成文件（PSD）
    var proMaterialCoverPath: String? = null,
    //  特效渲染后的视频结果
    var effectResultVideoPath: String? = null
) {

    /**
     * Prints one field per line for logging; null fields show as the text null through string
     * templates.
     */
    override fun toString(): String {
        return "code:$code,\nmaterialId:$materialId,\npatternId:$patternId,\nconfig:$config,\n" +
                "minVersion:$minVersion,\nproMaterialLocalPath:$proMaterialLocalPath,\n" +
                "proMaterialCoverPath:$proMaterialCoverPath,\neffectResultVideoPath:$effectResultVideoPath"
    }

}
