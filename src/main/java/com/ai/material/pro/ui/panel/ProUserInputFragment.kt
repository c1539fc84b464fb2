/*
 * Lays out the base fragment's input components in one horizontal LinearLayout that this fragment
 * creates itself. onCreateView builds the layout, and getContainerView hands it to the base class.
 * addViewToContainer then clears it and re-adds each component's view after setting the material
 * id and name. rootView is lateinit, so addViewToContainer must run after onCreateView.
 */
package com.ai.material.pro.ui.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.ai.material.videoeditor3.ui.BaseUserInputFragment
import com.ai.material.videoeditor3.ui.component.BaseInputComponent

class ProUserInputFragment: BaseUserInputFragment() {
    private lateinit var rootView: LinearLayout

    override fun addViewToContainer() {
        // Clearing first lets repeated calls rebuild the row without leaving duplicate views.
        rootView.removeAllViews()
        val density = appContext.resources.displayMetrics.density
        mInputComponentList.forEachIndexed { index, component ->
            component.setMaterialIdAndName(mMaterialId, mMaterialName)
            val view = component.rootView
            // The cast assumes each component view already has margin layout params. A null or
            // other params type throws here.
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            if (index > 0) {
                // Every view after the first gets a 12 dp left gap, for example 36 px at density
                // 3.0.
                lp.leftMargin = (density * 12).toInt()
            }
            rootView.addView(view, lp)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = LinearLayout(inflater.context).apply {
            layoutParams =  ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setLayoutMode(1)
        return rootView
    }

    override fun getContainerView(): LinearLayout {
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
