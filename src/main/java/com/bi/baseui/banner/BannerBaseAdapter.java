/*
 * Base banner adapter holding items in a mutable list; setItems replaces and addItems appends,
 * both through updateItems, and subclasses supply getView.
 */
package com.bi.baseui.banner;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerBaseAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items = new ArrayList<T>();

    public BannerBaseAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<T> data) {
        updateItems(data, false);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> data) {
        updateItems(data, true);
    }

    /**
     * A null or empty list is ignored, so setItems cannot clear the banner. Listeners are notified
     * only when something was actually added.
     */
    public final void updateItems(List<T> data, boolean clear) {
        if (data != null && data.size() != 0) {
            if (clear) {
                items.clear();
            }
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Indexes wrap around, so callers may pass positions past the end: with 3 items, index 4
     * returns the item at 1. An empty list returns null.
     */
    public T getItem(int index) {
        if (items.size() == 0) {
            return null;
        }
        return items.get(index % items.size());
    }

    public long getItemId(int index) {
        return index;
    }

}
