/*
 * Network request service whose only operation is initialization with a Context.
 */
package mt.service.http

import android.content.Context
import androidx.annotation.Keep

/**
 * 网络请求服务
 */
@Keep
interface INetworkService {

    fun init(context: Context)

}
