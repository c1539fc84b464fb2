/*
 * Declares URL downloading set up by newInstance with a context: start, cancel, cache checks,
 * proxy URL mapping and release.
 */
package mt.service.billing

import android.content.Context
import androidx.annotation.Keep
import billingsupport.DownloadListener

@Keep
interface IBillingDownloadService {
    fun newInstance(context: Context)

    fun startDownload(url: String, downloadListener: DownloadListener?)

    fun cancelDownload(url: String)

    fun getProxyUrl(url: String): String

    fun release()

    fun isCached(url: String): Boolean
}
