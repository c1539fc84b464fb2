package com.ai.material.pro

import android.app.Activity

import com.ai.material.pro.bean.ProMaterialPostParam

/**
 * 高级编辑回调接口
 */
interface IProCallback {
    /**
     * 跳转结果页面
     *
     * @param inputBean 保存用户输入参数，可用于二次编辑
     */
    fun gotoResultActivity(activity: Activity, inputBean: ProMaterialPostParam)
}
