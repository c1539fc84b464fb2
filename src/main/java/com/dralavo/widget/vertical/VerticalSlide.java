/*
 * Pages through three stacked full-height children by vertical drag. On the first layout the
 * children sit one height above, at and below the top, and a ViewDragHelper moves the touched
 * child at half finger speed while onViewPositionChanged drags the other two along. On release, a
 * calcSettleOffset method picks the touched child's target top (0, minus or plus viewHeight). When
 * that child is at an end of the stack, the child at the other end is first relaid beside it and
 * the view*Position ranks rotate, so paging can go past three pages. hasPrePage and hasNextPage
 * can turn a move into a snap back, PageListener hears the outcome before the settle animation
 * starts, and computeScroll drives that animation.
 */
package com.dralavo.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 垂直滑动控件
 */
public class VerticalSlide extends ViewGroup {
    /**
     * Fling speed in pixels per second: an upward release with yvel below -6000 counts as a page
     * turn even when the drag was short.
     */
    private final static int VEL_THRESHOLD = 6000;
    // 位移阀值
    private int DISTANCE_THRESHOLD = 60;
    // 拖拽Helper
    private ViewDragHelper mDragHelper;
    /**
     * Used only in onInterceptTouchEvent, to tell vertical-dominant scrolls from horizontal ones.
     */
    private GestureDetectorCompat mGestureDetector;
    // 页面监听器
    private PageListener pageListener;
    // 当前页码
    private int currentPage;
    // 三个页面
    private View view1;
    private View view2;
    private View view3;
    // 是否有上一个页面
    private boolean hasPrePage = true;
    // 是否有下一个页面
    private boolean hasNextPage = true;
    // 顺序（1,2,3）
    private int view1Position = 1;
    /**
     * Together with view1Position these are the top-to-bottom ranks of the three children; every
     * rotation reassigns all three, so they stay a permutation of 1, 2, 3.
     */
    private int view2Position = 2;
    private int view3Position = 3;
    // 当前显示的上一个和下一个
    private View preView;
    /**
     * preView and nextView keep their last value between releases; notifyPageChanged leaves them
     * unchanged when no sibling fits its rules.
     */
    private View nextView;
    /**
     * Measured height of the first child, 0 until the first layout and used there as a first-pass
     * flag; every page target is plus or minus this value.
     */
    private int viewHeight;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 60dp converted to pixels, for example 120 at density 2.0; a released top past plus or
        // minus this value turns the page.
        this.DISTANCE_THRESHOLD = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // Sensitivity 10 divides the helper's touch slop by ten, so a drag starts after a much
        // shorter move.
        mDragHelper = ViewDragHelper.create(this, 10f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        // Matches the index of view2, the child at top 0 after the first layout.
        currentPage = 1;
    }


    @Override
    public void computeScroll() {
        // Each frame of a settle advances the helper, which also moves the siblings through
        // onViewPositionChanged, and asks for another frame while settling goes on; currentPage
        // then takes the index 0 to 2 of whichever child sits exactly at top 0, checking view3
        // first.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
            if (view3.getTop() == 0) {
                currentPage = 2;
            } else if (view2.getTop() == 0) {
                currentPage = 1;
            } else if (view1.getTop() == 0) {
                currentPage = 0;
            }


        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both checks run on every event before being combined, so the detector and the helper
        // each see the full stream from ACTION_DOWN; interception needs a vertical-dominant scroll
        // from GestureListener as well as the helper's own decision to start a drag.
        boolean horizontalMoveInterceptor = mGestureDetector.onTouchEvent(ev);
        boolean viewDragHelperInterceptor = false;
        // An exception from the helper is printed and counts as no interception.
        try {
            viewDragHelperInterceptor = mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return horizontalMoveInterceptor && viewDragHelperInterceptor;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        // Needs at least three children: the first three are kept from the first pass on and
        // tagged with their indices 0 to 2; with fewer, getChildAt returns null and setTag fails.
        if (view1 == null) {
            view1 = getChildAt(0);
            view1.setTag(0);
        }

        if (view2 == null) {
            view2 = getChildAt(1);
            view2.setTag(1);
        }

        if (view3 == null) {
            view3 = getChildAt(2);
            view3.setTag(2);
        }


        // First pass only: all three get the same bounds, then view1 shifts one height up and
        // view3 one down, so with a 1920 px child the tops become -1920, 0 and 1920, matching
        // ranks 1, 2, 3.
        if (viewHeight == 0) {
            view1.layout(0, 0, r, b);
            view2.layout(0, 0, r, b);
            view3.layout(0, 0, r, b);
            currentPage = 1;
            viewHeight = view1.getMeasuredHeight();
            view1.offsetTopAndBottom(-viewHeight);
            view3.offsetTopAndBottom(viewHeight);
        } else {
            // Later passes re-apply each child's current bounds, so a relayout keeps dragged and
            // rotated positions instead of resetting the stack.
            view1.layout(view1.getLeft(), view1.getTop(), view1.getRight(), view1.getBottom());
            view2.layout(view2.getLeft(), view2.getTop(), view2.getRight(), view2.getBottom());
            view3.layout(view3.getLeft(), view3.getTop(), view3.getRight(), view3.getBottom());

        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against this view's own specs before its size is set.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper handles drags and releases; any exception is dropped, and returning true
        // keeps the rest of the gesture coming here.
        try {
            mDragHelper.processTouchEvent(event);
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * A null listener is allowed; every callback site checks for it.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child may be captured, normally the one under the finger.
            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // No bounds are applied: the child moves half the finger's step, truncated, so dy 9
            // moves 4 px and dy of plus or minus 1 moves nothing.
            return child.getTop() + dy / 2;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper treat vertical moves past its slop as drags it may
            // intercept.
            return child.getHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            // Moving the other two by the same dy keeps the stack's one-height spacing, both while
            // dragging and while the helper settles.
            if (changedView == view1) {
                view2.offsetTopAndBottom(dy);
                view3.offsetTopAndBottom(dy);
            } else if (changedView == view2) {
                view1.offsetTopAndBottom(dy);
                view3.offsetTopAndBottom(dy);
            } else {
                view1.offsetTopAndBottom(dy);
                view2.offsetTopAndBottom(dy);
            }

            ViewCompat.postInvalidateOnAnimation(VerticalSlide.this);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            // Target top for the released child: 0 snaps back, -viewHeight shows the page below,
            // viewHeight the page above.
            int settleOffsetY = 0;
            if (releasedChild == view1) {
                settleOffsetY = calcSettleOffset1(releasedChild, yvel, 0);
            } else if (releasedChild == view2) {
                settleOffsetY = calcSettleOffset2(releasedChild, yvel, 0);
            } else {
                settleOffsetY = calcSettleOffset3(releasedChild, yvel, 0);
            }

            // A blocked direction becomes a snap back to top 0.
            if (settleOffsetY > 0) {
                if (!hasPrePage) {
                    settleOffsetY = 0;
                }
            } else if (settleOffsetY < 0) {
                if (!hasNextPage) {
                    settleOffsetY = 0;
                }
            }

            // Listeners hear of the chosen page before the animation starts.
            notifyPageChanged(releasedChild, settleOffsetY);

            // onPageSettled fires only for a snap back, with the released child.
            if (pageListener != null && settleOffsetY == 0) {
                pageListener.onPageSettled(releasedChild);
            }


            // smoothSlideViewTo returns true when a move is needed; the invalidation starts the
            // computeScroll frames.
            if (mDragHelper.smoothSlideViewTo(releasedChild, 0, settleOffsetY)) {
                ViewCompat.postInvalidateOnAnimation(VerticalSlide.this);
            }

        }

    }

    public final int calcSettleOffset1(View settleView, float yvel, int offsetY) {

        // Branches on view1's rank and returns offsetY unchanged (0 from onViewReleased) when no
        // threshold is crossed; for example, with a 180 px threshold a 400 px upward drag leaves
        // the top at -200, below -180, so the target is -viewHeight.
        if (view1Position == 1) {
            // Top rank: an upward move goes to the next page, while a downward one first needs
            // view3, the bottom child, relaid directly above view1, giving the order view3, view1,
            // view2.
            if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                offsetY = -viewHeight;
            } else if (hasPrePage && settleView.getTop() > DISTANCE_THRESHOLD) {
                view3.layout(0, -viewHeight + settleView.getTop(), view3.getMeasuredWidth(), settleView.getTop());
                view1Position = 2;
                view2Position = 3;
                view3Position = 1;
                offsetY = viewHeight;
            }

        } else if (view1Position == 2) {
            // Middle rank: both neighbours are in place, so only the direction is chosen; the
            // downward case uses distance alone.
            if (settleView.getTop() > DISTANCE_THRESHOLD) {
                offsetY = viewHeight;
            } else if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                offsetY = -viewHeight;
            }
        } else {
            // Bottom rank: a downward drag returns to the child already above.
            if (settleView.getTop() > DISTANCE_THRESHOLD) {
                offsetY = viewHeight;
            } else {
                // Going on up needs view2, the top child, moved directly below view1, giving the
                // order view3, view1, view2.
                if (hasNextPage) {
                    if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                        view2.layout(0, viewHeight + settleView.getTop(), view1.getMeasuredWidth(), settleView.getTop() + viewHeight * 2);
                        view1Position = 2;
                        view2Position = 3;
                        view3Position = 1;
                        offsetY = -viewHeight;
                    }
                }
            }
        }
        return offsetY;
    }

    public final int calcSettleOffset3(View settleView, float yvel, int offsetY) {
        // 当前settleView在第三位
        if (view3Position == 3) {
            // Bottom rank: down uses speed or distance; up moves view1 from the top of the stack
            // to just below view3 (laid over view3, then shifted one height), giving the order
            // view2, view3, view1.
            if (yvel > VEL_THRESHOLD || settleView.getTop() > DISTANCE_THRESHOLD) {
                offsetY = viewHeight;

            } else if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                view1.layout(0, settleView.getTop(), view1.getMeasuredWidth(), settleView.getTop() + viewHeight);
                view1.offsetTopAndBottom(viewHeight);
                view1Position = 3;
                view2Position = 1;
                view3Position = 2;
                offsetY = -viewHeight;
            }

        } else if (view3Position == 2) {
            // Middle rank: only the direction is chosen.
            if (settleView.getTop() > DISTANCE_THRESHOLD) {
                offsetY = viewHeight;
            } else if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                offsetY = -viewHeight;
            }
        } else if (view3Position == 1) {
            // Top rank (order view3, view1, view2): down, if hasPrePage, moves view2 from the
            // bottom to just above view3, giving the order view2, view3, view1.
            if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                offsetY = -viewHeight;
            } else if (hasPrePage && settleView.getTop() > DISTANCE_THRESHOLD) {
                view2.layout(0, -viewHeight + settleView.getTop(), view2.getMeasuredWidth(), settleView.getTop());
                view1Position = 3;
                view2Position = 1;
                view3Position = 2;
                offsetY = viewHeight;
            }
        }

        return offsetY;
    }

    public final int calcSettleOffset2(View settleView, float yvel, int offsetY) {
        // Middle rank, as in the first layout; no child needs moving.
        if (view2Position == 2) {
            if (settleView.getTop() > DISTANCE_THRESHOLD) {
                offsetY = viewHeight;
            } else if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                offsetY = -viewHeight;
            }

        } else if (view2Position == 1) {
            // Top rank (order view2, view3, view1): down, if hasPrePage, brings view1 from the
            // bottom to just above view2, restoring ranks 1, 2, 3.
            if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                offsetY = -viewHeight;
            } else if (hasPrePage && settleView.getTop() > DISTANCE_THRESHOLD) {
                view1.layout(0, -viewHeight + settleView.getTop(), view1.getMeasuredWidth(), settleView.getTop());
                view1Position = 1;
                view2Position = 2;
                view3Position = 3;
                offsetY = viewHeight;
            }
        } else {
            // Bottom rank (order view3, view1, view2): a downward drag returns to the child above.
            if (settleView.getTop() > DISTANCE_THRESHOLD) {
                offsetY = viewHeight;
            } else {
                // Up brings view3 from the top to just below view2, again restoring ranks 1, 2, 3.
                if (hasNextPage) {
                    if (yvel < -VEL_THRESHOLD || settleView.getTop() < -DISTANCE_THRESHOLD) {
                        view3.layout(0, viewHeight + settleView.getTop(), view3.getMeasuredWidth(), settleView.getTop() + viewHeight * 2);
                        view1Position = 1;
                        view2Position = 2;
                        view3Position = 3;
                        offsetY = -viewHeight;
                    }
                }

            }
        }

        return offsetY;
    }

    public final void notifyPageChanged(View settleChild, int settleOffsetY) {
        // For a move to the next page, nextView becomes the sibling lying below: of one positive
        // and one negative top, the positive one; of two positive tops, the nearer. For example,
        // view1 released at -200 with viewHeight 1920 leaves view2 at 1720 and view3 at 3640, so
        // view2 is chosen. A zero top or two negative tops leave nextView as it was.
        if (settleOffsetY < 0) {

            if (settleChild == view1) {
                int nextPageTop = view3.getTop();
                int preViewTop = view2.getTop();
                // A negative product means the two siblings lie on opposite sides of the top edge.
                if (nextPageTop * preViewTop < 0) {
                    if (preViewTop > 0) {
                        nextView = view2;
                    } else {
                        nextView = view3;
                    }

                } else if (preViewTop > 0 && nextPageTop > 0) {
                    if (preViewTop < nextPageTop) {
                        nextView = view2;
                    } else {
                        nextView = view3;
                    }
                }

            } else if (settleChild == view2) {
                int nextPageTop = view3.getTop();
                int preViewTop = view1.getTop();
                if (nextPageTop * preViewTop < 0) {
                    if (preViewTop > 0) {
                        nextView = view1;
                    } else {
                        nextView = view3;
                    }

                } else if (preViewTop > 0 && nextPageTop > 0) {
                    if (preViewTop < nextPageTop) {
                        nextView = view1;
                    } else {
                        nextView = view3;
                    }
                }
            } else {
                int nextPageTop = view2.getTop();
                int preViewTop = view1.getTop();
                if (nextPageTop * preViewTop < 0) {
                    if (preViewTop > 0) {
                        nextView = view1;
                    } else {
                        nextView = view2;
                    }

                } else if (preViewTop > 0 && nextPageTop > 0) {
                    if (preViewTop < nextPageTop) {
                        nextView = view1;
                    } else {
                        nextView = view2;
                    }
                }
            }

            // nextView may still hold an earlier value, or null, when neither rule matched.
            if (pageListener != null) {
                pageListener.onNextPageSelected(settleChild, nextView);
            }

        } else if (settleOffsetY > 0) {

            // Mirror case for a move to the previous page: preView becomes the sibling with a
            // negative top or, of two negative tops, the one nearer zero.
            if (settleChild == view1) {
                int preViewTop = view3.getTop();
                int nextPageTop = view2.getTop();
                if (preViewTop * nextPageTop < 0) {
                    if (preViewTop < 0) {
                        preView = view3;
                    } else {
                        preView = view2;
                    }

                } else if (preViewTop < 0 && nextPageTop < 0) {
                    if (preViewTop > nextPageTop) {
                        preView = view3;
                    } else {
                        preView = view2;
                    }
                }

            } else if (settleChild == view2) {
                int preViewTop = view3.getTop();
                int nextPageTop = view1.getTop();
                if (preViewTop * nextPageTop < 0) {
                    if (preViewTop < 0) {
                        preView = view3;
                    } else {
                        preView = view1;
                    }

                } else if (preViewTop < 0 && nextPageTop < 0) {
                    if (preViewTop > nextPageTop) {
                        preView = view3;
                    } else {
                        preView = view1;
                    }
                }
            } else {
                int preViewTop = view2.getTop();
                int nextPageTop = view1.getTop();
                if (preViewTop * nextPageTop < 0) {
                    if (preViewTop < 0) {
                        preView = view2;
                    } else {
                        preView = view1;
                    }

                } else if (preViewTop < 0 && nextPageTop < 0) {
                    if (preViewTop > nextPageTop) {
                        preView = view2;
                    } else {
                        preView = view1;
                    }
                }
            }

            if (pageListener != null) {
                pageListener.onPrePageSelected(settleChild, preView);
            }
        }

    }

    /**
     * 设置是否有下一页
     *
     * @param hasNextPage 是否有下一页
     */
    public void setHasNextPage(boolean hasNextPage) {
        // Read at each release; false makes any move toward the next page snap back and stops
        // calcSettleOffset1 and calcSettleOffset2 from rotating a child below.
        this.hasNextPage = hasNextPage;
    }

    /**
     * 设置是否有上一页
     *
     * @param hasPrePage 是否有上一页
     */
    public void setHasPrePage(boolean hasPrePage) {
        // Read at each release; false makes any move toward the previous page snap back and blocks
        // each rotation of a child to the top.
        this.hasPrePage = hasPrePage;
    }


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True only when this scroll step moved more vertically than horizontally; ties and
            // horizontal steps leave the gesture to the children.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }

    /**
     * Called from onViewReleased before the settle animation: onPageSettled for a snap back, and
     * the other two with the released child and the neighbour chosen by notifyPageChanged.
     */
    public interface PageListener {
        void onPageSettled(View settledPage);

        void onPrePageSelected(View settledPage, View preSelectedPage);

        void onNextPageSelected(View settledPage, View nextSelectedPage);
    }
}
