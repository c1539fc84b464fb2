/*
 * Adds spacing around items in a two-column staggered grid. Positions before headerCount get no
 * offsets. The view's layout params must be StaggeredGridLayoutManager params, or the cast fails.
 */
package com.ai.fly.video.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VideoFeedItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int headerCount;

    public VideoFeedItemDecoration(int spacing) {
        this(spacing, 0);
    }

    public VideoFeedItemDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) < headerCount) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = lp.getSpanIndex();
        // Span 0 gets spacing on its right and any other span on its left, so columns are 2 ×
        // spacing apart, and every item also gets 2 × spacing below. For example, spacing 6 gives
        // a 12 px gap.
        if (spanIndex == 0) {
            outRect.right = spacing;
        } else {
            outRect.left = spacing;
        }
        outRect.bottom = spacing * 2;
    }

}
