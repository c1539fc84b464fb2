/*
 * Combines an add-text button with an embedded TextColorFragment and forwards text and color
 * changes to the parent fragment or activity implementing TextMainCallbacks. The addingText flag
 * is set by the button or by openTextInput. It decides whether text returned from
 * DeTextInputActivity is reported as a new item or as a change to the current one. Either way, the
 * embedded fragment is then refreshed with that text and the colors its pickers currently hold.
 * Color events from the child pass straight up unchanged.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralavo.davinci.R
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.de_fragment_text_color.*
import kotlinx.android.synthetic.main.de_fragment_text_main.*

class TextMainFragment : DeBaseFragment(), TextColorFragment.TextColorCallbacks {

    /**
     * 是否添加文字，如果否则是修改模式
     */
    private var addingText = false

    interface TextMainCallbacks {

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

        /**
         * 添加新文字
         * @param text 文字
         * @param textColor 文字颜色
         * @param bgColor 背景颜色
         */
        fun onTextAdded(text: String, textColor: Int, bgColor: Int)
    }

    companion object {

        private const val INPUT_TEXT_REQ_CODE = 4712

        @JvmStatic
        fun newInstance() = TextMainFragment()

    }

    // Called by the child TextColorFragment, whose callbacks resolve to this fragment as its
    // parent.
    override fun onTextColorChanged(color: Int) {
        callbacks?.onTextColorChanged(color)
    }

    // Goes through the lazily found child, so the view and the child fragment must already exist.
    fun updateTextColors(text: String?, textColor: Int, bgColor: Int) {
        textColorFragment.setContentAndColors(text, textColor, bgColor)
    }

    // Set in onAttach and cleared in onDetach; forwards use safe calls, so events while detached
    // are dropped.
    private var callbacks: TextMainCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is preferred over the activity; if neither implements the interface,
        // attaching throws.
        callbacks = when {
            parentFragment is TextMainCallbacks -> {
                parentFragment as TextMainCallbacks
            }
            context is TextMainCallbacks -> {
                context
            }
            else -> {
                throw RuntimeException("$parentFragment or $context must implementation ${TextMainCallbacks::class.java.name}")
            }
        }

    }

    override fun onDetach() {
        super.onDetach()

        callbacks = null
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_text_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initListeners()
    }

    /**
     * 打开文字输入界面，修改已有文字
     * @param text 已有文字
     */
    fun openTextInput(text: String?) {
        // Clearing the flag makes the returned text count as an edit and not as a new item.
        addingText = false
        DeTextInputActivity.start(this, text, -1, INPUT_TEXT_REQ_CODE)
    }

    fun showAddTextLayout() {
        addTextLayout.visibility = View.VISIBLE
    }

    fun hideAddTextLayout() {
        addTextLayout.visibility = View.GONE
    }

    // Reached when the child's own input screen returns text; the child is refreshed with the new
    // text and keeps the colors already selected in its pickers.
    override fun onTextChanged(content: String) {
        callbacks?.onTextChanged(content)
        textColorFragment.setContentAndColors(
                content, textColorPickerView.selectedColor,
                bgColorPickerView.selectedColor
        )
    }

    override fun onBgColorChanged(color: Int) {
        callbacks?.onBgColorChanged(color)
    }

    private fun initListeners() {
        // Starts with empty text and turns on add mode, so the result is reported through
        // onTextAdded.
        btnAddText.setOnClickListener {
            addingText = true
            DeTextInputActivity.start(this, "", -1, INPUT_TEXT_REQ_CODE)
        }
    }

    // Looked up once on first use and then kept; the child must be declared in this fragment's
    // layout under that id.
    private val textColorFragment: TextColorFragment by lazy {
        childFragmentManager.findFragmentById(R.id.textColorFragment)
                as TextColorFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // New text is reported with black text on a white background, while an edit reports only
        // the text. The pickers read afterwards belong to the embedded fragment's layout.
        if (requestCode == INPUT_TEXT_REQ_CODE && resultCode == Activity.RESULT_OK) {
            DeTextInputActivity.getInputContent(data)?.let {
                if (addingText) {
                    callbacks?.onTextAdded(it, Color.BLACK, Color.WHITE)
                } else {
                    callbacks?.onTextChanged(it)
                }
                textColorFragment.setContentAndColors(
                        it, textColorPickerView.selectedColor,
                        bgColorPickerView.selectedColor
                )
            }
        }
    }

}
