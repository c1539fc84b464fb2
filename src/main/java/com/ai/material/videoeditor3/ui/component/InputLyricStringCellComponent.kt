/*
 * Shows a lyric input as a single cell, with the first valid lyric line in one text view, and
 * opens the inherited lyric editor on any tap on the cell. createView must run before initViews
 * and showLyricText, because it assigns the lateinit views they use, and touching one of them
 * earlier throws.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ai.material.videoeditor3.R
import com.yy.bi.videoeditor.ui.bean.OfLrcInfo

class InputLyricStringCellComponent(context: Context, container: ViewGroup) :
    InputLyricStringComponent(context, container) {
    lateinit var rootView2: View
    lateinit var valueTv: TextView
    lateinit var shadowView: View
    lateinit var tipsView: View

    /**
     * 显示文案内容
     */
    override fun showLyricText(validList: List<OfLrcInfo>?) {
        // A null list clears the text; otherwise only the first entry of validList is shown.
        if (null == validList) {
            valueTv.text = ""
        } else {
            val item = validList.firstOrNull()
            if (null != item) {
                valueTv.text = item.text
            } else {
                valueTv.text = ""
            }
        }
    }

    /**
     * All four views share one listener, so a tap anywhere on the cell has the same effect.
     */
    override fun initViews() {
        val listener = View.OnClickListener {
            openLyricEditor()
        }
        rootView2.setOnClickListener(listener)
        valueTv.setOnClickListener(listener)
        shadowView.setOnClickListener(listener)
        tipsView.setOnClickListener(listener)
    }

    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // The inflated root is kept in rootView2 so initViews can attach the shared listener to
        // it.
        rootView2 = layoutInflater.inflate(
                R.layout.video_editor_3_input_lyric_cell,
                container,
                false
        )
        valueTv = rootView2.findViewById(R.id.value_tv)
        shadowView = rootView2.findViewById(R.id.shadow_view)
        tipsView = rootView2.findViewById(R.id.tips_view)
        return rootView2
    }

}
