package com.ai.fly.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import loading.LoadingView

/**
 * Base of the app's dialog fragments: inflates getRootLayoutId, runs the init hooks once the view
 * exists, and shows a loading view that subclasses supply through createLoadingView.
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected var rootView: View? = null

    private var loadingView: LoadingView? = null

    @LayoutRes
    abstract fun getRootLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getRootLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        initListener()
        initData()
    }

    protected open fun initView(savedInstanceState: Bundle?) {}

    protected open fun initListener() {}

    protected open fun initData() {}

    /**
     * No loading view unless a subclass creates one.
     */
    open fun createLoadingView(): LoadingView? {
        return null
    }

    fun showLoadingView() {
        if (loadingView == null) {
            loadingView = createLoadingView()
            loadingView?.attachToActivity()
        }
        loadingView?.show()
    }

    fun hideLoadingView() {
        loadingView?.hideLoading()
    }
}
