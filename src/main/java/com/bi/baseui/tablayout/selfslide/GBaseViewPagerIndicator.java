/*
 * Builds a row or column of tab views, one per page of an attached ViewPager, and keeps the
 * selected tab in step with paging. setViewPager registers this view as a page-change listener and
 * calls notifyDataSetChanged, which asks the subclass's getIndicatorView for each tab and wraps
 * each tab in a TabTouchListener. Scrolling feeds onPageScrolled, which moves the selected state
 * across children. Touching a tab drives the pager back, and touching the current tab also fires
 * the reselect listener.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public abstract class GBaseViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public ViewPager mViewPager;

    public int mSelectedTabIndex = 0;

    public OnTabReselectedListener mTabReselectedListener;

    public GBaseViewPagerIndicator(Context context) {
        super(context);
        this.enableLargestChild();
    }

    public GBaseViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enableLargestChild();
    }

    /**
     * Sets LinearLayout's private mUseLargestChild flag through reflection so weighted children
     * are measured to the size of the largest one. Any failure is only printed, and layout goes on
     * without the flag.
     */
    public final void enableLargestChild() {
        try {
            final Field mUseLargestChild = LinearLayout.class.getDeclaredField("mUseLargestChild");
            mUseLargestChild.setAccessible(true);
            mUseLargestChild.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract View getIndicatorView(int index, ViewPager viewPager);

    /**
     * Weight 1 with zero size along the orientation gives every tab an equal share of the length.
     */
    public void addTab(int index, View view) {
        view.setOnTouchListener(new TabTouchListener(index));
        if (getOrientation() == HORIZONTAL) {
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        } else {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void addTabWidthParams(int index, View view, LayoutParams params) {
        view.setOnTouchListener(new TabTouchListener(index));
        addView(view, params);
    }

    public View getIndicatorViewAt(int index) {
        return this.getChildAt(index);
    }

    /**
     * Needs a pager with an adapter already set, as setViewPager ensures. It rebuilds all children
     * from the adapter count, then reapplies the pager's current item so the new views get the
     * selected state.
     */
    public void notifyDataSetChanged() {
        this.removeAllViews();
        int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View view = getIndicatorView(i, mViewPager);
            addTab(i, view);
        }
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }


    /**
     * The selection flips at 70% of a swipe: with position 2 and offset 0.75 tab 3 is selected,
     * while at offset 0.3 tab 2 stays. The inequality checks skip re-walking the children on every
     * scroll frame.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //滑过70%才会触发ItemTab点亮的变化
        if (positionOffset < 0.7F) {
            if (mSelectedTabIndex != position) {
                setCurrentItem(position);
            }
        } else {
            if (mSelectedTabIndex != (position + 1)) {
                setCurrentItem(position + 1);
            }
        }

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Marks only the child at index as selected; an index outside 0..childCount-1 leaves every
     * child unselected.
     */
    public void setCurrentItem(int index) {
        mSelectedTabIndex = index;
        for (int i = 0, j = getChildCount(); i < j; i++) {
            getChildAt(i).setSelected(i == mSelectedTabIndex);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    /**
     * Passing the pager that is already attached throws, as does a pager without an adapter. Both
     * checks run before any listener is moved.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            throw new IllegalStateException("ViewPager is null");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        // Each successful call detaches this listener from any earlier pager before adding it.
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * The interface implemented when a tab is selected or reselected. For
     * selected event, we have done it in ViewPage.addOnPageChangeListener, so
     * this is only for the reselected event.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when a tab is reselected.
         *
         * @param position The position of the current page item; fragments may
         *                 use this to help in updating their UI
         */
        public void onTabReselected(int position);
    }

    public class TabTouchListener implements OnTouchListener {

        public int position;

        public TabTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Multi-finger gestures are ignored so they fall through to normal handling.
            if (event.getPointerCount() > 1) {
                return false;
            }

            // Acts on the press, not the release: it jumps the pager to this tab and, when that
            // tab was already current, reports a reselect. Returning true claims the gesture's
            // down event.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                int currentItem = mViewPager.getCurrentItem();
                int selectedItem = this.position;
                mViewPager.setCurrentItem(selectedItem);
                if (currentItem == selectedItem && mTabReselectedListener != null) {
                    mTabReselectedListener.onTabReselected(selectedItem);
                }
                return true;
            }
            return false;
        }
    }

}
