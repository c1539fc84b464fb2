/*
 * Keeps a RecyclerView header as tall as a sibling view in a CoordinatorLayout: whenever the view
 * with id status_content_layout changes, onDependentViewChanged resizes the header to match it.
 */
package com.ai.fly.video.home.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.video.R;
import com.ai.fly.video.home.VideoListAdapter;

public class StatusVideoBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    public StatusVideoBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, @NonNull View dependency) {
        return dependency.getId() == R.id.status_content_layout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull RecyclerView child, @NonNull View dependency) {
        // Expects a VideoListAdapter whose header layout already holds a child; otherwise this
        // method throws.
        VideoListAdapter videoListAdapter = (VideoListAdapter) child.getAdapter();
        View mHeaderView = videoListAdapter.getHeaderLayout().getChildAt(0);
        // 让Header的高度跟随依赖视图的高度
        mHeaderView.getLayoutParams().height = dependency.getHeight() + 1;
        // requestLayout applies the new height, and returning true tells CoordinatorLayout the
        // child changed. For example, a 300px dependency gives a 301px header.
        mHeaderView.requestLayout();
        return true;
    }
}
