/*
 * Callbacks around a change of the displayed path; the new path may be null.
 */
package com.yy.bi.videoeditor.ui;

import androidx.annotation.Nullable;

/**
 * 显示路径变更监听器
 */
public interface PathChangeListener {
    void preChanged();
    void onPathChanged(@Nullable String path);
}
