/*
 * Holds process-wide runtime settings: the app context, debug and logging flags, package and
 * process names, and whether this is the main process. The setters return the object itself so
 * calls can be chained. sAppContext is lateinit, so getAppContext throws until setAppContext has
 * run, and both NetworkUtils and ProcessorUtils read it.
 */
package tv.athena.util

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object RuntimeInfo {

    lateinit var sAppContext: Context

    @JvmStatic
    fun getAppContext() = sAppContext
    @JvmField
    var isDebug: Boolean = false
    /**
     * Starts empty; ProcessorUtils treats null or empty as unset and reads the name itself.
     */
    @JvmField
    var processName: String? = ""
    @JvmField
    var packageName: String = ""
    @JvmField
    var isLogEnabled: Boolean = true
    @JvmField
    var isMainProcess: Boolean = false

    fun setAppContext(context: Context) = this.apply {
        sAppContext = context
    }

    fun setDebug(debug: Boolean) = this.apply {
        isDebug = debug
    }

    fun setLogEnabled(enabled: Boolean) = this.apply {
        isLogEnabled = enabled
    }

    fun setPackageName(packageName: String) = this.apply {
        this.packageName = packageName
    }

    fun setProcessName(processName: String) = this.apply {
        this.processName = processName
    }

    fun setMainProcess(mainProcess: Boolean) = this.apply {
        isMainProcess = mainProcess
    }
}
