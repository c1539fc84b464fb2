/*
 * Base Android application that drives startup: attachBaseContext fills RuntimeInfo, starts the
 * crash service and, when the subclass enables it, installs MultiDex. Later, onCreate configures
 * logging and schedules delayTask five seconds on, but only in the process whose name equals the
 * package name. Subclasses supply the crash id, the MultiDex switch, the debug flag and the
 * deferred work, and may override the open hooks. Log2 output is routed to Logger through the
 * nested LogAdapter.
 */
package tv.athena.platform

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import app.cache.CacheDirectories
import app.log2.Log2
import app.log2.LogSink
import logging.LogLevel
import app.log.Logger
import tv.athena.core.axis.Axis
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.platform.multidex.LoadDexHelper
import tv.athena.util.ProcessorUtils
import tv.athena.util.RuntimeInfo

/**
 * application to set some special flags like
 * crash , log , runtime, dexloader
 *
 */
abstract class BaseApplication : Application() {

    /**
     * The no-argument Handler binds to the looper of the thread constructing the application, and
     * delayTask is posted back onto it.
     */
    private val mHandler = Handler()
    private val delayTime: Long = 5000

    abstract fun crashAppId(): String
    abstract fun enableMultiDex(): Boolean
    abstract fun isDebugger(): Boolean
    abstract fun delayTask()

    fun initRuntimeInfo() {
        // setMainProcess compares values already stored on RuntimeInfo, so the package and process
        // names must be set earlier in this chain. An unknown process name becomes an empty
        // string, which does not match the package name.
        RuntimeInfo.setAppContext(this)
            .setPackageName(packageName)
            .setProcessName(ProcessorUtils.getProcessName() ?: "")
            .setDebug(isDebugger())
            .setMainProcess(TextUtils.equals(RuntimeInfo.packageName, RuntimeInfo.processName))
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Order matters here: runtime info first, then the crash service, then MultiDex, all
        // before onCreate.
        initRuntimeInfo()
        initCrash()
        if (enableMultiDex()) {
            // Below API 21 in the package-named process this may block until the load-dex activity
            // reports back.
            LoadDexHelper.installMultiDex(this, base, getMultiDexActivity(), getMultiDexProcess())
        }
    }

    open fun getMultiDexActivity(): Class<*> {
        return LoadDexActivity::class.java
    }

    open fun initCrash() {
        val crashService = Axis.getService(ICrashService::class.java)
        // If no crash service is registered, this step is skipped.
        crashService?.start(crashAppId(), "")
    }

    open fun initSdk() {
    }

    open fun initService() {
        if (userLogDefaultConfig()) {
            val logService = Axis.getService(ILogService::class.java)
            // The null-safe chain skips configuration when the service or its config builder is
            // absent.
            logService?.config()?.logPath(
                CacheDirectories.resolveCacheFile(this, false, "tv.athena.log")
                    .absolutePath
            )
                ?.logLevel(LogLevel.getLevel())?.apply()
        }

        // log adapter
        Log2.sink = LogAdapter()
    }

    override fun onCreate() {
        super.onCreate()


        // Other processes, such as the MultiDex loader process, skip service setup and the delayed
        // task.
        val processEquals = TextUtils.equals(packageName, ProcessorUtils.getProcessName())
        if (processEquals) {
            initService()
            // delayTask runs 5000 ms later on mHandler's thread.
            mHandler.postDelayed(Runnable { delayTask() }, delayTime)
            Logger.info(TAG, "log init finished")
        }
    }

    open fun userLogDefaultConfig(): Boolean {
        return true
    }

    //multidex
    open fun getMultiDexProcess(): String {
        // This suffix is matched by substring against the current process name in
        // LoadDexHelper.isInProcess.
        return ":athena_async_multiDex_load"
    }

    class LogAdapter : LogSink {

        override fun error(tag: String, msg: String, t: Throwable?, vararg args: Any) {
            // The throwable is passed after the format arguments, as the final vararg.
            Logger.error(tag, msg, *args, t)
        }

        override fun i(tag: String, msg: String, vararg args: Any) {
            Logger.info(tag, msg, *args)
        }

        override fun v(tag: String, msg: String, vararg args: Any) {
            Logger.verbose(tag, msg, *args)
        }
    }

    companion object {
        const val TAG = "BaseApplication"
    }
}
