package com.ai.fly.settings.festival

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import festival.FestivalItem

/**
 * 印度节日数据
 */
@Keep
interface IFestivalService {

    /**
     * 印度节日数据接口
     */
    interface Festival

    /**
     * 节日数据观察者[FestivalItem]
     */
    val festivalLiveData: LiveData<List<FestivalItem>>

    /**
     * 日历校验
     */
    fun checkCalendarAccount(context: Context?): Int

    /**
     * 添加 [festival]
     */
    fun addIndiaFestival(context: Context?, festival: Festival?)

    /**
     * 移除 [festival]
     */
    fun removeIndiaFestival(context: Context?, festival: Festival?)

    /**
     * 节日提示是否开启
     */
    fun indiaFestivalReminderOpen(): Boolean

    /**
     * 设置节日提示开关
     */
    fun setIndiaFestivalReminderOpen(open: Boolean)

    /**
     * 追加 indiaFestival tag
     */
    fun appendIndiaFestivalReminderTag(originActionPath: String): String

    /**
     * 是否是 indiaFestival tag
     */
    fun hasIndiaFestivalReminderTag(actionPath: String): Boolean
}
