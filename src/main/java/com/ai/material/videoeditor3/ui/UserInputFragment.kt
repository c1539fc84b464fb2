/*
 * Builds a vertical LinearLayout as the fragment's whole view and fills it with the root views of
 * the input components held by the base class. Each component view gets a 10dp top margin, and a
 * pro-edit entry is added when the base class asks for it. When the saved input beans pair up
 * one-to-one with the components, each component whose bean carries a selection gets an
 * input-change event. onCreateView must run before getContainerView or addViewToContainer, because
 * both read the lateinit rootView.
 */
package com.ai.material.videoeditor3.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ai.material.videoeditor3.R
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean

class UserInputFragment : BaseUserInputFragment() {
    lateinit var rootView: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = LinearLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layout.orientation = LinearLayout.VERTICAL

        rootView = layout

        return layout
    }

    override fun getContainerView(): LinearLayout {
        return rootView
    }

    override fun addViewToContainer() {
        // Clearing first lets this method be called again without adding the same component views
        // twice.
        rootView.removeAllViews()
        val density = appContext.resources.displayMetrics.density
        for (component in mInputComponentList) {
            component.setMaterialIdAndName(mMaterialId, mMaterialName)
            val view = component.rootView
            // The component's root view must already carry MarginLayoutParams, because the cast
            // throws on any other type or on null.
            val layoutParams =
                view.layoutParams as ViewGroup.MarginLayoutParams
            // top 间距
            layoutParams.topMargin = (10 * density).toInt()
            rootView.addView(view, layoutParams)
        }

        if (mShowProEditEntry) {
            // inflate without attaching so the listener lands on the entry view itself
            VeServices.getInstance().getInflater(context)
                .inflate(R.layout.video_editor_3_pro_entry, rootView, false)
                .also { rootView.addView(it) }
                .setOnClickListener(mOnProEditEntryClickListener)
        }

        mInputBeanList?.run {
            // Beans are matched to components by index, so nothing is dispatched when the two
            // lists differ in length.
            if (mInputComponentList.size == size) {
                for (index in mInputComponentList.indices) {
                    // A null entry in the bean list is replaced by a default InputBean.
                    val bean = mInputBeanList?.get(index) ?: InputBean()
                    if (!TextUtils.isEmpty(bean.selectDataJson)) {
                        mInputComponentList[index].dispatchInputChangeEvent()
                    } else if (bean.getMultiPath() != null && bean.getMultiPath().size > 0) {
                        for (subBean in bean.getMultiPath()) {
                            if (!TextUtils.isEmpty(subBean.selectDataJson)) {
                                mInputComponentList[index].dispatchInputChangeEvent()
                                // One event per component is enough, so the scan stops at the
                                // first sub-bean that has a selection.
                                break
                            }
                        }
                    }
                }
            }
        }
    }
}
