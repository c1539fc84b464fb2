/*
 * Router contract: init with a Context, navigate to a path string, jump by path or URI, and test
 * whether a URL uses the router's scheme. Keys holds the extra names that routed screens read, and
 * PagePath holds the route path strings passed to navigation and jump.
 */
package mt.service.router

import android.content.Context
import androidx.annotation.Keep
import java.net.URI

@Keep
interface IRouterService {
    fun init(context: Context)

    fun navigation(context: Context, path: String)

    /**
     * Unlike navigation, this takes a nullable path and no Context.
     */
    fun jump(path: String?)

    fun jump(uri: URI)

    fun isRouterScheme(context: Context, url: String): Boolean

    @Keep
    interface Keys {
        /**
         * Each constant's prefix names the type of value stored under that key, such as
         * LONG_PUSHID for a Long push id and PARCELABLE_EXTEND for a Parcelable.
         */
        companion object {
            //webview url
            const val STRING_URL = "url"
            //webview title
            const val STRING_TITLE = "title"
            //要关联的视频链接
            const val STRING_VIDEOURL = "videourl"
            //样片id
            const val STRING_BID = "bid"
            //样片业务id
            const val STRING_BIID = "bi_id"
            // 来源的tab
            const val STRING_TIPS = "tips"
            // 跳转类型
            const val INT_FROM = "from"
            //订阅页跳转type bi:BI跳转
            const val STRING_TYPE = "type"
            //样片页的tabtype
            const val STRING_TAB_TYPE = "tabtype"
            //推送id
            const val LONG_PUSHID = "pushId"
            // 默认位置
            const val INT_POSITION = "position"
            // 跳转参数
            const val PARCELABLE_EXTEND = "parcelableExtend"
        }
    }

    /**
     * 路由的path常量字符串表
     */
    @Keep
    interface PagePath {
        /**
         * Each path starts with a module segment, so MaterialEditPath and MaterialTab both sit
         * under /templatelist, and Subscription and SubscriotionGuide both sit under /billing.
         */
        companion object {
            const val MainActivity = "/main/mainActivity"

            const val WebviewPath = "/web/interweb"

            const val ExWebviewPath = "/web/exweb"

            const val PuzzlePreviewActivity = "/puzzle/puzzlePreviewActivity"

            const val SharePath = "/share/sharepath"

            const val Subscription = "/billing/subcription"

            const val MaterialListPath = "/app/clist"

            const val SettingPath = "/app/settingpath"

            const val MaterialEditPath = "/templatelist/domake"

            const val MaterialTab = "/templatelist/tab"

            const val SubscriotionGuide = "/billing/subcriptionGuide"

            const val ThemeTemplate = "/themetemplate/template"
        }
    }
}
