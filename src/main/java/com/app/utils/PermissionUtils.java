package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dralavo.commonutil.system.RuntimeContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions from anywhere: the permissions still missing are asked through
 * {@link PermissionActivity}, a transparent activity of its own, and the answer goes to the
 * listener: the granted ones to onGranted, the refused ones to onDenied, split into those that
 * may be asked again and those refused for good ("don't ask again").
 */
public final class PermissionUtils {

    public interface PermissionResultListener {
        void onGranted(List<String> grantedPermissions);

        void onDenied(List<String> deniedPermissions, List<String> deniedForeverPermissions);
    }

    /** The request waiting for PermissionActivity's answer; one at a time. */
    private static PermissionUtils pending;

    private final boolean askAgain;
    private final List<String> permissions;
    private PermissionResultListener listener;

    private PermissionUtils(boolean askAgain, String... permissions) {
        this.askAgain = askAgain;
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    /**
     * @param askAgain true: permissions refused before are asked again; false: only those never
     *                 asked are asked, the refused ones are reported as denied at once.
     */
    public static PermissionUtils permission(boolean askAgain, String... permissions) {
        return new PermissionUtils(askAgain, permissions);
    }

    public PermissionUtils callback(PermissionResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        Context context = RuntimeContext.getApplicationContext();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Below M every permission is granted at install time.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted(new ArrayList<>(permissions));
            }
            return;
        }
        pending = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Reads the state of every permission of the request after the user answered. */
    private void onResult(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        if (listener == null) {
            return;
        }
        if (!granted.isEmpty()) {
            listener.onGranted(granted);
        }
        if (!denied.isEmpty() || !deniedForever.isEmpty()) {
            listener.onDenied(denied, deniedForever);
        }
    }

    /** Transparent activity that asks for the permissions and hands the answer back. */
    public static class PermissionActivity extends Activity {
        static final String EXTRA_PERMISSIONS = "permissions";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            PermissionUtils request = pending;
            if (asked == null || request == null) {
                finish();
                return;
            }
            if (!request.askAgain) {
                List<String> toAsk = new ArrayList<>();
                for (String permission : asked) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        toAsk.add(permission);
                    }
                }
                if (toAsk.isEmpty()) {
                    pending = null;
                    request.onResult(this);
                    finish();
                    return;
                }
                asked = toAsk.toArray(new String[0]);
            }
            ActivityCompat.requestPermissions(this, asked, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtils request = pending;
            pending = null;
            if (request != null) {
                request.onResult(this);
            }
            finish();
        }
    }
}
