package com.yy.bi.videoeditor.util;

import com.app.utils.PermissionUtils;

import java.util.List;

/**
 * The video editor's permission request: asks through the app's {@link PermissionUtils} and
 * answers with the permissions refused for good first, then those that may be asked again.
 */
public final class VePermissionUtils {

    public interface PermissionCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> deniedForever, List<String> denied);
    }

    /** The shapes of the answers a request hands back. */
    public interface Callbacks {
        interface PermissionResult {
        }
    }

    private final PermissionUtils request;

    private VePermissionUtils(boolean askAgain, String... permissions) {
        request = PermissionUtils.permission(askAgain, permissions);
    }

    public static VePermissionUtils permission(boolean askAgain, String... permissions) {
        return new VePermissionUtils(askAgain, permissions);
    }

    public VePermissionUtils callback(final PermissionCallback callback) {
        request.callback(new PermissionUtils.PermissionResultListener() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                callback.onGranted(grantedPermissions);
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> deniedForeverPermissions) {
                callback.onDenied(deniedForeverPermissions, deniedPermissions);
            }
        });
        return this;
    }

    public void request() {
        request.request();
    }
}
