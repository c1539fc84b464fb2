/*
 * Holds a coroutine scope built at construction from the main dispatcher and a single job. Work
 * launched from it starts on the main thread and switches to the default pool for its inner block.
 */
package com.ai.material.pro.post

import android.content.Context
import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProExportController   constructor(context: Context) {

    /**
     * Parent of every coroutine launched through the scope, so cancelling it cancels them all.
     */
    lateinit var coroutineJob: Job

    private var coroutineScope: CoroutineScope? = null

    private var mProcessing = false

    private var mAppContext: Context? = null

    init {
        mAppContext = context.applicationContext
        coroutineJob = Job()
        // Must come after the job is assigned, because the getter reads coroutineJob and reading
        // an unset lateinit property throws.
        coroutineScope = CoroutineScope(coroutineContext)
    }

    // Main dispatcher combined with this controller's job
    private val coroutineContext: CoroutineContext
        private get() {
            return Dispatchers.Main.plus(coroutineJob)
        }

    fun doSomethingAsync() {
        // The outer coroutine logs on the main thread, then suspends until the withContext block
        // on the default pool returns.
        coroutineScope?.launch {
            Log.d(TAG, "MAIN THREAD name-->" + Thread.currentThread().name)
            withContext(Dispatchers.Default) {
                Log.d(TAG, "OTHER THREAD name-->" + Thread.currentThread().name)
            }
        }
    }

    val isProcessing: Boolean
        get() = mProcessing

    companion object {
        private val TAG = "KTExportProController"
    }
}
