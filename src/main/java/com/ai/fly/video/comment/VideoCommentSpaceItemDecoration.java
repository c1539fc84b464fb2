/*
 * Adds vertical space between list rows by giving every row except adapter position 0 a top offset
 * of spacing pixels.
 */
package com.ai.fly.video.comment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VideoCommentSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public VideoCommentSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The first row keeps a top offset of 0, so it sits flush with the top of the list.
        if (position != 0) {
            outRect.top = spacing;
        }
    }
}
