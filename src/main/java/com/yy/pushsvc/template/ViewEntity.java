/*
 * Holds one notification layout either as RemoteViews or as an inflated View, with isRemoteViews
 * choosing which form is used.
 */
package com.yy.pushsvc.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

/**
 * 通知变长模型数据
 */

public class ViewEntity {
    public RemoteViews mRemoteView;
    public View mView;
    public boolean isRemoteViews = true;

    public ViewEntity(RemoteViews mRemoteView, View mView, boolean isRemoteView) {
        this.mRemoteView = mRemoteView;
        this.mView = mView;
        this.isRemoteViews = isRemoteView;
    }

    /**
     * 添加remoteView时，针对一些没有替换成控件的区域进行添加
     */
    public void addView(int viewId, ViewEntity view) {
        // Appends the child's matching form; on the View path, viewId must name a ViewGroup inside
        // mView.
        if (isRemoteViews) {
            mRemoteView.addView(viewId, view.mRemoteView);
        } else {
            ViewGroup viewGroup = (ViewGroup) mView.findViewById(viewId);
            viewGroup.addView(view.mView);
        }
    }

}
