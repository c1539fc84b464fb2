/*
 * Defers data loading until the fragment is first resumed: onViewCreated sets up views and
 * listeners, then the first onResume runs initData once, guarded by a flag that is only ever set
 * to true.
 */
package com.dralavo.onlinegallery

import android.os.Bundle
import android.view.View
import com.ai.fly.biz.base.BizBaseFragment

/**
 * 懒加载Fragment，只有Fragment真正对用户可见才进行真正的数据加载
 */
abstract class LazyLoadDataFragment : BizBaseFragment() {
    /**
     * 是否已经加载过数据了
     */
    private var mHadLoadData = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!mHadLoadData) {
            initData()
            mHadLoadData = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initListener()
    }

}
