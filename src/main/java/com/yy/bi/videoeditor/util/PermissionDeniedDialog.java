package com.yy.bi.videoeditor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.R;

/**
 * Tells the user that a permission the editor needs was refused and offers the app's settings
 * page, where it can be allowed.
 */
public final class PermissionDeniedDialog {

    private final Activity activity;

    public PermissionDeniedDialog(Activity activity) {
        this.activity = activity;
    }

    public PermissionDeniedDialog(Fragment fragment) {
        this.activity = fragment.getActivity();
    }

    /** Nothing shows for an activity that is gone or closing. */
    public void show() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.allow_permission_in_setting_hint)
                .setPositiveButton(R.string.confirm, (dialog, which) -> openAppSettings())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
