/*
 * Hosts the selector grid in its own activity. launch and launchFromFragment put the
 * ResourceConfig and request code into the intent under "config" and "request_code", and onCreate
 * reads them back. A missing config shows a toast and finishes the activity; otherwise storage
 * permissions are requested, and only when they are granted is a GallerySelectorFragment added.
 * Permission results and activity results go to a RequestPermissionHelper, camera results with
 * code 100 go to the fragment, and back presses are offered to the fragment first.
 */
package com.yy.bimodule.resourceselector.resource;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ai.fly.utils.MediaStoreUtils;
import com.bi.baseui.utils.RequestPermissionHelper;
import com.bi.baseui.utils.ResultCallback;
import com.bi.baseui.utils.ToastUtil;
import com.yy.bimodule.resourceselector.R;

/**
 * LocalResource selector activity.
 */

public class ResourceSelectorActivity extends AppCompatActivity {

    /**
     * Null until the permission callback runs showSelectorFragment. onRestart and onBackPressed
     * check it for null before use.
     */
    public GallerySelectorFragment fragment;
    /**
     * Created lazily by requestStoragePermission. Permission results and activity results are
     * forwarded to it.
     */
    public RequestPermissionHelper permissionRequester = null;

    public ResourceConfig config;
    /**
     * Request code read from the intent in onCreate, so that the fragment can be built with it.
     */
    public int requestCode = 0;

    /**
     * The same request code goes into the extras and into startActivityForResult, so the fragment
     * built later knows the code under which the caller waits for the result.
     */
    public static void launch(Activity activity, ResourceConfig config, int requestCode) {
        Intent intent = new Intent(activity, ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchFromFragment(Fragment fragment, ResourceConfig config, int requestCode) {
        // Does nothing when the fragment is null or not attached to a context.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        // Started through the fragment, so the result is delivered to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brs_activity_selector);
        // Reads the ResourceConfig that launch put under the "config" key.
        config = (ResourceConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            ToastUtil.showToastThrottled(R.string.rs_select_param_error, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Defaults to 0 when the extra is absent.
        requestCode = getIntent().getIntExtra("request_code", 0);
        // The UI stays empty until the permission callback reports success.
        requestStoragePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (fragment != null) {
            fragment.onRestart();
        }
    }

    public final void requestStoragePermission() {
        if (permissionRequester == null) {
            permissionRequester = new RequestPermissionHelper(this);
        }
        String[] permissions;
        // From Android 13 on, the three granular media permissions replace the external storage
        // ones.
        if (MediaStoreUtils.isAndroid13Plus()) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // On success the grid fragment is shown. On failure a toast is shown and the activity
        // closes.
        permissionRequester.requestPermissions(new ResultCallback() {
            @Override
            public void onSuccess() {
                showSelectorFragment();
            }

            @Override
            public void onFailure() {
                //文件权限获取失败
                ToastUtil.showToast(R.string.no_permission_to_access_external_storage);
                finish();
            }
        }, permissions);
    }

    public final void showSelectorFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Prevents adding the fragment twice. The field is checked first, then any fragment the
        // FragmentManager restored under the same tag after recreation.
        if (fragment == null) {
            fragment = (GallerySelectorFragment) fragmentManager.findFragmentByTag("fragment_tag");
            if (fragment == null) {
                fragment = GallerySelectorFragment.newInstance(config, requestCode);
                // commitAllowingStateLoss lets the transaction run even if the permission callback
                // arrives after the activity's state was saved.
                fragmentManager.beginTransaction().replace(R.id.content_layout, fragment, "fragment_tag").commitAllowingStateLoss();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            // Forwarded so that RequestPermissionHelper sees the result of the request it made.
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the code that ResourceSelectorFragment.openCamera passes to
        // VideoEditHelper.startEffectRecord. That recorder is started from the activity rather
        // than from the fragment, so its result lands here.
        if (requestCode == 100) {
            // result of the camera started by the fragment
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Every result, including code 100, also reaches the permission helper.
        if (permissionRequester != null) {
            permissionRequester.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has consumed the back press. Otherwise the activity's
        // default handling runs.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
