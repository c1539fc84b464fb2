/*
 * Pager adapter for one category's groups: each page is a GameTypeComponent built from a group's
 * name and id, and the adapter hands itself to the page as the item source, so pages read their
 * items from the category map through getGameItems. setData swaps both the groups and that map and
 * makes every page rebuild. It also supplies custom tab views for PagerSlidingTabStrip, colored by
 * each group's enabled flag, which updateTabSelection uses to hold the selected state.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameSelection;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameTypeAdapter extends FragmentStatePagerAdapter
        implements PagerSlidingTabStrip.CustomTabProvider, GameTypeComponent.GameItemSource {


    /**
     * Argument keys under which getItem stores the group's name and its id (getPosition) in each
     * page's bundle.
     */
    static final String KEY_TYPE_ID = "KEY_TYPE_ID";
    static final String KEY_TYPE_NAME = "KEY_TYPE_NAME";
    /**
     * Filled by copying the caller's list, so later changes to that list do not reach the adapter.
     */
    public List<GameSelection> groups = new ArrayList<>();
    public Context context;
    public Map<Integer, List<GameItem>> categoryItems;

    @Override
    public List<GameItem> getGameItems(int id) {
        // Returns null both before any data is set and for an id absent from the map.
        if (categoryItems == null)
            return null;
        return categoryItems.get(id);
    }

    public GameTypeAdapter(Context ctx, FragmentManager manager, List<GameSelection> groups) {
        super(manager);
        context = ctx;
        if (groups != null)
            this.groups.addAll(groups);
    }

    /**
     * A null group list keeps the current groups, but the item map is always replaced, even by
     * null.
     */
    public void setData(List<GameSelection> groups, Map<Integer, List<GameItem>> gameItemSparseArray) {
        MLog.info("GameTypeAdapter","setDatas mGameItemSparseArray:" + gameItemSparseArray);
        this.categoryItems = gameItemSparseArray;
        if (groups != null) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (groups.size() == 0) {
            return new Fragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_NAME, groups.get(position).getName());
        bundle.putInt(KEY_TYPE_ID, groups.get(position).getPosition());
        GameTypeComponent component = GameTypeComponent.newInstance(bundle);
        component.setDataSource(this);
        return component;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).getName();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so new bundles
        // and data reach the pages.
        return POSITION_NONE;
    }

    /**
     * Saved page state is not restored; pages are always recreated from the current groups.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public View getPageViewLayout(int position) {
        if (groups != null && groups.size() > 0) {
            return createTabView(groups.get(position), position);
        }
        return null;
    }


    public final View createTabView(GameSelection group, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_game_tab, null, false);
        bindTabView(view, group, position);
        return view;
    }

    public final void bindTabView(View view, GameSelection group, int position) {
        TextView textView = (TextView) view.findViewById(R.id.tv_tab_name);
        textView.setText(group.getName());
        // The first tab drops its text padding. Enabled groups, which updateTabSelection marks as
        // the selected ones, get the theme color resource and others a fixed color.
        if(position == 0) {
            textView.setPadding(0,0,0,0);
        }
        if (group.isEnabled()) {
            textView.setTextColor(view.getContext().getResources().getColor(R.color.common_orange_theme_color));
        } else {
            textView.setTextColor(Color.parseColor("#AAFFFFFF"));
        }
    }

    public void updateTabSelection(View view, int position, boolean selected) {
        // Positions outside the list, such as -1, are ignored; otherwise the selection is stored
        // in the group's enabled flag and the tab is redrawn.
        if (!FP.empty(groups) && position >= 0 && position < groups.size()) {
            GameSelection group = groups.get(position);
            group.setEnabled(selected);
            bindTabView(view, group, position);
        }
    }
}
