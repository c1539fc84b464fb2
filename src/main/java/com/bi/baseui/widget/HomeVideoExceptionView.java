/*
 * Shows an error panel made of an icon, a message and an optional button, inflated into this
 * FrameLayout. Every constructor calls initViews, which finds the three child views and routes
 * button clicks to a callback that may be registered. Callers then fill the panel with
 * refreshExceptionView. The two-argument form hides the button and the three-argument form shows
 * it with a label. The callback is kept in a public field and may be null, in which case clicks do
 * nothing.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;

/**
 * 视频页面异常
 */
public class HomeVideoExceptionView extends FrameLayout {

    private static final String TAG = HomeVideoExceptionView.class.getSimpleName();

    private ImageView mIvDefault;
    private TextView mTvDefault;
    private TextView mTvButton;
    public ExceptionClickCallback onExceptionClickCallback;

    public HomeVideoExceptionView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public HomeVideoExceptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeVideoExceptionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The clicked view is ignored. A click that comes before any callback is registered is
     * dropped.
     */
    private void notifyCallbackClicked(View view) {
        if (onExceptionClickCallback != null)
            onExceptionClickCallback.onExceptionClick();
    }

    /**
     * This must run before either refresh method, because they use the views found here. Calling
     * it again would inflate another copy of the layout into this view.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_video_exception_view, this);
        mIvDefault = findViewById(R.id.iv_default);
        mTvDefault = findViewById(R.id.tv_default);
        mTvButton = findViewById(R.id.tv_exception_button);

        mTvButton.setOnClickListener((v) -> {
            notifyCallbackClicked(v);
        });

    }

    /**
     * The button is hidden here so that a message-only state offers nothing to click.
     */
    public void refreshExceptionView(int iconResId, String text) {
        mTvButton.setVisibility(View.GONE);
        mIvDefault.setImageResource(iconResId);
        mTvDefault.setText(text);
    }

    /**
     * The button is made visible again after the two-argument form has hidden it.
     */
    public void refreshExceptionView(int iconResId, String text, String btnText) {
        mTvButton.setVisibility(View.VISIBLE);
        mIvDefault.setImageResource(iconResId);
        mTvDefault.setText(text);
        mTvButton.setText(btnText);
    }

    public interface ExceptionClickCallback {
        void onExceptionClick();
    }

    /**
     * Passing null clears the callback.
     */
    public void setOnExceptionClickCallback(ExceptionClickCallback callback) {
        this.onExceptionClickCallback = callback;
    }

}
