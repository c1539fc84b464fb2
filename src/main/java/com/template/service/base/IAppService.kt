/*
 * Declares the app configuration values that implementations supply: a boolean flag, the
 * configured country, package name and app name.
 */
package com.template.service.base

import androidx.annotation.Keep

/**
 * App参数配置服务接口
 */
@Keep
interface IAppService {

    fun isBiugolite(): Boolean

    /**
     * 获取配置国家
     *
     * @return 配置国家
     */
    fun getCountry(): String

    /**
     * 包名
     */
    fun pkgName(): String

    /**
     * 应用名称
     */
    fun appName(): String
}
