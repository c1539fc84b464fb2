/*
 * Two independent helpers built on services found through Axis. reportFailure uploads logs for a
 * one-hour window around now, and getGuidPrefix trims the CommonService guid. Both do nothing or
 * fall back quietly when Axis returns no service.
 */
package face.detect

import android.text.TextUtils
import com.ai.fly.base.service.CommonService
import com.ai.fly.settings.SettingService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo
import tv.athena.core.axis.Axis

/**
 * 制作页失败日志上报
 */
fun reportFailure(type: String?) {
    val netType: Int = NetworkUtils.getNetworkType(RuntimeInfo.getAppContext())
    if (netType == -1) return // 没有网络不上报

    val date = Date()
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    // The window is now minus and plus 1,800,000 ms at minute precision, so 14:10 gives 13:40 to
    // 14:40.
    val start = sdf.format(date.time - 30 * 60_000)
    val end = sdf.format(date.time + 30 * 60_000)

    Axis.getService(SettingService::class.java)?.reportLogToFeedbackSys(
        "#制作页失败日志#$type",
        start,
        end
    )
}

/**
 * guid前6位
 */
fun getGuidPrefix(): String {
    var guid: String? = Axis.getService(CommonService::class.java)?.guid
    // A null or empty guid gives an empty string, and a guid under six characters is returned
    // whole.
    if (!TextUtils.isEmpty(guid)) {
        if (guid!!.length >= 6) {
            guid = guid.substring(0, 6)
        }
    } else {
        guid = ""
    }
    return guid
}
