/*
 * Fragment base that inflates its root layout once and reuses that view each time the fragment
 * view is recreated. After every view creation it runs initView, initListener and initData in that
 * order.
 */
package com.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    // 缓存rootView
    protected var rootView: View? = null

    @LayoutRes
    abstract fun getRootLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On first creation the layout is inflated with attachToRoot false, so the fragment
        // manager attaches it.
        if (rootView == null) {
            // 缓存没有，第一次创建
            rootView = inflater.inflate(getRootLayoutId(), container, false)
        } else {
            // 缓存有，但是parent不为null，则先从原parent中移除
            if (rootView!!.parent != null) {
                val parent = rootView!!.parent as ViewGroup
                parent.removeView(rootView)
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These hooks run again even when the cached view is reused, so they must tolerate repeat
        // calls on the same views.
        initView(savedInstanceState)
        initListener()
        initData()
    }

    protected open fun initView(savedInstanceState: Bundle?) {}

    protected open fun initListener() {}

    protected open fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getMRootView(): View? {
        return rootView
    }
}
