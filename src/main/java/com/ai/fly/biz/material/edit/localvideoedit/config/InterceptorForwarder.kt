/*
 * A singleton EditInterceptor that passes each call to the interceptor set most recently. After
 * clear(), or before any set, onSubmit does nothing and onClose and onCompress return false.
 */
package com.ai.fly.biz.material.edit.localvideoedit.config

import android.view.View
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.interfaces.EditCallback
import interceptor.EditInterceptor

object InterceptorForwarder : EditInterceptor {

    private var delegate: EditInterceptor? = null

    /**
     * Replaces any earlier delegate, because only one is held at a time.
     */
    fun setInterceptor(interceptor: EditInterceptor) {
        delegate = interceptor
    }

    fun clear() {
        delegate = null
    }

    override fun onSubmit(inputBean: InputBean?) {
        delegate?.onSubmit(inputBean)
    }

    override fun onClose(view: View?, submitCallback: EditCallback?): Boolean {
        return delegate?.onClose(view, submitCallback) ?: false
    }

    override fun onCompress(inputBean: InputBean?): Boolean {
        return delegate?.onCompress(inputBean) ?: false
    }
}
