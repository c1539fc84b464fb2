/*
 * Exception that carries two texts: a tip for users to see and a detail message or cause for logs.
 * toString puts the tip first, so the tip "Error(1)" gives
 * "Error(1),com.yy.bi.videoeditor.VideoEditException: detail". A null or empty tip leaves the
 * standard text unchanged.
 */
package com.yy.bi.videoeditor;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 所有由于初始化参数等问题导致的异常，都使用该异常类来表达
 */
public class VideoEditException extends Exception {
    /**
     * 面向调用方的提示，用于UI上展示
     */
    private String uiTips;

    public String getUiTips() {
        return uiTips;
    }

    @NotNull
    @Override
    public String toString() {
        String affectString = super.toString();
        if (!TextUtils.isEmpty(uiTips)) {
            affectString = uiTips + "," + affectString;
        }
        return affectString;
    }

    public VideoEditException(String uiTips, String detailMessage) {
        super(detailMessage);
        this.uiTips = uiTips;
    }

    public VideoEditException(String uiTips, Throwable throwable) {
        super(throwable);
        this.uiTips = uiTips;
    }

}
