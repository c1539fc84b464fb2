package com.dralavo.venus

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.UiThread
import com.dralavo.venus.bean.VenusModelBean
import java.util.HashMap

/**
 * Venus资源管理服务接口.
 */
@Keep
interface VenusResourceService {

    /**
     * 初始化
     */
    @UiThread
    fun init(context: Context)

    /**
     * 释放.
     */
    @UiThread
    fun onDestroy()

    /** 注册模型加载回调 [VenusLoadListener]  */
    @UiThread
    fun register(listener: VenusLoadListener?)

    /** 取消注册模型加载回调  */
    @UiThread
    fun unRegister(listener: VenusLoadListener?)

    /**
     * 获取模型SO的指定名字[libNames]，若没有存在则进行下载，否者就直接回调成功.
     *
     * @param libNames 当前进程既定的模型SO race名字, 如: libvenushair
     */
    @UiThread
    fun startLoad(vararg libNames: String)

    /**
     * 获取模型SO的指定名字[libNames]，若没有存在则进行下载，否者就直接回调成功.
     *
     * @param libNames 当前进程既定的模型SO race名字, 如: libvenushair
     */
    @UiThread
    fun preLoad(vararg libNames: String)

    /**
     * 返回加载完毕的模型SO的指定名字[libName]，若没有存在则空.
     *
     * @param libName 当前进程既定的模型SO race名字, 如: libvenushair
     * @return 返回列表
     */
    @UiThread
    fun getVenusModelHadLoad(libName: String): Array<String>?

    /**
     * 返回加载完毕的模型SO的指定名字[libNames]，若不所有都存在则为空.
     *
     *
     * @param libNames 当前进程既定的模型SO race名字, 如: libvenushair
     * @return 返回列表
     */
    @UiThread
    fun getVenusModelHadLoadList(vararg libNames: String): HashMap<String, Array<String>>

    /**
     * 是否返回加载完毕的模型SO的指定名字[libNames]
     *
     * @param libNames 当前进程既定的模型SO race名字, 如: libvenushair
     * @return 是否加载成功
     */
    fun isHadLoadListSuccess(vararg libNames: String): Boolean

    /**
     * 获取指定race的模型描述bean
     *
     * @param libName 当前进程既定的模型SO race名字, 如: libvenushair
     */
    @UiThread
    fun getVenusModelBean(libName: String): VenusModelBean?

}
