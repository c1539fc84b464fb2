/*
 * Singleton bridge from the crash-report library's callbacks to CrashApi.crashCallback. Its init
 * block registers it with CrashReport on first access of the object. Each override passes its
 * arguments through unchanged, and does nothing when no callback is set.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport

object CrashCallbackImpl : CrashReport.CrashCallback {

    /**
     * Runs once, when the object is first referenced, for example by the assignment in
     * CrashHelper.init.
     */
    init {
        CrashReport.setCrashCallback(this)
    }

    /**
     * Forwarded in order Prev, ThenProcess, Post as the library reports each stage.
     */
    override fun onJavaCrashPrev(thread: Thread?, throwable: Throwable?, isForeground: Boolean) {
        CrashApi.crashCallback?.onJavaCrashPrev(thread, throwable, isForeground)
    }

    override fun onJavaCrashThenProcess(thread: Thread?, throwable: Throwable?, isForeground: Boolean) {
        CrashApi.crashCallback?.onJavaCrashThenProcess(thread, throwable, isForeground)
    }

    override fun onJavaCrashPost(thread: Thread?, throwable: Throwable?, isForeground: Boolean) {
        CrashApi.crashCallback?.onJavaCrashPost(thread, throwable, isForeground)
    }

    /**
     * Native crashes have no throwable and no Post stage here.
     */
    override fun onNativeCrashPrev(thread: Thread?, isForeground: Boolean) {
        CrashApi.crashCallback?.onNativeCrashPrev(thread, isForeground)
    }

    override fun onNativeCrashThenProcess(thread: Thread?, isForeground: Boolean) {
        CrashApi.crashCallback?.onNativeCrashThenProcess(thread, isForeground)
    }

    override fun onANRPrev(isForeground: Boolean) {
        CrashApi.crashCallback?.onANRPrev(isForeground)
    }

    override fun onANRPost(isForeground: Boolean) {
        CrashApi.crashCallback?.onANRPost(isForeground)
    }
}
