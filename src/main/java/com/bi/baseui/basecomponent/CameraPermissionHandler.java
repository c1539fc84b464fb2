/*
 * On denial, shows a confirm dialog with the no-camera-permission text before notifying the
 * action; on grant, it only forwards to the action.
 */
package com.bi.baseui.basecomponent;

import com.bi.baseui.R;

class CameraPermissionHandler implements BaseActivity.PermissionListener {
    public BaseActivity activity;
    public BaseActivity.PermissionAction action;

    @Override
    public void onPermissionDenied() {
        activity.showConfirmDialog(activity.getString(R.string.no_camera_permission), null);
        action.onPermissionDenied();
    }

    @Override
    public void onPermissionGranted() {
        action.onPermissionGranted();
    }
}
