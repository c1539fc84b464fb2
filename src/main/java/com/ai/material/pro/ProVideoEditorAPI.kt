/*
 * Holds the server API and result callback classes registered at startup, and forwards editor
 * launches to ProVideoEditActivity. init must run first, because the lazy getters in VeServicesKt
 * build instances from these classes and return null while they are unset. User input saved by the
 * editor comes back as a Bundle extra in the result Intent.
 */
package com.ai.material.pro

import android.content.Intent
import android.os.Bundle

import com.ai.material.pro.ui.ProVideoEditActivity
import com.ai.material.pro.ui.panel.repo.IProEditorServerApi

/**
 * 高级编辑外部接口
 */
object ProVideoEditorAPI {

    internal var callbackCls: Class<out IProCallback>? = null
    internal var serverApiCls: Class<out IProEditorServerApi>? = null

    /**
     * 初始化
     */
    fun init(
            serverApiCls: Class<out IProEditorServerApi>,
            callbackCls: Class<out IProCallback>
    ) {
        ProVideoEditorAPI.serverApiCls = serverApiCls
        ProVideoEditorAPI.callbackCls = callbackCls
    }

    /**
     * 跳转高级编辑页面
     *
     * @param activityOrFragment 调整高级编辑的Activity或Fragment
     * @param options 调整高级编辑页面的相关参数
     * @param customData 自定的参数，在回调中将原值返回
     * @param requestCode 返回的ActivityResult
     */
    fun startActivityForResult(
            activityOrFragment: Any,
            options: ProVideoOptions,
            customData: Bundle?,
            requestCode: Int
    ) {
        ProVideoEditActivity.startForResult(activityOrFragment, options, customData, requestCode)
    }

    /**
     * 解析由[startActivityForResult]方法请求的回调参见[customData]参数
     * 如果没有该参数或者错误，返回null
     */
    fun parseUserInputData(resultCode: Int, data: Intent?): Bundle? {
        // Reads only this fixed extra key; resultCode is not checked, and a null Intent or a
        // missing extra gives null.
        return data?.getBundleExtra("ProVideoEditActivity.extra_user_input_data")
    }

}
