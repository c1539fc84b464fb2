/*
 * Scroll listener that calls onLoadMore when scrolling comes to rest near the end of the list. It
 * reads the last visible position from layoutManager, which the caller must set. For staggered
 * grids it takes the largest position across the spans, then compares it with the item count and
 * visibleThreshold. The enabled and loading flags are only read here, never written. The subclass
 * must therefore set loading while a page is being fetched; otherwise every idle stop at the end
 * calls onLoadMore again.
 */
package com.bi.minivideo.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 ** 上拉分页加载的滚动监听器
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * 是否可以加载下一分页
     */
    public boolean enabled;
    /**
     * 是否正在加载分页
     */
    public boolean loading = false;
    /**
     * 开始加载下一分页的阈值
     */
    public int visibleThreshold = 0;
    /**
     * 布局管理器
     */
    public RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止后，再执行更新，并检查是否需要加载下一页表
            int lastVisibleItemPosition = 0;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager)
                        .findLastVisibleItemPositions(lastPositions);
                lastVisibleItemPosition = findMax(lastPositions);//分段表格瀑布流，求出最后一排的frame位置
            } else {
                // Any manager that is not a grid or staggered grid must be a LinearLayoutManager
                // or one of its subclasses.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
            }
            // The item count comes from the adapter through the manager, so it includes items that
            // are not attached as children.
            int totalCount = layoutManager.getItemCount();
            // The last visible position must reach the last visibleThreshold items; with threshold
            // 0 and 20 items that means position 19 or more.
            if (layoutManager.getChildCount() > 0
                    && lastVisibleItemPosition >= totalCount - 1 - visibleThreshold
                    && totalCount >= layoutManager.getChildCount() && !loading
                    && enabled) {//并且上一次非加载状态，并且可以加载时，触发加载分页

                onLoadMore();
            }
        }
    }

    public final int findMax(int[] lastPositions) {
        // Returns the largest of the per-span last positions, e.g. {17, 19, 18} gives 19. An empty
        // span reports -1, which any real position beats. The array must have at least one
        // element.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public abstract void onLoadMore();
}
