package com.dralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The placeholder a list shows instead of rows: a spinner while loading, the empty text when the
 * list came back empty, the error text when loading failed. A click on the view (set by its owner)
 * usually retries.
 */
public class MultiStatusView extends FrameLayout {
    /** The list loaded and has nothing to show. */
    public static final int STATUS_EMPTY = 0;
    /** The list is loading. */
    public static final int STATUS_LOADING = 1;
    /** Loading failed. */
    public static final int STATUS_ERROR = 2;

    private final ProgressBar loadingView;
    private final TextView messageView;
    private CharSequence emptyText = "";
    private CharSequence errorText = "";
    private int status = STATUS_EMPTY;

    public MultiStatusView(Context context) {
        this(context, null);
    }

    public MultiStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStatus(STATUS_EMPTY);
    }

    public void setEmptyText(int resId) {
        setEmptyText(getContext().getText(resId));
    }

    public void setEmptyText(CharSequence text) {
        emptyText = text;
        setStatus(status);
    }

    public void setErrorText(int resId) {
        setErrorText(getContext().getText(resId));
    }

    public void setErrorText(CharSequence text) {
        errorText = text;
        setStatus(status);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        loadingView.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        messageView.setVisibility(status == STATUS_LOADING ? View.GONE : View.VISIBLE);
        messageView.setText(status == STATUS_ERROR ? errorText : emptyText);
    }
}
