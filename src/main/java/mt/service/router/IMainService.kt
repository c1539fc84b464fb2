/*
 * Launches the main activity; each launch overload adds one argument: an action, then a push id,
 * then a newIntent flag.
 */
package mt.service.router

import android.content.Context
import androidx.annotation.Keep

/**
 * MainActivity 启动
 */
@Keep
interface IMainService {
    fun launch(context: Context?)

    fun launch(context: Context?, action: String?)

    fun launch(context: Context?, action: String?, pushId: Long?)

    fun launch(context: Context?, action: String?, pushId: Long?, newIntent: Boolean)
}
