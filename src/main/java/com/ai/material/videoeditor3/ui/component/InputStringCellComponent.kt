/*
 * Shows a string input as a tappable cell, and any tap opens the input editor. createView inflates
 * the layout and looks up its views into lateinit fields, so it must run before initViews,
 * showValue or getCurrentValue.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ai.material.videoeditor3.R

/**
 * 展示合成最新值的文字框
 */
class InputStringCellComponent(context: Context, container: ViewGroup) : InputStringComponent(context, container) {

    /**
     * Prefers the stored value and falls back to the text on screen. For example, if value is ""
     * and the cell shows "abc", the result is "abc".
     */
    override fun getCurrentValue(): String? {
        return value?.takeIf {
            it.isNullOrEmpty().not()
        } ?: valueTv.text.toString()
    }

    private lateinit var rootView2: View
    private lateinit var valueTv: TextView
    private lateinit var shadowView: View
    private lateinit var tipsView: View

    override fun showValue(value: String?) {
        valueTv.text = (value)
    }

    override fun initViews() {
        // One shared listener is attached to the root and all three child views, so a tap anywhere
        // in the cell opens the editor.
        val listener = View.OnClickListener {
            launchInputEditor()
        }
        rootView2.setOnClickListener(listener)
        valueTv.setOnClickListener(listener)
        shadowView.setOnClickListener(listener)
        tipsView.setOnClickListener(listener)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        rootView2 = inflater.inflate(R.layout.video_editor_3_input_string_cell, container, false)
        valueTv = rootView2.findViewById(R.id.value_tv)
        shadowView = rootView2.findViewById(R.id.shadow_view)
        tipsView = rootView2.findViewById(R.id.tips_view)
        return rootView2
    }

}
