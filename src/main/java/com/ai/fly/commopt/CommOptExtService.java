/*
 * Declares the extension entry points other modules call for comment locks, app-install locks, the
 * pop-message shadow and the upgrade prompt, resolved through Axis.
 */
package com.ai.fly.commopt;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import app.appinstall.AppInstallInfo;

/**
 * Extended Interface
 */
@Keep
public interface CommOptExtService {

    /**
     * In the registered implementation, checkAppShadowShow does nothing until init has supplied an
     * activity.
     */
    void init(FragmentActivity context);

    boolean checkCommentUnLock(String commentId);

    void showCommentLockDialog(FragmentActivity context, String commentId);

    void checkAppShadowShow();

    boolean checkAppInstallUnLock(Activity context, String packageName);

    void showAppInstallLockDialog(Activity mContext, AppInstallInfo appInstallInfo, DialogInterface.OnClickListener complete);

    void showUpgradeDialog(FragmentActivity context);
}
