/*
 * Serves as a fragment base that builds its view and listeners in onViewCreated and defers
 * initData until the first onResume. The dataLoaded flag keeps data from loading more than once
 * per fragment instance, even when the view is recreated.
 */
package com.ai.fly.biz.base

import android.os.Bundle
import android.view.View

abstract class LazyLoadDataFragment : BizBaseFragment() {

    @JvmField
    var dataLoaded = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initListener()
    }

    override fun onResume() {
        super.onResume()
        if (!dataLoaded) {
            initData()
            dataLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
