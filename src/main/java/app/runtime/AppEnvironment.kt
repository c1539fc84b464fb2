package app.runtime

import android.content.Context

/**
 * App 环境信息。
 */
interface AppEnvironment {

    /**
     * 获取 App 全局 Context。
     */
    fun getContext(): Context

    /**
     * app的编译时间
     */
    fun getBuildTime(): Long

    /**
     * App 当前运行环境是否为 Debug 模式。
     *
     * @return Debug 模式返回 true，否则返回 false
     */
    fun isDebug(): Boolean

    object EmptyHolder

    class Bootstrap
}
