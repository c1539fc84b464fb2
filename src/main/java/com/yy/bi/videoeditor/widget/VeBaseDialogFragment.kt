/*
 * Wraps DialogFragment show and dismiss so that repeated or badly timed calls are logged and
 * skipped instead of throwing. Two flags track state. creating is raised once super.show has
 * queued the add, and lowered by onViewCreated, onDestroyView or onDetach. showing stays true from
 * then until a dismiss call or the same teardown callbacks. show checks the creating flag, then
 * the manager's state, then whether this instance is already present, and only then adds it.
 */
package com.yy.bi.videoeditor.widget

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.log.Logger

open class VeBaseDialogFragment: DialogFragment() {
    private var creating:Boolean = false
    private var showing:Boolean = false
    //显示Dialog
    fun show(fragment: Fragment, tag: String) {
        // Uses the child manager, so the dialog belongs to that fragment; any exception is logged
        // rather than thrown.
        try {
            val manager = fragment.childFragmentManager
            show(manager, tag)
        } catch (e: Exception) {
            Logger.error(TAG, "Dialog show failed:$e")
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        //如果当前Dialog正在创建，禁止再次显示Dialog
        if (creating){
            Logger.warn(TAG, "Maybe Something Error! Fragment is Creating!!!! Trace: %s", Log.getStackTraceString(java.lang.Exception()))
            return
        }

        // Committing on a manager whose state is saved or that is destroyed throws, so the call is
        // dropped here.
        if (manager.isStateSaved || manager.isDestroyed) {
            Logger.warn(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }
        //如果Dialog 已经Add，只刷新
        if (this.isAdded || manager.fragments.contains(this)) {
            // A live Dialog needs only a show transaction. A null one means the old instance lost
            // its Dialog, so it is removed and then added again below.
            if (dialog != null) {
                manager.beginTransaction()
                    .show(this)
                    .commit()
                Logger.info(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
                return
            }
            //如果Dialog Destory 先List移除 再add
            manager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
            Logger.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }
        //初始化Dialog
        try {
            Logger.info(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
            super.show(manager, tag)
            // Flags are set only if super.show returns without throwing. That call only queues the
            // add, so creating covers the gap until onViewCreated.
            creating = true
            showing = true
        }catch (e:Throwable){
            Logger.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }
    }
    override fun dismiss() {
        try {
            showing = false
            // A plain dismiss also uses the state-loss variant, so dismissing after
            // onSaveInstanceState does not throw.
            super.dismissAllowingStateLoss()
        } catch (e:Throwable){
            Logger.info(TAG, "Dismiss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            showing = false
            super.dismissAllowingStateLoss()
        } catch (e:Throwable){
            Logger.info(TAG, "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun onDetach() {
        super.onDetach()
        creating = false
        showing = false
        Logger.debug(TAG, "onDetach! ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both flags on teardown keeps a later show on this same instance from being
        // blocked.
        creating = false
        showing = false
        Logger.info(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        creating = false
    }
    /**
     * Returns the flag, not the Dialog's own state: it is true from a successful show until
     * dismiss, onDestroyView or onDetach, even before the view exists.
     */
    public fun isShowing():Boolean{
        return showing
    }
    companion object {
        private const val TAG = "VeBaseDialogFragment"
    }
}
