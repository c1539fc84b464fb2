/*
 * Loader activity started by LoadDexThread; it hands itself to LoadDexHelper, which installs
 * MultiDex, messages the waiting process and then exits this process.
 */
package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle
import android.os.Process
import android.util.Log

class LoadDexActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("LoadDexActivity", "---------LoadDexActivity start loadDex----------in process ${Process.myPid()}")
        LoadDexHelper.executeLoadDex(this)
    }
}
