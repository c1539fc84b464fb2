/*
 * Computes per-item spacing for grid and staggered grid lists so items get equal gaps between
 * columns and rows, skipping a number of leading header items. The column comes from the item's
 * position after the headers, mirrored for right-to-left locales, and the horizontal gap is split
 * between the two sides of each item according to its column. Row spacing depends on includeEdge,
 * and reverseOrder moves the larger share of the gap to the other side.
 */
package com.ai.fly.view;

import android.graphics.Rect;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.log.Logger;

import java.util.Locale;

/**
 * 可跨item计算，成列分布。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public int verticalSpacing;  // 行距
    public int horizontalSpacing;  // 全局的列距，假设每个item的列距相同
    public int headerCount;
    public boolean includeEdge = false;  // 是否包含边缘行距
    public boolean reverseOrder = false;
    public boolean isRtl; //是否从右向左，即从右到左排列 见RecyclerView mIsRtl

    public GridItemDecoration(int spacing, int headerCount) {
        this(spacing, spacing, headerCount);
    }

    public GridItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;
        Locale locale = Locale.getDefault();
        final int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        // The direction is read once here, from the default locale, not from the RecyclerView.
        isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        Logger.i("GridItemDecoration", "isRtl:" + isRtl);
    }

    /**
     * @param reverse 是否倒序
     */
    public void setReverseOrder(boolean reverse) {
        reverseOrder = reverse;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // 头部不处理
        if (itemPosition < headerCount) return;

        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int gridLayoutSpanCount = -1;
        if(layoutManager instanceof GridLayoutManager) {  // Grid Layout Manager
            GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            gridLayoutSpanCount = gridLayoutManager.getSpanCount();
        } else if(layoutManager instanceof StaggeredGridLayoutManager){  // Staggered Grid Layout Manager
            gridLayoutSpanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        }
        // Any other layout manager leaves outRect untouched.
        if(gridLayoutSpanCount < 0) return;

        // item 的列索引
        int column = (itemPosition - headerCount) % gridLayoutSpanCount;  // item column

        // The column is the position after the headers modulo the span count, which matches the
        // layout only when every item takes one span. For example, with 2 headers and 3 spans,
        // position 7 is column 2, and mirroring turns it into column 0.
        if(isRtl) {
            column = gridLayoutSpanCount  - 1 - column;
        }

        // With includeEdge, only the first row after the headers, which is items 0 to 2 for 3
        // spans, gets top spacing and every row gets bottom spacing. Without it, every row except
        // the first gets top spacing.
        if(includeEdge) {  //包括边缘间距

            // top edge
            if(itemPosition - headerCount < gridLayoutSpanCount) {
                outRect.top = verticalSpacing;
            }

            // bottom edge
            outRect.bottom = verticalSpacing;
        } else { //不包括边缘间距
            // top edge
            if(itemPosition - headerCount >= gridLayoutSpanCount) {
                outRect.top = verticalSpacing;
            }
        }

        // With a spacing of 30 and 3 spans, this branch gives left/right offsets of 30/10, 20/20
        // and 10/30 for columns 0 to 2, so the outer edges get the full gap and neighbouring sides
        // add up to 30.
        if(reverseOrder) {
            // 往右退
            // column = 1,  outRect.left = 3 * horizontalSpacing/gridLayoutSpanCount,  outRect.right = 2 * horizontalSpacing / gridLayoutSpanCount;
            outRect.left = horizontalSpacing - column * horizontalSpacing / gridLayoutSpanCount;
            outRect.right = (column + 1) * horizontalSpacing / gridLayoutSpanCount;
        }else {
            // 往左退
            // column = 1,  outRect.left = 1 * horizontalSpacing/gridLayoutSpanCount,  outRect.right = 2 * horizontalSpacing / gridLayoutSpanCount;
            outRect.left = column * horizontalSpacing / gridLayoutSpanCount;
            // With a spacing of 30 and 3 spans, this branch gives left/right offsets of 0/20,
            // 10/10 and 20/0 for columns 0 to 2, so the outer edges get nothing and neighbouring
            // sides add up to the full 30.
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / gridLayoutSpanCount;
        }
    }
}
