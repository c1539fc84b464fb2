package com.bi.baseui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of spacing pixels between the cells of a three-column grid: none at the outer edges,
 * and each cell of a row gives up the same width.
 */
public class GridThreeSpanItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPAN_COUNT = 3;
    private final int spacing;

    public GridThreeSpanItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % SPAN_COUNT;
        outRect.left = column * spacing / SPAN_COUNT;
        outRect.right = spacing - (column + 1) * spacing / SPAN_COUNT;
        if (position >= SPAN_COUNT) {
            outRect.top = spacing;
        }
    }
}
