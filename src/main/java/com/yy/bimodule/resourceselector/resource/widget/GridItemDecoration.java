/*
 * Adds spacing to items in a grid or staggered-grid RecyclerView, leaving the first headerCount
 * positions without offsets. Rows are spaced vertically between each other. When bottomEdge is
 * set, spacing is also added above the first row and below every row. Horizontal spacing is split
 * across the columns so every item loses the same width, mirrored when rtl is set. Other layout
 * managers get no offsets.
 */
package com.yy.bimodule.resourceselector.resource.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格装饰类(控制网格间距)
 *
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public int verticalSpacing;
    public int horizontalSpacing;
    public int headerCount;
    public boolean bottomEdge = false;
    public boolean rtl = false;

    public GridItemDecoration(int spacing, int headerCount) {
        this(spacing, spacing, headerCount);
    }

    public GridItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;
    }

    public void setRtl(boolean flag) {
        rtl = flag;
    }

    public void setBottomEdge(boolean flag) {
        bottomEdge = flag;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position < headerCount) {
            return;
        }

        int spanCount;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            // -1 makes the spacing block below be skipped, leaving this item without offsets.
            spanCount = -1;//未覆盖其它布局
        }

        if (spanCount >= 0) {
            // Positions are counted after the headers. Example: with 2 headers and 3 columns,
            // position 7 is item 5, in column 2 of the second row.
            final int itemPosition = position - headerCount;
            final int spanIndex = itemPosition % spanCount;
            if (bottomEdge) {
                // With bottomEdge, the first row also gets spacing above and every row gets it
                // below. Otherwise only rows after the first get spacing, and only above.
                if (itemPosition < spanCount) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing;
            } else {
                if (itemPosition >= spanCount) {
                    outRect.top = verticalSpacing;
                }
            }

            if (rtl) {
                // Left and right shares of each item add up to one gap. Example: spacing 12, 3
                // columns, column 0 gets left 8 and right 0 in RTL, left 0 and right 8 otherwise.
                outRect.left = horizontalSpacing - (spanIndex + 1) * horizontalSpacing / spanCount;
                outRect.right = spanIndex * horizontalSpacing / spanCount;
            } else {
                // Example: with spacing 12 and 3 columns, columns 0, 1 and 2 get left 0, 4, 8 and
                // right 8, 4, 0. Each item loses 8 in width, and each gap between neighbours adds
                // up to 12.
                outRect.left = spanIndex * horizontalSpacing / spanCount;
                outRect.right = horizontalSpacing - (spanIndex + 1) * horizontalSpacing / spanCount;
            }
        }
    }
}
