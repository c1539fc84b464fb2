/*
 * Tells the current fragment, through EditorCallback.onCancel2, when the material editing activity
 * is no longer the one in front. Every resume or pause schedules a check one second later on the
 * main handler, replacing any pending one, and the check fires only if the last resumed activity
 * is not the editor and the fragment is still added. register and unregister bracket the
 * application-wide callbacks, and setCurrentFragment supplies the target.
 */
package com.ai.fly.biz.material

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ai.fly.biz.material.edit.MaterialEditActivity
import com.dralavo.commonutil.thread.ThreadUtil
import com.yy.bi.videoeditor.interfaces.EditorCallback

class MaterialEditLifecycleCallbacks(private val application: Application) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        pausedActivity = activity
        scheduleHolderNotify()
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        this.resumedActivity = activity
        scheduleHolderNotify()
    }

    private var runnable: Runnable? = null

    private var currentFragment: Fragment? = null
    private var resumedActivity :Activity? = null
    private var pausedActivity :Activity? =null


    fun scheduleHolderNotify(){
        // While the editor is resumed nothing new is scheduled and a pending check is kept; that
        // check tests again itself and then does nothing.
        if (!isInMaterialEdit()){
            runnable?.let { ThreadUtil.mainHandler.removeCallbacks(it) }
            runnable = Runnable {
                // Tested again after the delay, so coming back to the editor within one second
                // suppresses the callback.
                if (currentFragment is EditorCallback && currentFragment?.isAdded == true && !isInMaterialEdit()) {
                    (currentFragment as EditorCallback).onCancel2()
                }
            }
            ThreadUtil.mainHandler.postDelayed(runnable!!,1000)
        }
    }

    fun isInMaterialEdit():Boolean{
        // Null resumed activity gives false; any class whose name contains the editor's full name
        // also counts as inside the editor.
        return resumedActivity?.javaClass?.name?.contains(MaterialEditActivity::class.java.name)== true
    }

    fun register() {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun setCurrentFragment(fragment: Fragment?) {
        this.currentFragment = fragment
    }

    fun unregister() {
        application.unregisterActivityLifecycleCallbacks(this)
        // Cancels a pending check so it cannot fire after the callbacks are removed.
        runnable?.let { ThreadUtil.mainHandler.removeCallbacks(it) }
    }
}
