package com.ai.fly.base

import loading.LoadingView

/**
 * Base of the app's activities: the layout, feature and immersion-bar setup of
 * com.ui.activity.BaseActivity, plus whether the activity is resumed and a loading view that
 * subclasses supply through createLoadingView.
 */
abstract class BaseActivity : com.ui.activity.BaseActivity() {

    var isResume: Boolean = false
        private set

    private var loadingView: LoadingView? = null

    /**
     * No loading view unless a subclass creates one.
     */
    open fun createLoadingView(): LoadingView? {
        return null
    }

    /**
     * The loading view is created and attached on first use and reused after that.
     */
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

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }
}
