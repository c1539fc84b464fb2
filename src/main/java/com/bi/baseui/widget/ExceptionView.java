/*
 * Shows one shared placeholder for error states: an image, a message and an optional button inside
 * an inflated layout. Every constructor runs initView. It reads the top margin and background
 * color from XML attributes, inflates the layout into this frame, caches the child views and makes
 * this view the button's click listener. Callers then use either refreshExceptionView overload to
 * set the image and text and to show or hide the button. They register an ExceptionClickCallback
 * to hear about button taps.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;

/**
 * 异常时提供统一的view显示
 * <p>
 * refreshExceptionView(int resId,String text)方法刷新提示图标和文字，隐藏按钮
 * refreshExceptionView(int resId,String text,String buttonName)方法刷新提示图标和文字以及按钮文字
 * <p>
 * 添加异常按钮回调监听
 */
public class ExceptionView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout root;

    private RelativeLayout mRelativeLayout;

    private ImageView mExceptionImage;

    private TextView mExceptionText;

    private TextView mExceptionButton;

    /**
     * 视图距离顶部的边距
     */
    private int marginTop;
    //边距
    private static final int DEFAULT_MARGIN_TOP = 320;
    private static final String TAG = "ExceptionView";

    public ExceptionView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ExceptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ExceptionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化view
     */
    public final void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        // When attrs is null and defStyle is zero, as the one-argument constructor passes, the
        // reads below fall back to their defaults.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ExceptionView, defStyle, 0
        );

        //视图距离顶部的边距
        this.marginTop = a.getInt(R.styleable.ExceptionView_exceptionViewMarginTop, DEFAULT_MARGIN_TOP);

        //背景色
        int backgroundColor = a.getColor(R.styleable.ExceptionView_exceptionBg, 0xFF080808);
        // Both values are read before recycle, since the TypedArray must not be used after it is
        // recycled.
        a.recycle();

        // Inflating with this view as parent attaches the layout's views as children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.exception_view, this);

        root = findViewById(R.id.root);
        mRelativeLayout = findViewById(R.id.exception_layout);
        mExceptionImage = findViewById(R.id.exception_image);
        mExceptionText = findViewById(R.id.exception_text);
        mExceptionButton = findViewById(R.id.exception_button);

        // The color comes from the exceptionBg attribute or the default literal above.
        root.setBackgroundColor(backgroundColor);

        // Only the button is given this listener, so onClick receives only the button's clicks.
        mExceptionButton.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exception_button) {
            // If no callback is set, a tap does nothing.
            if (null != onExceptionClickCallback) {
                onExceptionClickCallback.onExceptionClick();
            }
        }
    }

    /**
     * 隐藏按钮，更改提示文字和图片
     */
    public void refreshExceptionView(int resId, String text) {
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        mExceptionButton.setVisibility(View.GONE);
        mExceptionImage.setImageResource(resId);
        mExceptionText.setText(text);
    }

    /**
     * 展示按钮，且更改提示文字和图片
     */
    public void refreshExceptionView(int resId, String text, String buttonText) {
        // This overload makes the button visible again after the two-argument overload has hidden
        // it.
        mExceptionButton.setVisibility(View.VISIBLE);
        mExceptionImage.setImageResource(resId);
        mExceptionText.setText(text);
        mExceptionButton.setText(buttonText);
    }

    /**
     * 回调接口
     */
    public interface ExceptionClickCallback {
        public void onExceptionClick();
    }

    public ExceptionClickCallback onExceptionClickCallback;

    /**
     * Replaces any earlier callback; passing null stops taps from being reported.
     */
    public void setOnExceptionClickCallback(ExceptionClickCallback exceptionClickCallback) {
        onExceptionClickCallback = exceptionClickCallback;
    }
}
