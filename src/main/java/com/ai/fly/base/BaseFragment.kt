package com.ai.fly.base

import loading.LoadingView

/**
 * Base of the app's fragments: the cached root view and init hooks of com.ui.fragment.BaseFragment,
 * plus a loading view that subclasses supply through createLoadingView.
 */
abstract class BaseFragment : com.ui.fragment.BaseFragment() {

    private var loadingView: LoadingView? = null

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

    fun showLoadingView(message: String?) {
        showLoadingView()
    }

    fun hideLoadingView() {
        loadingView?.hideLoading()
    }
}
