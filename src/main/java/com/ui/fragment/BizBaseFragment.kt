/*
 * Fragment base for business screens; adds no behavior beyond PermissionBaseFragment.
 */
package com.ui.fragment

abstract class BizBaseFragment : PermissionBaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
