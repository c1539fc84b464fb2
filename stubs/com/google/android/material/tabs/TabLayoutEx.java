/* Stand-in for TabLayoutEx, an extended TabLayout that is in no served artifact (not in material 1.4.0); written from the app's callers. */
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** A row of tabs, each with a text, a tag, an optional tip text and an optional custom view. */
public class TabLayoutEx extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = Color.GRAY;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private boolean needIndicator = true;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerObserver;

    public TabLayoutEx(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches HorizontalScrollView; unlike the material TabLayout, no tab
     * colours, indicator or mode are read from XML, and the colours stay fixed at white and gray.
     */
    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setNeedIndicator(boolean needIndicator) {
        this.needIndicator = needIndicator;
        for (Tab tab : tabs) {
            tab.view.updateState();
        }
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    /**
     * Unlike the material TabLayout, which throws IllegalArgumentException for a tab made by
     * another layout, this accepts any tab; each tab gets an equal share of the width, and there
     * is no scrollable mode.
     */
    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            selectTab(tab);
        }
    }

    /**
     * Removed tabs keep their parent and position here, whereas the material TabLayout resets them
     * to no parent and -1.
     */
    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void selectTab(int position) {
        selectTab(getTabAt(position));
    }

    public void selectTab(Tab tab) {
        Tab previous = selectedTab;
        if (previous == tab) {
            if (tab != null) {
                for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        selectedTab = tab;
        if (previous != null) {
            previous.view.updateState();
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(previous);
            }
        }
        if (tab != null) {
            tab.view.updateState();
            if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
                viewPager.setCurrentItem(tab.position);
            }
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabSelected(tab);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setupWithViewPager(ViewPager pager) {
        setupWithViewPager(pager, true);
    }

    /** Builds one tab per page of the pager's adapter and keeps tab and page in step. */
    public void setupWithViewPager(ViewPager pager, boolean autoRefresh) {
        // The material TabLayout also detaches its page and adapter listeners from the previous
        // pager; here they stay attached and act only while their pager is still the one set.
        if (pagerAdapter != null && pagerObserver != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
            pagerObserver = null;
        }
        viewPager = pager;
        pagerAdapter = pager != null ? pager.getAdapter() : null;
        if (pager == null) {
            removeAllTabs();
            return;
        }
        // Only page selection moves the tab; the indicator does not slide while pages scroll, as
        // it does in the material TabLayout.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewPager == pager) {
                    selectTab(position);
                }
            }
        });
        pager.addOnAdapterChangeListener((changedPager, oldAdapter, newAdapter) -> {
            if (viewPager == changedPager) {
                watchAdapter(newAdapter, autoRefresh);
            }
        });
        watchAdapter(pagerAdapter, autoRefresh);
    }

    /** Follows the pager's adapter (also one set after setupWithViewPager): one tab per page. */
    private void watchAdapter(PagerAdapter adapter, boolean autoRefresh) {
        if (pagerAdapter != null && pagerObserver != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
            pagerObserver = null;
        }
        pagerAdapter = adapter;
        if (autoRefresh && pagerAdapter != null) {
            pagerObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPager();
                }
            };
            pagerAdapter.registerDataSetObserver(pagerObserver);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Tab tab = newTab();
            tab.setText(pagerAdapter.getPageTitle(i));
            addTab(tab, false);
        }
        if (!tabs.isEmpty()) {
            selectTab(Math.min(viewPager.getCurrentItem(), tabs.size() - 1));
        }
    }

    /** One tab. */
    public static class Tab {
        public TabView view;
        TabLayoutEx parent;
        int position = -1;
        private CharSequence text;
        private Object tag;
        private String tabTips;
        private View customView;

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.update();
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTabTips(String tabTips) {
            this.tabTips = tabTips;
            return this;
        }

        public String getTabTips() {
            return tabTips;
        }

        public Tab setCustomView(View customView) {
            this.customView = customView;
            if (view != null) {
                view.update();
            }
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent != null && parent.selectedTab == this;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }
    }

    /** The view of one tab: its custom view, or else its text. */
    public class TabView extends LinearLayout {
        private final Tab tab;
        private final TextView textView;
        private final View indicator;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            indicator = new View(context);
            indicator.setBackgroundColor(SELECTED_COLOR);
            setOnClickListener(v -> selectTab(this.tab));
            update();
        }

        public TextView getTextView() {
            return textView;
        }

        void update() {
            removeAllViews();
            if (tab.customView != null) {
                if (tab.customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tab.customView.getParent()).removeView(tab.customView);
                }
                addView(tab.customView);
            } else {
                textView.setText(tab.text);
                addView(textView);
            }
            // A 4-pixel bar per tab stands in for the material TabLayout's single sliding
            // indicator.
            addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
            updateState();
        }

        void updateState() {
            boolean selected = selectedTab == tab;
            setSelected(selected);
            textView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            textView.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
            indicator.setVisibility(needIndicator && selected ? VISIBLE : INVISIBLE);
        }
    }
}
