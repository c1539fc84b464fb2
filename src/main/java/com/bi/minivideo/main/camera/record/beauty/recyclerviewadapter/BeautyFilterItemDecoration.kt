/*
 * Sets spacing around each item in a RecyclerView: the item at adapter position 0 gets its own
 * left inset, and every item gets the same right inset.
 */
package com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BeautyFilterItemDecoration(
    val firstItemLeftOffset: Int,
    val itemLeftOffset: Int,
    val itemRightOffset: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position gets NO_POSITION (-1), so it takes the else branch.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = firstItemLeftOffset
            outRect.right = itemRightOffset
        } else {
            outRect.left = itemLeftOffset
            outRect.right = itemRightOffset
        }
    }
}
