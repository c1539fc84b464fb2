/*
 * Tracks the vertical direction of each drag and uses it to decide when this ScrollView stops
 * intercepting touches, so a nested scrolling child can take them; it also uses a position
 * reported from outside. dispatchTouchEvent updates scrollDir on every event before handing the
 * event to the base class. onInterceptTouchEvent is reached from that base call, so it sees the
 * direction of the current move. scrollPos is pushed in through the ScrollHost callback onScroll
 * and is only read here. Gesture state is cleared on up or cancel.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NewCustomScrollView extends ScrollView implements ScrollHost{
    private static final String TAG = NewCustomScrollView.class.getSimpleName();
    private float lastY = 0;
    /**
     * Set from the platform's scaled touch slop. A move smaller than this since the last recorded
     * Y does not count as a direction.
     */
    private float mTouchSlop = 0;
    public SCROLL_POS scrollPos = SCROLL_POS.TOP;
    public SCROLL_DIR scrollDir = SCROLL_DIR.NOT;
    public NewCustomScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    public NewCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public final void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Assumes the scrolled content is the child at index 0. Returns true only when scrollY plus
     * the inner visible height equals the child height exactly; for example, scrollY 400, height
     * 1000, no padding and a child of 1400.
     */
    public final boolean isAtBottom() {
        int scrollY = getScrollY();
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int childHeight = getChildAt(0).getHeight();

        return (scrollY + height - paddingTop - paddingBottom) == childHeight;
    }

    public final boolean isAtTop() {
        return getScrollY() == 0;
    }

    public final void resetScrollState() {
        lastY = 0;
        scrollDir = SCROLL_DIR.NOT;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float currY = ev.getY();
                // The direction changes only after the finger travels the slop from lastY, and
                // lastY moves only then, so small moves add up: with slop 8 and lastY 100, Y 105
                // gives NOT and keeps 100, and Y 110 gives DOWN and sets lastY to 110.
                if (Math.abs(currY - lastY) >= mTouchSlop) {
                    if (currY >= lastY) {
                        scrollDir = SCROLL_DIR.DOWN;
                    } else if (currY < lastY) {
                        scrollDir = SCROLL_DIR.UP;
                    }
                    lastY = currY;
                } else {
                    scrollDir = SCROLL_DIR.NOT;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetScrollState();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Dragging down while already at the top never intercepts, whatever scrollPos is. At the
        // bottom it falls back to the base decision only when scrollPos is TOP.
        if (scrollDir == SCROLL_DIR.DOWN) {
            if (isAtTop()) {
                switch (scrollPos) {
                    case TOP:
                        return false;
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                    default:
                        break;
                }
            }
            if (isAtBottom()) {
                switch (scrollPos) {
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                    default:
                        break;
                }
            }
            return super.onInterceptTouchEvent(ev);
        } else if (scrollDir == SCROLL_DIR.UP) {
            if (isAtTop()) {
                switch (scrollPos) {
                    case TOP:
                        return super.onInterceptTouchEvent(ev);
                    case MID:
                        return super.onInterceptTouchEvent(ev);
                    case BOTTOM:
                        return super.onInterceptTouchEvent(ev);
                    default:
                        break;
                }
            }
            if (isAtBottom()) {
                switch (scrollPos) {
                    case TOP:
                        return false;
                    case MID:
                        return false;
                    case BOTTOM:
                        return false;
                    default:
                        break;
                }
            }
            return super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public enum SUBSCRIBE {
        DEFAULT,
        NOT,
        YES;
    }

    public enum SCROLL_POS {
        TOP,
        MID,
        BOTTOM;
    }

    /**
     * 滚动方向(上，下，不滑动)
     */
    public enum SCROLL_DIR {
        NOT,
        DOWN,
        UP;
    }

    @Override
    public void onScroll(SCROLL_POS scrollPos) {
        this.scrollPos = scrollPos;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
