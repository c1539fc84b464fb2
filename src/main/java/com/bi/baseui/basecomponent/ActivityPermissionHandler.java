/*
 * Relays permission results to a PermissionAction and calls BaseActivity.checkCameraAndMicStatic
 * again with the same activity and retryOnFail whenever either permission is missing. All three
 * fields must be assigned before a callback arrives, since none are null-checked.
 */
package com.bi.baseui.basecomponent;

class ActivityPermissionHandler implements BaseActivity.PermissionListener {
    public BaseActivity activity;
    public boolean retryOnFail;
    public BaseActivity.PermissionAction action;

    @Override
    public void onPermissionDenied() {
        action.onPermissionDenied();
        BaseActivity.checkCameraAndMicStatic(activity, retryOnFail);
    }

    @Override
    public void onPermissionGranted() {
        // The microphone is only checked once the camera check has passed
        if (activity.hasCameraPermission(retryOnFail) && activity.hasMicPermission()) {
            action.onPermissionGranted();
        } else {
            action.onPermissionDenied();
            BaseActivity.checkCameraAndMicStatic(activity, retryOnFail);
        }

    }
}
