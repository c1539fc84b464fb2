/*
 * Connects an InputStringComponent to the BaseInputInterceptor unlock flow. It hands over the
 * component's context and bound InputBean, takes the edit interceptor from VeServices, and reports
 * no ad as available.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context

import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean

import interceptor.EditInterceptor

import unlock.BaseInputInterceptor

class AdsInterceptor(
    private val inputComponent: InputStringComponent,
    private val appContext: Context,
) : BaseInputInterceptor() {
    override fun getContext(): Context {
        return appContext
    }

    override fun getInputBean(): InputBean {
        return inputComponent.inputBean
    }

    /**
     * Once unlocked, the component's editor opens whatever the string type is.
     */
    override fun onUnlock(stringType: String) {
        inputComponent.launchInputEditor()
    }

    override fun isAdAvailable(): Boolean {
        return false
    }

    override fun getEditInterceptor(): EditInterceptor? {
        return VeServices.getInstance().stringInterceptor
    }
}
