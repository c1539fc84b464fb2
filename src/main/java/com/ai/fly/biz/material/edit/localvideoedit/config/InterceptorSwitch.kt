/*
 * A singleton EditInterceptor that forwards onClose and onCompress to the interceptor set most
 * recently, and returns false when none is set.
 */
package com.ai.fly.biz.material.edit.localvideoedit.config

import android.view.View
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.interfaces.EditCallback
import interceptor.EditInterceptor

object InterceptorSwitch : EditInterceptor {
    private var delegate: EditInterceptor? = null

    fun setInterceptor(interceptor: EditInterceptor) {
        delegate = interceptor
    }

    fun clear() {
        delegate = null
    }

    /**
     * Submit events stop here and never reach the delegate, unlike in InterceptorForwarder.
     */
    override fun onSubmit(inputBean: InputBean?) {
    }

    override fun onClose(view: View?, submitCallback: EditCallback?): Boolean {
        return delegate?.onClose(view, submitCallback) ?: false
    }

    override fun onCompress(inputBean: InputBean?): Boolean {
        return delegate?.onCompress(inputBean) ?: false
    }
}
