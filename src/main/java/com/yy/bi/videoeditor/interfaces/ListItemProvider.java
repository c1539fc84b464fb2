package com.yy.bi.videoeditor.interfaces;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Provides custom views and sub items for lists of resource items.
 */
public interface ListItemProvider {

    /**
     * Get sub items from "resource" item.
     */
    List<Object> getSubItems(@NonNull Object resourceItem, int resourceItemIndex);

    /**
     * Create a new container view
     */
    @Nullable
    View createContainerView(@NonNull ViewGroup parent);

    /**
     * Get sub indices of "resourceIndex" list.
     */
    List<Integer> getSubItemIndices(@NonNull Object resourceItem, int resourceItemIndex);
}
