/*
 * Serves as the base dialog fragment for business dialogs, supplying a LoadingController and
 * showing itself through a transaction that tolerates state loss.
 */
package com.ai.fly.biz.base

import androidx.fragment.app.FragmentManager
import com.ai.fly.common.permission.PermissionBaseDialogFragment
import loading.LoadingView
import loading.LoadingController

abstract class BizBaseDialogFragment: PermissionBaseDialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createLoadingView(): LoadingView {
        // This throws if the fragment is not attached to an activity.
        return LoadingController(activity!!)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction?.add(this, tag)
        // commitAllowingStateLoss avoids an exception when this is called after state is saved,
        // but the dialog may then be missing after the activity is restored.
        transaction?.commitAllowingStateLoss()
    }


}
