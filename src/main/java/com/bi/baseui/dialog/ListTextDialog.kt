/*
 * Builds a dialog that stacks one tappable text row per MenuItem in items_container, each 58 dp
 * tall. A lone row gets its own background, while longer lists use distinct drawables for the top,
 * bottom and middle rows. Tapping a row reports its zero-based position, not the item id, to
 * listener and then dismisses the dialog.
 */
package com.bi.baseui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.bi.baseui.R
import com.yy.mobile.util.DimenConverter

class ListTextDialog(
    context: Context,
    private val textList: List<MenuItem>,
    val listener: IntSelectionListener?
) :
    Dialog(context, R.style.menu_dialog) {
    init {
        setContentView(R.layout.dialog_list_text)
        val itemsContainer = findViewById<ViewGroup>(R.id.items_container)!!
        // An empty list is rejected with NullPointerException after the layout is set, so the
        // dialog is never built without rows.
        if (textList.isEmpty()) {
            throw NullPointerException("you must fill at least 1 item")
        }
        if (textList.size == 1) {
            val itemLayout: TextView = createItemView(0, textList[0].text)
            itemLayout.setBackgroundResource(R.drawable.dialog_list_text_bg)
            itemsContainer.addView(itemLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                DimenConverter.dip2px(context, 58f))
        } else if (textList.size > 1) {
            textList.forEachIndexed { position, item ->
                val itemLayout: TextView = createItemView(position, item.text)
                // With three items, position 0 gets the top drawable, position 2 the bottom and
                // position 1 the middle; with two items there is no middle row.
                if (position == 0) {
                    itemLayout.setBackgroundResource(R.drawable.dialog_list_text_top)
                } else if (position == textList.size - 1) {
                    itemLayout.setBackgroundResource(R.drawable.dialog_list_text_bottom)
                } else {
                    itemLayout.setBackgroundResource(R.drawable.dialog_list_text_middle)
                }
                itemsContainer.addView(itemLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenConverter.dip2px(context, 58f))
            }
        }
    }

    fun createItemView(index: Int, text: CharSequence): TextView {
        val position: Int = index
        val itemLayout = TextView(context)
        itemLayout.setTextColor(Color.parseColor("#1c1c1c"))
        itemLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        itemLayout.gravity = Gravity.CENTER
        itemLayout.text = text
        itemLayout.isClickable = true
        // A null listener still lets the tap dismiss the dialog.
        itemLayout.setOnClickListener {
            listener?.onSelected(position)
            dismiss()
        }
        return itemLayout
    }}
