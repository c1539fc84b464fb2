/*
 * Callback for an item's position change, click or long click, each given its adapter position.
 */
package com.yy.bi.videoeditor.widget;

import android.view.View;

public interface ItemEventListener {

    void onItemChanged(int adapterPosition, int gridLocation);

    void onItemClick(int adapterPosition, View v);

    void onItemLongClick(int adapterPosition, View v);
}
