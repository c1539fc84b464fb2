/*
 * Declares the backend calls, each of which hands back its result directly as a FetchResult.
 */
package com.ai.material.pro.ui.panel.repo

import com.ai.material.pro.bean.EffectCategory
import com.ai.material.pro.bean.EffectItem
import com.ai.material.pro.ui.panel.download.FontInfo

interface IProEditorServerApi {

    /**
     * Takes no paging arguments, so the whole category list comes in one result.
     */
    fun fetchAllEffectCategory(): FetchResult<List<EffectCategory>>

    // 按分类获取贴图列表
    fun fetchEffectListByCategory(
        categoryId: String?,
        page: Int,
        pageSize: Int
    ):FetchResult<List<EffectItem>>


    // 按字体名字获取字体信息
    fun getFontByNamesList(fontNameList: String): FetchResult<List<FontInfo>>
}
