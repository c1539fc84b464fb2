/*
 * Shows the text field and two color pickers for a text item and reports edits to a parent
 * fragment or activity through TextColorCallbacks. Color picks are forwarded as soon as they are
 * selected. Tapping the text field opens DeTextInputActivity, and the returned text comes back
 * through onActivityResult. setContentAndColors lets the owner push the current text and colors
 * into the views, so it needs the view to exist.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R
import com.dralavo.davinci.widget.DeColorPickerView
import kotlinx.android.synthetic.main.de_fragment_text_color.*

class TextColorFragment : Fragment() {

    interface TextColorCallbacks {

        /**
         * 编辑界面文字发生变化时回调
         * @param content 文字内容
         */
        fun onTextChanged(content: String)

        /** 文字颜色变化
         * @param color 颜色值
         */
        fun onTextColorChanged(color: Int)

        /** 背景色变化
         * @param color 颜色值
         */
        fun onBgColorChanged(color: Int)

    }

    // Assigned in onAttach and cleared in onDetach; all forwards use safe calls.
    private var callbacks: TextColorCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment takes priority over the activity; if neither implements the
        // interface, attaching throws.
        callbacks = when {
            parentFragment is TextColorCallbacks -> {
                parentFragment as TextColorCallbacks
            }
            context is TextColorCallbacks -> {
                context
            }
            else -> {
                throw RuntimeException("$parentFragment or $context must implementation ${TextColorCallbacks::class.java.name}")
            }
        }
    }

    override fun onDetach() {
        super.onDetach()

        callbacks = null
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_text_color, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both pickers use the same layout settings but receive different color lists.
        textColorPickerView.setLayoutType(1, 0)
        bgColorPickerView.setLayoutType(1, 0)
        textColorPickerView.setColorList(DeColorPickerView.TEXT_COLOR_ARR)
        bgColorPickerView.setColorList(DeColorPickerView.BG_COLOR_ARR)
        textColorPickerView.setOnColorSelectedListener { _, color ->
            callbacks?.onTextColorChanged(color)
        }
        bgColorPickerView.setOnColorSelectedListener { _, color ->
            callbacks?.onBgColorChanged(color)
        }

        // The field's current text is passed in so the input screen opens with it.
        etContent.setOnClickListener {
            DeTextInputActivity.start(this, etContent.text.toString(), -1, INPUT_TEXT_REQ_CODE)
        }
    }

    // Touches the layout's views directly, so it may only be called after onViewCreated.
    fun setContentAndColors(text: String?, textColor: Int, bgColor: Int) {
        etContent.setText(text)
        textColorPickerView.setSelectedColor(textColor)
        bgColorPickerView.setSelectedColor(bgColor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, any other request code and null content are all
        // dropped.
        if (requestCode == INPUT_TEXT_REQ_CODE && resultCode == Activity.RESULT_OK) {
            DeTextInputActivity.getInputContent(data)?.let {
                callbacks?.onTextChanged(it)
            }
        }
    }

    companion object {

        private const val INPUT_TEXT_REQ_CODE = 6868

    }

}
