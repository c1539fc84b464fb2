/*
 * Coordinates MultiDex installation below API 21 across two processes. In the package-named
 * process, installMultiDex may block on a shared lock while LoadDexThread starts the loader
 * activity, then installs MultiDex itself. In the loader process, executeLoadDex installs MultiDex
 * on a background task, messages the waiting process through a Messenger and exits. For a custom
 * activity class, a lifecycle callback triggers executeLoadDex. LoadDexActivity instead calls it
 * directly.
 */
package tv.athena.platform.multidex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDex
import kvstore.StoreProvider
import app.log.Logger
import tv.athena.util.ContextKeys
import tv.athena.util.ProcessorUtils
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory

/**
 * Installs MultiDex below API 21.
 * In the main process it first waits until the load dex activity
 * reports that MultiDex has been installed there.
 */
internal object LoadDexHelper {

    private var TAG = "LoadDexHelper"
    internal var LOAD_DEX_MESSAGE_KEY = "LOAD_DEX_MESSAGE"
    /**
     * This monitor is shared with LoadDexThread: the main thread waits on it, and the thread's
     * handler notifies it.
     */
    private val LOAD_DEX_LOCK = java.lang.Object()

    internal fun executeLoadDex(activity: Activity) {
        // The Messenger is the intent extra put there by LoadDexThread; it is null when the
        // activity starts without that extra.
        val messenger = activity.intent.getParcelableExtra(getLoadDexMessageKey()) as Messenger?
        TaskFactory.newTask {
                MultiDex.install(activity.applicationContext)
                Log.e(TAG, "MultiDex.install success in process ${Process.myPid()}")
                // An empty Message is the completion signal; the receiving handler does not read
                // its contents.
                messenger!!.send(Message())
            }
            .setOnError {
                Log.e(TAG, "MultiDex.install fail in process ${Process.myPid()}")
                try {
                    // A message is sent even on failure, which releases the waiting process so it
                    // goes on to install MultiDex itself.
                    messenger?.send(Message())
                } catch (e: Exception) {
                    Log.e(TAG, "send load dex message fail in process ${Process.myPid()}")
                }
                activity.finish()
                // Exiting ends only this loader process; the waiting process carries on once
                // notified.
                System.exit(0)
            }
            .setResponseContext(CoroutinesTask.defaultContext)
            .setOnResponse {
                // After success, the activity is finished and the loader process ends.
                activity.finish()
                System.exit(0)
            }
            .execute()
    }

    internal fun getLoadDexMessageKey() = LOAD_DEX_MESSAGE_KEY

    internal fun installMultiDex(application: Application, context: Context?, activityClass: Class<*>, processName: String) {
        // From API 21 on, nothing is done here.
        if (Build.VERSION.SDK_INT < 21) {
            if (TextUtils.equals(application.packageName, ProcessorUtils.getProcessName())) {
                val config = StoreProvider.getStore()
                // Without a store the wait is skipped, and MultiDex is installed directly.
                if(config != null){
                    // The flag keyed by this context is set by LoadDexThread once a wait
                    // completes, so later launches skip the wait. The context must be non-null
                    // here.
                    var isConfigClient = ContextKeys.keyOf(context!!)
                    if (!config.getBoolean(isConfigClient,false)) {
                        Log.e(TAG, "waitForSyncLoadDex in process ${Process.myPid()}")
                        waitForSyncLoadDex(context, activityClass)
                    }
                }

                Log.e(TAG, "MultiDex.install in process ${Process.myPid()}")
                MultiDex.install(context)
            } else {
                // LoadDexActivity calls executeLoadDex from its own onCreate, so the callback is
                // registered only for other activity classes, which avoids running the load twice.
                if (isInProcess(processName) && activityClass != LoadDexActivity::class.java) {
                    application.registerActivityLifecycleCallbacks(LoadDexLifecycleCallbacks(activityClass))
                }
                Log.e(TAG, "MultiDex.install in process ${Process.myPid()}")
                MultiDex.install(context)
            }
        }
    }

    internal class LoadDexLifecycleCallbacks(
            private val activityClass: Class<*>
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // This is an exact class match, so subclasses of activityClass do not trigger loading.
            if (activity?.javaClass == activityClass) {
                executeLoadDex(activity!!)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }

    internal fun isInProcess(processName: String): Boolean {
        // This is a substring test: ":athena_async_multiDex_load" matches a process named
        // "pkg:athena_async_multiDex_load". An unknown process name gives false.
        return ProcessorUtils.getProcessName()?.contains(processName) ?: false
    }

    internal fun waitForSyncLoadDex(context: Context?, activityClass: Class<*>) {
        val loadDexThread = LoadDexThread(context, activityClass, LOAD_DEX_LOCK)
        loadDexThread.start()
        synchronized(LOAD_DEX_LOCK) {
            try {
                Log.e(TAG, "mLoadDexLock.wait() in process ${Process.myPid()}")
                // The calling thread blocks until LoadDexThread's handler calls notify; an
                // interrupt also ends the wait and is only logged.
                LOAD_DEX_LOCK.wait()
            } catch (e: InterruptedException) {
                Logger.error(TAG, e.toString())
            }

        }
        Log.e(TAG, "mLoadDexLock notify in process ${Process.myPid()}")
        // Once released, the loader thread's looper is stopped so that thread can finish.
        loadDexThread.quitLooper()
    }
}
