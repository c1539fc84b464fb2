/*
 * Pull-to-refresh header for SmartRefreshLayout that swaps between two Lottie animations inside an
 * inflated layout. When a pull starts, onStateChanged shows the pulling animation at frame 0, and
 * onMoving then scrubs it by the drag percent. onReleased hides that animation and plays the
 * updating one, and onFinish pauses it. From outside, callers can change the container's height
 * and padding, the gravity of both animations, and a color tint applied to both.
 */
package com.bi.musicstore.music.ui.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.bi.musicstore.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 *
 * 需要设置特定颜色的情况下，可以调用 {@link #setColorFilter(int)}
 *
 */
public class CommonHeaderTransparent extends FrameLayout implements RefreshHeader {

    /**
     * Return value of inflate with attachToRoot true, which is this header itself.
     */
    private View mViewRoot;
    /**
     * Scrubbed by drag progress; it is visible only from the start of a pull until release.
     */
    private LottieAnimationView mPullingView;
    /**
     * Plays after release and is hidden again when the next pull begins.
     */
    private LottieAnimationView mUpdatingView;
    /**
     * lottie anim的容器
     */
    private View mContainer;

    /**
     * Chains through the two- and three-argument constructors, so initViews runs exactly once
     * whichever constructor is used.
     */
    public CommonHeaderTransparent(@NonNull Context context) {
        this(context, null);
    }

    private void initRefreshAnim() {
        mPullingView.setVisibility(View.VISIBLE);//下拉中的动画默认可见（初始化的时候）
        mUpdatingView.setVisibility(View.GONE);//更新中的动画默认不可见
    }

    /**
     * The view lookups must run before initRefreshAnim, because it dereferences both animation
     * views.
     */
    private void initViews(Context context) {
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.music_store_header, this, true);
        mContainer = mViewRoot.findViewById(R.id.custom_header_container);
        mPullingView = mViewRoot.findViewById(R.id.custom_refresh_pull);
        mUpdatingView = mViewRoot.findViewById(R.id.custom_refresh_updating);
        initRefreshAnim();
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs after super so the FrameLayout is ready to receive the inflated children.
        initViews(context);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * The header is its own view, since the layout was inflated into this FrameLayout.
     */
    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // no need
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // percent is the drag ratio reported by the layout; for example, 0.5 shows the frame
        // halfway through the pulling animation.
        mPullingView.setProgress(percent);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        //隐藏下拉中的动画
        mPullingView.setProgress(0);
        mPullingView.setVisibility(View.GONE);

        //展示更新中的动画
        mUpdatingView.setVisibility(View.VISIBLE);
        mUpdatingView.playAnimation();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Pausing instead of cancelling keeps the current frame on screen while the header closes.
        // The 100 goes back to the refresh layout as the finish delay in milliseconds.
        mUpdatingView.pauseAnimation();
        return 100;
    }

    /**
     * 当状态改变时回调
     *
     * @param refreshLayout     刷新布局
     * @param oldState          改变之前的状态
     * @param newState          改变之后的状态
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only the start of a new pull is handled. It undoes the swap made in onReleased, so every
        // refresh cycle begins with the pulling animation at frame 0 and the updating animation
        // hidden.
        switch (newState){
            case PullDownToRefresh: //开始下拉
                mPullingView.setVisibility(View.VISIBLE);//下拉中的动画默认可见（拉动的时候需要）
                mPullingView.setProgress(0);
                mUpdatingView.setVisibility(View.GONE);//更新中的动画默认不可见
        }

    }

    /**
     * 设置lottie的颜色
     * @param color
     */
    public void setColorFilter(int color) {
        // The "**" key path matches every layer, and the single callback tints both animations
        // with the same color. For example, one call with white makes both animations white.
        SimpleColorFilter colorFilter = new SimpleColorFilter(color);
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(colorFilter);
        mPullingView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        mUpdatingView.addValueCallback(keyPath,LottieProperty.COLOR_FILTER,callback);//设置更新中的颜色
    }

    /**
     * 设置 {@link CommonHeaderTransparent#mContainer} 的高度
     * @param height
     */
    public void setLayoutHeight(int height){
        // mContainer is assigned in initViews, so this guard only matters if the layout has no
        // view with that id.
        if (mContainer == null){
            return;
        }
        mContainer.getLayoutParams().height = height;//设置高度
    }

    /**
     * 设置 {@link CommonHeaderTransparent#mContainer} 的padding
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public void setLayoutPadding(int paddingLeft,int paddingTop,int paddingRight,int paddingBottom){
        if (mContainer == null){
            return;
        }
        // Padding goes on the container, so it moves the animations inside it without changing the
        // header's own padding.
        mContainer.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);//设置上下左右的padding值
    }

    /**
     * LayoutParams here resolves to FrameLayout.LayoutParams, so both animation views must sit
     * directly in a FrameLayout; otherwise the cast throws ClassCastException.
     */
    public void setRefreshImageGravity(int gravity) {
        ((LayoutParams) mPullingView.getLayoutParams()).gravity = gravity;
        ((LayoutParams) mUpdatingView.getLayoutParams()).gravity = gravity;
    }


}
