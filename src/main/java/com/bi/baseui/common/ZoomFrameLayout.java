/*
 * FrameLayout that hands drawing, touch handling, the scroll step and size changes to a
 * ZoomViewDecorator. Each constructor creates the decorator with this layout as its ZoomHost.
 * Because draw and onTouchEvent are overridden to go to the decorator, the decorator reaches the
 * plain FrameLayout behaviour through superDraw and superOnTouchEvent. The zoom controls and max
 * depth accessors only forward to the decorator.
 */
package com.bi.baseui.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ZoomFrameLayout extends FrameLayout implements ZoomViewDecorator.ZoomHost {

    private final ZoomViewDecorator mZoomViewDecorator;

    public ZoomFrameLayout(Context context) {
        super(context);
        mZoomViewDecorator = new ZoomViewDecorator(this);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomViewDecorator = new ZoomViewDecorator(this);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mZoomViewDecorator = new ZoomViewDecorator(this);
    }

    @TargetApi(21)
    public ZoomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mZoomViewDecorator = new ZoomViewDecorator(this);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The base scroll step runs first, then the decorator's compute step.
        mZoomViewDecorator.compute();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw is not called here, so the layout and its children are drawn only when the
        // decorator calls superDraw.
        mZoomViewDecorator.draw(canvas);
    }

    public int getMaxDepth() {
        return mZoomViewDecorator.getMaxDepth();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base handling runs first, then the decorator gets the new and old sizes.
        mZoomViewDecorator.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // The decorator's return value decides whether this view consumes the touch; the base
        // handling runs only through superOnTouchEvent.
        return mZoomViewDecorator.onTouchEvent(ev);
    }

    public void setMaxDepth(int maxDepth) {
        mZoomViewDecorator.setMaxDepth(maxDepth);
    }

    public void setZoomCenter(int x, int y) {
        mZoomViewDecorator.setZoomCenter(x, y);
    }

    @Override
    public void superDraw(Canvas canvas) {
        // This bypasses the overridden draw; calling draw instead would send the decorator back
        // into itself and recurse without end.
        super.draw(canvas);
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent ev) {
        // This gives the decorator the FrameLayout's own click and touch handling without passing
        // back through the overridden onTouchEvent.
        return super.onTouchEvent(ev);
    }

    public void zoomIn() {
        mZoomViewDecorator.zoomIn();
    }

    public void zoomOut() {
        mZoomViewDecorator.zoomOut();
    }
}
