/*
 * Builds a title bar in code, with no layout file: a left row, a right frame and a single-line
 * white title between them. The constructor adds the two side areas first and gives them generated
 * ids, so the title's RIGHT_OF and LEFT_OF rules can name them. The title therefore fills only the
 * space left between the two areas, and it is centred in that space rather than on the whole bar.
 * The setters fill the areas afterwards and can be called in any order.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a left area (a button and a view of the caller's), the title in the middle and a
 * view of the caller's on the right.
 */
public class SimpleTitleBar extends RelativeLayout {

    /**
     * Holds the optional button and then the optional left view, in that order, centred
     * vertically.
     */
    private final LinearLayout leftLayout;
    /**
     * Holds at most one view, because setRightView clears the frame before adding.
     */
    private final FrameLayout rightLayout;
    /**
     * Both ends are tied to the side areas, so a wider left area pushes the centred title off the
     * bar's middle.
     */
    private final TextView titleView;
    /**
     * Null until setLeftBtn first runs; later calls reuse the same view.
     */
    private ImageView leftButton;
    /**
     * Kept so setLeftView can remove exactly the view it added before.
     */
    private View leftView;

    public SimpleTitleBar(Context context) {
        this(context, null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 12 dp side padding in pixels, e.g. 36 at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftLayout = new LinearLayout(context);
        // RelativeLayout rules refer to siblings by id, so the title's rules below need this id.
        leftLayout.setId(generateViewId());
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        rightLayout = new FrameLayout(context);
        rightLayout.setId(generateViewId());
        rightLayout.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both side areas must already be added with ids, which is why the title is added last.
        titleParams.addRule(RIGHT_OF, leftLayout.getId());
        titleParams.addRule(LEFT_OF, rightLayout.getId());
        addView(titleView, titleParams);
    }

    public void setTitlte(String title) {
        titleView.setText(title);
    }

    /**
     * The bar's background from a colour or drawable resource; 0 keeps the current one.
     */
    public void setBg(int resId) {
        if (resId != 0) {
            setBackgroundResource(resId);
        }
    }

    /**
     * The button at the left edge, before the left view.
     */
    public void setLeftBtn(int iconResId, View.OnClickListener listener) {
        // Inserted at index 0 so it stays before a left view that was set earlier.
        if (leftButton == null) {
            leftButton = new ImageView(getContext());
            leftLayout.addView(leftButton, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        leftButton.setImageResource(iconResId);
        leftButton.setOnClickListener(listener);
    }

    /**
     * Replaces the view of the left area; the left button stays.
     */
    public void setLeftView(View view) {
        // Only the view this method added is removed, so the button is kept.
        if (leftView != null) {
            leftLayout.removeView(leftView);
        }
        leftView = view;
        // A null view just clears the area.
        if (view != null) {
            leftLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Replaces the view of the right area.
     */
    public void setRightView(View view) {
        // Drops whatever was there, so each call leaves at most one right view.
        rightLayout.removeAllViews();
        if (view != null) {
            rightLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
    }
}
