/*
 * Gives every RecyclerView item a right-hand gap of space pixels and no other offset, whatever its
 * position. space is a public field set by the caller and starts at 0.
 */
package com.bi.baseui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 空距间
     */
    public int space;

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        // Only the right side is offset, so the last item also gets the gap.
        outRect.right = space;
        outRect.bottom = 0;
        outRect.top = 0;
    }
}
