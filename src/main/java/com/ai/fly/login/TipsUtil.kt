/*
 * Both methods only show the given string resource as a toast, so they differ by name alone.
 */
package com.ai.fly.login

import androidx.annotation.StringRes
import tv.athena.util.toast.ToastUtil

/**
 * Short tips shown after login steps.
 */
object TipsUtil {
    fun showError(@StringRes resId: Int) {
        ToastUtil.showResMessage(resId)
    }

    fun showSuccess(@StringRes resId: Int) {
        ToastUtil.showResMessage(resId)
    }
}
