/*
 * Gives every RecyclerView item the same fixed pixel offsets from the constructor, replacing
 * whatever the base class set; CalendarDeleteFragment uses it for a 12dp top gap.
 */
package com.ai.bfly.calendar.custom

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CalendarItemDecoration(var left:Int,var top:Int,var right:Int,var bottom:Int) :RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.left = left
        outRect.right = right
        outRect.bottom = bottom
        outRect.top = top
    }
}
