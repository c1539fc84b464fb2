/*
 * Computes grid spacing for RecyclerView items laid out by a GridLayoutManager or
 * StaggeredGridLayoutManager, skipping the first headerCount positions. Rows get vertical spacing,
 * and each column gets a share of the horizontal spacing so that neighbouring gaps add up to the
 * full amount. Layout direction is read from the default locale once, in the constructor.
 * setReverse and setIncludeEdge change the outer-edge handling for later offset passes.
 */
package com.yy.bi.videoeditor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Locale;

import app.log.Logger;
import org.jetbrains.annotations.NotNull;

public class VeGridItemDecoration extends RecyclerView.ItemDecoration {

    public int verticalSpacing;
    public int horizontalSpacing;
    public boolean includeEdge = false;
    public boolean reverse = false;
    public boolean isRtl;
    public int headerCount;

    public VeGridItemDecoration(int spacing, int headerCount) {
        this(spacing, spacing, headerCount);
    }

    public VeGridItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;

        // RTL is fixed at construction; a later locale change is not picked up by this instance.
        Locale locale = Locale.getDefault();
        final int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        isRtl = layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL;
        Logger.i("VeGridItemDecoration", "isRtl:" + isRtl);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent,
            @NotNull RecyclerView.State state) {
        int childPosition = parent.getChildLayoutPosition(view);
        if (childPosition < headerCount) {
            return;
        }
        // Stays -1 for any other layout manager, which then gets no offsets.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        if (spanCount < 0) {
            return;
        }

        childPosition -= headerCount;

        // The column is the position modulo the span count after the header shift; RTL mirrors it
        // so spacing follows the visual column.
        int column = childPosition % spanCount;
        if (isRtl) {
            column = spanCount - 1 - column;
        }

        // With includeEdge, the first row also gets top spacing and every row gets bottom spacing;
        // without it, only rows after the first get a top gap and bottom is left unset.
        if (includeEdge) {
            if (childPosition < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            if (childPosition >= spanCount) {
                outRect.top = verticalSpacing;
            }

        }

        // Reverse also puts spacing on the outer edges: span 3 and spacing 30 give left/right of
        // 30/10, 20/20 and 10/30, so each inner gap is still 30.
        if (reverse) {
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
        } else {
            // The default keeps the outer edges flush: span 3 and spacing 30 give 0/20, 10/10 and
            // 20/0, so every inner gap totals 30; integer division truncates when the split is
            // uneven.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        }
    }

}
