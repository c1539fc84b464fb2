package com.dralavo.templatemaker.bean

import com.google.gson.annotations.SerializedName

/**
 * 分类列表实体类
 */
data class GetEffectCateRsp(
    @SerializedName("data")
    var data: ArrayList<EffectCate>? = null
)
