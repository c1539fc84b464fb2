/*
 * Holds a process-wide ChannelOption and lazily builds a ChannelApi and an EventTracker from the
 * class references it carries, calling newInstance by reflection. setChannelOption must run first,
 * because until then both getters find no option and return null. Each service is created at most
 * once, using double-checked locking on this object's monitor with volatile fields. Later calls to
 * setChannelOption do not replace a service that was already built.
 */
package app.channel2

import android.app.Application
import app.channel.ChannelApi
import com.obdelia.luluchatchannel.service.ChannelOption

object ChannelConfigProvider {

    private var channelOption: ChannelOption? = null

    @Volatile
    private var channelService: ChannelApi? = null

    private var application: Application? = null

    @Volatile
    private var statistic: EventTracker? = null

    /**
     * 获取渠道配置项
     */
    @JvmStatic
    fun getChannelOption(): ChannelOption? = channelOption

    /**
     * 获取渠道服务
     */
    @JvmStatic
    fun getChannelService(): ChannelApi? {
        if (channelService != null) {
            return channelService
        }
        synchronized(this) {
            if (channelService != null) {
                return channelService
            }
            // With no option set, nothing is built and null is returned, so a caller that runs too
            // early gets null rather than an exception.
            channelOption?.let { option ->
                try {
                    channelService =
                        option.channelService.newInstance()
                } catch (e: Exception) {
                    // Any reflection failure is rethrown as RuntimeException and the field stays
                    // null, so the next call tries again.
                    throw RuntimeException("newInstance from ${option.channelService} failed!")
                }
            }
            return channelService
        }
    }

    /**
     * 获取事件统计服务
     */
    @JvmStatic
    fun getStatistic(): EventTracker? {
        if (statistic != null) {
            return statistic
        }
        synchronized(this) {
            if (statistic != null) {
                return statistic
            }
            channelOption?.let { option ->
                try {
                    // statisticClass may be null; then statistic stays null, and every call goes
                    // through the lock and checks again.
                    statistic = option.statisticClass?.newInstance()
                } catch (e: Exception) {
                    throw RuntimeException("newInstance from ${option.statisticClass} failed!")
                }
            }
            return statistic
        }
    }

    /**
     * 设置渠道参数数据结构
     */
    @JvmStatic
    fun setChannelOption(option: ChannelOption) {
        synchronized(this) {
            channelOption = option
        }
    }

    /**
     * get app
     */
    fun getApplication(): Application? = application
}
