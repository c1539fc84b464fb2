/*
 * Gson model for the category list; a null data becomes an empty result.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report

import com.ai.material.pro.bean.EffectCategory
import com.google.gson.annotations.SerializedName

data class GetEffectCategoryRsp (
    @SerializedName("data")
    var data: ArrayList<EffectCategory>? = null
)
