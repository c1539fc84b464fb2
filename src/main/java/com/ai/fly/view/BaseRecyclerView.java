/*
 * Extends RecyclerView with helpers that report the adapter positions of the first and last
 * visible items and the number of attached children, for any of the three standard layout manager
 * kinds. Grid and linear managers answer directly. A staggered grid reports one position per span,
 * and the min and max helpers reduce those to a single value. All three queries need a layout
 * manager to be set and throw a RuntimeException when it is null.
 */
package com.ai.fly.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class BaseRecyclerView extends RecyclerView {

    /**
     * Each constructor chains to the three-argument one, so inflation and creation from code reach
     * the same super call.
     */
    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returns the largest element. The array must hold at least one value, or reading the first
     * element throws. Example: {5, 9, 7} gives 9.
     */
    public final int max(int[] arr) {
        int max = arr[0];
        for (int i : arr) {
            if (i >= max) {
                max = i;
            }
        }
        return max;
    }

    /**
     * Smallest-element counterpart of max, with the same non-empty requirement; it merges the
     * per-span first positions.
     */
    public final int min(int[] arr) {
        int min = arr[0];
        for (int i : arr) {
            if (i < min) {
                min = i;
            }
        }
        return min;
    }

    public int firstVisibleItemPosition() {
        int firstPosition = 0;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        // GridLayoutManager is a subclass of LinearLayoutManager, so both branches use the same
        // finder. Any other manager type falls through, and 0 is returned.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span. Spans are laid out independently, so the earliest visible item is
            // the minimum over spans: {4, 2, 3} yields 2.
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(into);
            firstPosition = min(into);
        }
        return firstPosition;
    }

    public int lastVisibleItemPosition() {
        int lastPosition = 0;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastPosition = gridLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            // Mirror of the first-position case: the latest visible item is the maximum over the
            // spans' last positions.
            staggeredGridLayoutManager.findLastVisibleItemPositions(into);

            lastPosition = max(into);
        }
        return lastPosition;
    }

    public int visibleItemCount() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        // Counts the child views the layout manager holds, partly visible ones included, rather
        // than taking last minus first.
        return layoutManager.getChildCount();
    }
}
