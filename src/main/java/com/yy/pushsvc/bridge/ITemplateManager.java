package com.yy.pushsvc.bridge;

import android.content.Context;

import com.yy.pushsvc.model.NotifyInfo;

/**
 * Shows a push as a notification from its template.
 */
public interface ITemplateManager {
    void showDefaultNotification(Context context, NotifyInfo notifyInfo);
}
