/*
 * Builds a horizontal row of tabs from a list of item descriptions and tracks which one is
 * selected. Callers add items and set colours and listeners through the chained setters, then call
 * initialise. initialise creates one BottomNavigationTab per item, gives each the same layout
 * weight, and sorts them into selectable tabs and click-only tabs by whether the item is a
 * BottomNavigationClickItem. A tap goes through the lambda set in createTab to onTabClick, which
 * either reports a click or moves the selection and reports it. The bar's active and background
 * colours are copied into each tab when the tab is created.
 */
package com.bi.baseui.bottomnavi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bi.baseui.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    public static final String TAG = "BottomNavigationBar";
    private static final int DEFAULT_SELECTED_POSITION = 0;

    /**
     * Items in insertion order. Each one becomes a tab only when initialise runs, so later changes
     * appear only after initialise runs again.
     */
    private List<BottomNavigationItem> itemList = new ArrayList<BottomNavigationItem>();
    /**
     * Tabs for ordinary items, in item order. Indices here are the positions used by
     * selectPosition and OnTabSelectListener, and they skip click-only items.
     */
    private List<BottomNavigationTab> selectTabList = new ArrayList<BottomNavigationTab>();
    /**
     * Tabs for BottomNavigationClickItem entries. Indices here are the positions passed to
     * OnTabClickListener.
     */
    private List<BottomNavigationTab> clickTabList = new ArrayList<>();

    /**
     * Resolved ARGB colours, set from XML in readAttributes or by the setters. Only tabs created
     * after they are set pick them up.
     */
    private int mActiveColor;
    private int mBackgroundColor;
    private OnTabSelectListener tabSelectListener;
    private OnTabClickListener tabClickListener;

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    /**
     * Routes a tap by the item's runtime type, and both branches pass true so the matching
     * listener is told. The view is the tab the createTab lambda was set on, so the cast holds.
     */
    private void onTabClick(BottomNavigationItem itemTab, View view) {
        BottomNavigationTab tab = (BottomNavigationTab) view;
        if (itemTab instanceof BottomNavigationClickItem) {
            clickTab(tab, true);
        } else {
            selectTab(tab, true);
        }
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {

        itemList.add(item);
        return this;
    }

    public void clickTab(BottomNavigationTab navigationTab) {

        clickTab(navigationTab, false);
    }

    public BottomNavigationBar removeItem(BottomNavigationItem item) {

        itemList.remove(item);
        return this;
    }

    /**
     * The position counts only selectable tabs: with items [A, ClickB, C], selectPosition(1)
     * selects C. An index outside selectTabList throws from List.get.
     */
    public void selectPosition(int position) {

        selectTab(selectTabList.get(position));
    }

    public void selectTab(BottomNavigationTab navigationTab) {

        selectTab(navigationTab, false);
    }

    public BottomNavigationBar setActiveColor(@ColorRes int color) {

        mActiveColor = ContextCompat.getColor(getContext(), color);
        return this;
    }

    public BottomNavigationBar setActiveColor(String color) {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mActiveColor = Color.parseColor(color);
        return this;
    }

    public BottomNavigationBar setBarBackgroundColor(@ColorRes int color) {

        mBackgroundColor = ContextCompat.getColor(getContext(), color);
        return this;
    }

    public BottomNavigationBar setBarBackgroundColor(String color) {

        mBackgroundColor = Color.parseColor(color);
        return this;
    }

    public BottomNavigationBar setTabClickListener(OnTabClickListener tabListener) {

        this.tabClickListener = tabListener;
        return this;
    }

    public BottomNavigationBar setTabSelectListener(OnTabSelectListener tabSelectListener) {

        this.tabSelectListener = tabSelectListener;
        return this;
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    /**
     * Tabs are not built here; initialise must be called after the items are added.
     */
    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }

    public final void initView() {

        inflate(getContext(), R.layout.layout_bottom_navigation_bar, this);
    }

    /**
     * Only reports the click; no tab changes its selected state. A tab not in clickTabList gives
     * position -1.
     */
    public void clickTab(BottomNavigationTab tab, boolean callListener) {

        int position = clickTabList.indexOf(tab);

        if (tabClickListener != null && callListener) {
            tabClickListener.onTabClick(position);
        }
    }

    /**
     * Selects the given tab, unselects every other selectable tab, then reports the tab's index in
     * selectTabList. A tab absent from that list, such as a click tab, gives position -1, so every
     * tab ends unselected and the listener, if called, gets -1.
     */
    public void selectTab(BottomNavigationTab tab, boolean callListener) {

        int position = selectTabList.indexOf(tab);

        for (int i = 0; i < selectTabList.size(); i++) {
            BottomNavigationTab currentTab = selectTabList.get(i);
            if (i == position) {
                currentTab.select();
            } else {
                currentTab.unSelect();
            }
        }

        if (tabSelectListener != null && callListener) {
            tabSelectListener.onTabSelected(position);
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {

        // Without XML attributes, the colours fall back to the same black and white used when an
        // attribute is absent.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.BottomNavigationBar, 0, 0);
            mActiveColor = typedArray.getColor(
                    R.styleable.BottomNavigationBar_bnbActiveColor, Color.BLACK);
            mBackgroundColor = typedArray.getColor(
                    R.styleable.BottomNavigationBar_bnbBackgroundColor, Color.WHITE);
            // The values are already copied into fields, so the TypedArray can be recycled here.
            typedArray.recycle();
        } else {
            mActiveColor = Color.BLACK;
            mBackgroundColor = Color.WHITE;
        }
    }

    public final BottomNavigationTab createClickTab(BottomNavigationItem item) {
        BottomNavigationTab tab = createTab(item);
        tab.setSimpleClick(true);
        return tab;
    }

    public final BottomNavigationTab createTab(final BottomNavigationItem item) {

        BottomNavigationTab tab = new BottomNavigationTab(getContext());
        tab.setMode(item.mode);
        tab.setSelectRes(item.selectRes);
        tab.setUnSelectRes(item.unSelectRes);
        tab.setActiveColor(mActiveColor);
        tab.setBackgroundColor(mBackgroundColor);
        tab.setText(item.text);
        // The stored position is the item's index in itemList, which counts click items and so can
        // differ from the position reported to listeners. For [A, ClickB, C], C stores 2 but is
        // reported as selectable position 1. If the same item object was added twice, indexOf
        // gives the first index.
        tab.setPosition(itemList.indexOf(item));
        tab.setOnClickListener(view -> {
            onTabClick(item, view);
        });
        // Runs last because it pushes the mode, icon, colours and text set above into the views.
        tab.initialise();
        return tab;
    }

    public void initialise() {

        // Clearing first lets initialise run again without stale tabs in the index lists.
        selectTabList.clear();
        clickTabList.clear();

        if (!itemList.isEmpty()) {
            // Removes the inflated bar layout and any earlier tabs. With no items, nothing is
            // removed.
            removeAllViews();

            // BottomNavigationTab's weight indicates how the free space will be distributed between them
            int totalWeight = itemList.size();
            setWeightSum(totalWeight);

            for (int i = 0; i < totalWeight; i++) {
                BottomNavigationItem currentItem = itemList.get(i);
                boolean isClickItem = currentItem instanceof BottomNavigationClickItem;
                BottomNavigationTab currentTab;
                if (isClickItem) {
                    currentTab = createClickTab(currentItem);
                } else {
                    currentTab = createTab(currentItem);
                }
                // With weightSum equal to the item count and weight 1 each, the tabs share the
                // free space equally; four items each get a quarter.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.gravity = Gravity.CENTER;
                addView(currentTab, params);
                if (isClickItem) {
                    clickTabList.add(currentTab);
                } else {
                    selectTabList.add(currentTab);
                }
            }
        }

        // Always starts with the first selectable tab selected, without calling the listener. This
        // needs at least one non-click item, because selectPosition reads selectTabList.get(0).
        selectPosition(DEFAULT_SELECTED_POSITION);
    }
}
