package com.yy.bi.videoeditor.interfaces;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class DefaultListItemProvider implements ListItemProvider {

    /**
     * Create a new container view
     */
    @Nullable
    @Override
    public View createContainerView(@NonNull ViewGroup parent) {
        // Null means no container view; callers must supply their own layout.
        return null;
    }

    /**
     * Get sub items from "resource" item.
     */
    @Override
    public List<Object> getSubItems(@NonNull Object resourceItem, int resourceItemIndex) {
        // Null, not an empty list, is returned for sub items and sub indices.
        return null;
    }

    /**
     * Get sub indices of "resourceIndex" list.
     */
    @Override
    public List<Integer> getSubItemIndices(@NonNull Object resourceItem, int resourceIndex) {
        return null;
    }
}
