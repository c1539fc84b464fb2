package com.ai.fly.biz.material.edit

import com.bi.basesdk.pojo.MaterialItem
import com.yy.bi.videoeditor.bean.VideoEditOptions

/**
 * Editor of a template made for the SkyMedia engine (sdkEngine 1): the same download and engine
 * fragment as MaterialLocalVideoEditFragment, with the entry to the pro editor shown.
 */
class MaterialLocalVideoEditFragment2 : MaterialLocalVideoEditFragment() {

    companion object {
        const val KEY_MATERIAL_CATE = "key_material_cate"

        @JvmStatic
        fun newInstance(
            materialItem: MaterialItem,
            sourceFrom: Int,
            sendToParams: SystemSendToHelper.SendToParams?,
            materialCate: String?
        ): MaterialLocalVideoEditFragment2 {
            return MaterialLocalVideoEditFragment2().apply {
                arguments = buildArguments(materialItem, sourceFrom, sendToParams).apply {
                    putString(KEY_MATERIAL_CATE, materialCate)
                }
            }
        }
    }

    override fun buildEditOptions(item: MaterialItem): VideoEditOptions {
        return super.buildEditOptions(item).apply {
            showProEditEntry = 1
        }
    }

    /**
     * After a purchase the watermark button follows the new membership.
     */
    fun updateProAndWatermark() {
        updateWatermarkVisibility()
    }
}
