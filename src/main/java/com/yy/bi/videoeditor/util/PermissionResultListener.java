/*
 * Implementation of VePermissionUtils.Callbacks.PermissionResult whose constructor ignores its
 * argument.
 */
package com.yy.bi.videoeditor.util;

public final class PermissionResultListener implements VePermissionUtils.Callbacks.PermissionResult {

    public PermissionResultListener(VePermissionUtils permissionUtils) {

    }
}
