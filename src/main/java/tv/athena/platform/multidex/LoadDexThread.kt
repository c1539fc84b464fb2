/*
 * Background thread with its own looper that launches the load-dex activity and waits for its
 * completion message. A Messenger wrapping mHandler travels in the intent extra. When a message
 * arrives, the handler notifies the lock the caller waits on and records the completed flag in the
 * store. The caller then stops the loop through quitLooper.
 */
package tv.athena.platform.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.util.Log
import kvstore.StoreProvider
import tv.athena.util.ContextKeys

/**
 * 启动 loadDexActivity
 * 等待 loadDex completed
 */
internal class LoadDexThread(
        private val context: Context?,
        private val activityClass: Class<*>,
        private val loadDexLock: java.lang.Object
) : Thread() {

    /**
     * Both fields are assigned inside run, so quitLooper works only after this thread has prepared
     * its looper.
     */
    internal lateinit var mHandler: Handler
    internal lateinit var mLooper: Looper

    internal fun quitLooper() {
        mLooper.quit()
    }

    override fun run() {
        Looper.prepare()
        mLooper = Looper.myLooper()!!

        // The no-argument Handler binds to the looper prepared on this thread just above.
        mHandler = object : Handler() {
            override fun handleMessage(message: Message) {
                synchronized(loadDexLock) {
                    loadDexLock.notify()

                    val config = StoreProvider.getStore()
                    if(config != null){
                        config.putBoolean(ContextKeys.keyOf(context!!),true)
                    }
                }
            }
        }
        val messenger = Messenger(mHandler)
        val intent = Intent()
        intent.component = ComponentName(context?.packageName!!, activityClass.name)
        // NEW_TASK is needed because the activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(LoadDexHelper.getLoadDexMessageKey(), messenger)
        Log.e("LoadDexThread", "----------LoadDexThread start in process ${Process.myPid()}----------")
        context?.startActivity(intent)

        // This call blocks until quitLooper is called.
        Looper.loop()
    }
}
