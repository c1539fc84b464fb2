/*
 * Routes crash-report library logging to LogHelper.
 */
package tv.athena.crash.impl.log

import com.yy.sdk.crashreport.ILog

class CrashLogImpl : ILog {
    /**
     * Every tag is prefixed, so a library tag "Upload" is logged as "CrashLogImpl-Upload".
     */
    private val TAG = this.javaClass.simpleName

    override fun i(tag: String, msg: String) {
        LogHelper.i("$TAG-$tag", msg)
    }

    override fun e(tag: String, msg: String) {
        LogHelper.e("$TAG-$tag", msg)
    }

    override fun e(tag: String, msg: String, e: Throwable) {
        LogHelper.e("$TAG-$tag", msg, e)
    }

    override fun v(tag: String, msg: String) {
        LogHelper.v("$TAG-$tag", msg)
    }

    override fun d(tag: String, msg: String) {
        LogHelper.d("$TAG-$tag", msg)
    }

    override fun w(tag: String, msg: String) {
        LogHelper.w("$TAG-$tag", msg)
    }

    /**
     * Fatal messages go to the error level.
     */
    override fun f(tag: String, msg: String, e: Throwable) {
        LogHelper.e("$TAG-$tag", msg, e)
    }
}
