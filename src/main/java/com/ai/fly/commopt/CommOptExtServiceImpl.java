/*
 * Implements the extension service by handing each call to a helper or dialog built for the given
 * activity. init creates the AppShadowHelper that checkAppShadowShow later asks to load pop
 * messages. The comment lock state is read from the same SharedPrefs key that CommentLockHelper
 * writes.
 */
package com.ai.fly.commopt;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.dralavo.commonutil.util.SharedPrefs;

import app.appinstall.AppInstallInfo;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = CommOptExtService.class)
public class CommOptExtServiceImpl implements CommOptExtService {

    public AppShadowHelper appShadowHelper;

    @Override
    public void checkAppShadowShow() {
        // Before init, or if init was never called, the request is skipped.
        if (appShadowHelper != null) {
            appShadowHelper.requestAppShadow();
        }
    }

    @Override
    public boolean checkCommentUnLock(String commentId) {
        // True only after a button in CommentLockHelper's dialog has been clicked for this id.
        return SharedPrefs.getBoolean("PreKey_CommentLock" + commentId, false);
    }

    @Override
    public void init(FragmentActivity context) {
        // Each call replaces the helper, and the new one registers another observer on the new
        // activity.
        appShadowHelper = new AppShadowHelper(context);
    }

    @Override
    public boolean checkAppInstallUnLock(Activity mContext, String installPackage) {
        // Returns false for every package, whatever the arguments.
        return false;
    }

    @Override
    public void showAppInstallLockDialog(Activity mContext, AppInstallInfo appInstallInfo, DialogInterface.OnClickListener complete) {
        new ExWebDialog(mContext, appInstallInfo, complete).show();
    }

    @Override
    public void showCommentLockDialog(FragmentActivity context, String commentId) {
        new CommentLockHelper(context).show(commentId);
    }

    @Override
    public void showUpgradeDialog(FragmentActivity context) {
        new CommUpgradeHelper(context).show();
    }
}
