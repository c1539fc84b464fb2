/*
 * Shows one image child per frame file path in a horizontal row, all children equally weighted and
 * sized by a height-to-width ratio read from the frame_hw_ratio attribute, defaulting to 1.5.
 * setFrameFiles copies a new path list, grows or shrinks the children to match its length, then
 * asks the image service to load each file URI into the child at the same index.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

public class VideoFrameView extends LinearLayout {

    //------------------ DATA -----------------------
    private List<String> mFrameFilePath = new ArrayList<>();
    /**
     * Passed to each new child as its height ratio; children that already exist keep the ratio
     * they were given.
     */
    private float mFrameHWRatio = 1.5f; // Height to Width ratio

    public VideoFrameView(Context context) {
        this(context, null);
    }

    public VideoFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoFrameView);
        mFrameHWRatio = ta.getFloat(R.styleable.VideoFrameView_frame_hw_ratio, 1.5f);
        ta.recycle();
        setOrientation(HORIZONTAL);
    }

    public final void loadFrameImages() {
        // Relies on updateFrameViews having matched the child count to the list, so getChildAt(i)
        // exists for every path.
        for (int i = 0; i < mFrameFilePath.size(); i++) {
            Axis.Companion.getService(IImageService.class)
                    .loadUrl(
                            Uri.fromFile(new File(mFrameFilePath.get(i))).toString(),
                            (ImageView) getChildAt(i),
                            0,
                            true,
                            false,
                            -1);
        }
    }

    public final void updateFrameViews() {
        for (int i = getChildCount(); i < mFrameFilePath.size(); i++) {
            DynamicHeightImageView imageView = new DynamicHeightImageView(getContext());
            imageView.setHeightRatio(mFrameHWRatio);
            // Zero width with weight 1 splits the row equally among all frames.
            LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(imageView, layoutParams);
        }

        // Removes children from the end until the count matches. Example: 8 children and 5 paths
        // removes indexes 7, 6 and 5.
        for (int i = getChildCount(); i > mFrameFilePath.size(); i--) {
            removeViewAt(i - 1);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setFrameFiles(List<String> files) {
        // List equality compares element by element, so an identical path list skips rebuilding
        // and reloading.
        if (mFrameFilePath.equals(files)) {
            return;
        }

        mFrameFilePath.clear();
        mFrameFilePath.addAll(files);
        updateFrameViews();
        loadFrameImages();
    }
}
