package com.yy.bimodule.resourceselector.resource

import android.app.Activity
import android.content.Intent

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.yy.bimodule.resourceselector.resource.loader.LocalResource

/**
 * Kept so the service interface name stays stable for lookup.
 */
@Keep
interface ResourceSelectorService  {

    /**
     * 打开资源选择器，选择系统中的图片或者视频，并进行一些配置。
     *
     * @param fragment 托管的Fragment
     * @param config 媒体文件选择配置
     * @param requestCode 用来区分不同Case的Code
     */
    fun startForResult(fragment: Fragment, config: ResourceConfig?, requestCode: Int)


    /**
     * 打开资源选择器，选择系统中的图片或者视频，并进行一些配置。
     *
     * @param activity 托管的Activity
     * @param config 媒体文件选择配置
     * @param requestCode 用来区分不同Case的Code
     */
    fun startForResult(activity: Activity, config: ResourceConfig?, requestCode: Int)


    /**
     * 打开资源选择器，选择系统中的图片或者视频，并进行编辑操作。
     *
     * @param fragment  托管的Fragment
     * @param config 预览配置
     * @param requestCode 用来区分不同Case的Code
     */
    fun startCropperForResult(fragment: Fragment, config: ResourceConfig?, requestCode: Int)

    /**
     * 打开资源选择器，选择系统中的图片或者视频，并进行编辑操作。
     *
     * @param activity 托管的Activity
     * @param config 预览配置
     * @param requestCode 用来区分不同Case的Code
     */
    fun startCropperForResult(activity: Activity, config: ResourceConfig?, requestCode: Int)

    /**
     * 解析选择器返回结果
     * @param data 返回结果的Intent
     * @return 选择结果
     */
    fun resolveActivityResult(requestCode: Int, data: Intent?): ArrayList<LocalResource>?


    /**
     * 获取默认的缓存路径
     */
    fun getDefaultSaveRootPath(): String?

    /**
     * 生成url到本地地址
     */
    fun createPath(id: Long, url: String): String
}
