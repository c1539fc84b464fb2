/*
 * Default no-op callback; adapters pass the tapped view, its position and failed paths.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.util.SparseArray;
import android.view.View;

public class ItemClickListener {

    public void onItemClick(View view, int position, SparseArray<String> failedPaths) {
    }
}
