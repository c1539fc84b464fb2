package com.bi.basesdk.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import tv.athena.util.RuntimeInfo;

/**
 * Whether the app holds the camera and microphone permissions. These only check; asking the user
 * is left to the screen (BaseActivity requests and shows its own dialogs).
 */
public class PermissionUtil {

    /**
     * @param request whether the caller goes on to ask for the permission when it is missing
     */
    public static boolean hasCameraPermission(boolean request) {
        return granted(Manifest.permission.CAMERA);
    }

    public static boolean hasMicPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * @param frontCamera the camera the recorder opens, front or back; the permission covers both
     */
    public static boolean checkCameraPermission(boolean frontCamera) {
        return granted(Manifest.permission.CAMERA);
    }

    public static boolean checkRecordPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(RuntimeInfo.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
