/*
 * Web view service built on CoreService: initialized with a Context, it manages MarkerTypes
 * modules by instance or by name and opens URLs in a web view, with or without an explicit title.
 */
package mt.service.web

import android.content.Context
import androidx.annotation.Keep
import app.core.CoreService
import app.core.MarkerTypes

@Keep
interface IWebService : CoreService {
    fun init(context: Context)

    fun addModule(module: MarkerTypes)

    fun removeModule(module: MarkerTypes)

    fun removeModuleByName(name: String)

    /**
     * The result is nullable, so callers must handle a name that has no module.
     */
    fun getModule(name: String): MarkerTypes?

    /**
     * 跳转webview，默认有title
     */
    fun gotoWebView(
        context: Context?,
        url: String?,
    )

    /**
     * 跳转webview，有title
     */
    fun gotoWebView(
        context: Context?,
        url: String?,
        title: String?
    )
}
