/*
 * Implements an abstract permission guide screen, leaving goToNextPage() to subclasses. On create,
 * refreshPermissionState() reads the camera, microphone, storage and location grants. Each time it
 * runs, it queues a move to the next page 500 ms later once the first three are granted. If not
 * all four are granted, the guide layout is shown with icons dimmed per grant, a policy link, and
 * a button that requests the permissions. The callback results feed back into the same refresh. A
 * draft helper's result can also move on or finish the screen while draftCheckPending is true.
 */
package com.bi.minivideo.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.ai.fly.utils.MediaStoreUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.draft.DraftData;
import com.bi.minivideo.main.camera.record.draft.DraftPromptDialogHelper;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

/**
 * Guide activity that asks for the required permissions:
 * CAMERA, RECORD_AUDIO, STORAGE and Location.
 */
public abstract class GuideActivity extends BaseActivity {

    /**
     * These grant flags are recomputed by refreshPermissionState(). This class only ever sets
     * allPermissionsGranted to true and never clears it.
     */
    public boolean hasCameraPermission;
    public boolean hasMicrophonePermission;
    public boolean hasLocationPermission;
    public boolean hasStoragePermission;
    public boolean allPermissionsGranted;
    public boolean locationGranted;
    public DraftPromptDialogHelper draftController;
    public String policyUrlBase = "https://www.policy.example/article/declare?lang=";
    /**
     * While false, onDraftChecked ignores every draft result.
     */
    public boolean draftCheckPending = false;

    /**
     * Skips everything once the activity is finishing or destroyed. Low storage shows a dialog
     * instead of proceeding; otherwise it moves on only if all four permissions are held.
     */
    @Override
    public void runPostCreateHook() {
        super.runPostCreateHook();
        if (this.isDestroyed() || this.isFinishing()) {
            Logger.i("BaseActivity", "Had Destroyed! Skip");
        } else {
            if (!this.isExternalStorageReady()) {
                showLowSpaceDialog();
            } else {
                maybeProceed();
            }
        }
    }

    /**
     * The guide layout is only inflated when some permission is missing.
     */
    @Override
    public void onSetupFinished() {
        super.onSetupFinished();
        setFullScreen();
        // Set content view for guide activity
        if (!allPermissionsGranted) {
            setContentView(R.layout.activity_guide);
            initViews();
        }
    }

    public final void initViews() {
        MLog.info("BaseActivity", "initViews begin");

        findViewById(R.id.got_all_button)
                .setOnClickListener((v) -> onGotAllClick(v));

        setupPolicyText();

        // Set click listener to close only guide page
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideActivity.this.finish();
            }
        });
        MLog.info("BaseActivity", "initViews end");
    }

    public final void finishGuide() {
        goToNextPage();
    }

    public abstract void goToNextPage();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, which may inflate views that use vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        draftController = new DraftPromptDialogHelper(this);
        // The draft helper's result is routed to onDraftChecked.
        draftController.setResultCallback(this::onDraftChecked);
        refreshPermissionState();
        updateIconAlpha();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 202) {
            hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads grants each time the screen becomes visible again, so permissions changed in
        // system settings are picked up.
        if (!allPermissionsGranted) {
            refreshPermissionState();
            initPermissionsView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies full screen whenever the window regains focus, such as after a permission
        // dialog closes.
        if (hasFocus) {
            setFullScreen();
        }
    }

    /**
     * Both outcomes refresh the flags and icon alpha and report step "3", with status "1" for
     * granted and "0" for denied; only the granted path also sets locationGranted.
     */
    private PermissionCallback mPermissionCallback = new PermissionCallback() {
        @Override
        public void onDenied() {
            Logger.i("BaseActivity", " onPermissionCallback noPermission");
            refreshPermissionState();
            updateIconAlpha();
            reportPermissionStatus("3", "0");
        }

        @Override
        public void onGranted() {
            Logger.i("BaseActivity", " onPermissionCallback has per");
            refreshPermissionState();
            updateIconAlpha();
            reportPermissionStatus("3", "1");
            if (hasAllPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                if (!locationGranted) {
                    locationGranted = true;
                }
            }
        }

        public void onCancel() {
        }
    };

    /**
     * Location is not required here, so the screen can move on with location denied.
     */
    public final void scheduleProceedIfReady() {
        if (!hasCameraPermission || !hasMicrophonePermission
                || !hasStoragePermission) {
            return;
        }
        // Moves on after 500 ms on the main handler; a later refreshPermissionState() call that sees
        // these three granted replaces the pending call instead of adding another.
        getMainHandler().removeCallbacks(mProceedRunnable);
        getMainHandler().postDelayed(mProceedRunnable, 500);
    }

    /**
     * Held in a field so removeCallbacks() matches the same Runnable instance that was posted.
     */
    private final Runnable mProceedRunnable = this::continueAfterDraftCheck;

    private void continueAfterDraftCheck() {
        // Guards against the activity being closed during the 500 ms delay.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        goToNextPage();
    }

    private void onDraftChecked(boolean hasDraft, DraftData draft) {
        if (!draftCheckPending) {
            return;
        }
        // With a draft it goes to the next page; without one it just closes this screen.
        if (hasDraft) {
            goToNextPage();
        } else {
            finish();
        }
    }

    public void maybeProceed() {
        // Unlike scheduleProceedIfReady(), this path also requires location.
        if (allPermissionsGranted) {
            finishGuide();
        }
    }

    public final void updateIconAlpha() {
        // Granted items are dimmed to 0.4 and missing ones shown at 0.8.
        findViewById(R.id.icon_camera).setAlpha(hasCameraPermission ? 0.4f : 0.8f);
        findViewById(R.id.use_camera_hint)
                .setAlpha(hasCameraPermission ? 0.4f : 0.8f);
        findViewById(R.id.icon_microphone).setAlpha(hasMicrophonePermission ? 0.4f : 0.8f);
        findViewById(R.id.use_microphone_hint)
                .setAlpha(hasMicrophonePermission ? 0.4f : 0.8f);
        findViewById(R.id.icon_storage).setAlpha(hasStoragePermission ? 0.4f : 0.8f);
        findViewById(R.id.use_storage_hint)
                .setAlpha(hasStoragePermission ? 0.4f : 0.8f);
        findViewById(R.id.icon_location).setAlpha(hasLocationPermission ? 0.4f : 0.8f);
        findViewById(R.id.use_location_hint)
                .setAlpha(hasLocationPermission ? 0.4f : 0.8f);
    }

    public final void initPermissionsView() {
    }

    public final void reportPermissionStatus(String step, String status) {
    }

    public final void setupPolicyText() {
        TextView policyTxt = (TextView) findViewById(R.id.policy);
        String partOne = getResources().getString(R.string.policy_hint_part1);
        String partTwo = getResources().getString(R.string.policy_hint_part2);
        // LinkMovementMethod is needed so taps reach the clickable span.
        policyTxt.setMovementMethod(LinkMovementMethod.getInstance());
        PolicyLinkSpan policySpan = new PolicyLinkSpan(this, policyUrlBase + DeviceUtils.getLocaleStringForWeb());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(partOne);
        builder.append(" ");
        builder.append(partTwo);
        // The span covers only partTwo, skipping the space. Example: "Read" (4) and "policy" (6)
        // give span 5 to 11 of "Read policy".
        builder.setSpan(policySpan, partOne.length() + 1, partOne.length() + 1 + partTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTxt.setText(builder);
    }

    public final void refreshPermissionState() {
        hasCameraPermission = hasAllPermissions(Manifest.permission.CAMERA);
        hasMicrophonePermission = hasAllPermissions(Manifest.permission.RECORD_AUDIO);
        hasStoragePermission = hasAllPermissions(getStoragePermissions());
        hasLocationPermission = hasAllPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Once set true, allPermissionsGranted stays true even if a later refresh finds a
        // permission missing.
        if (hasCameraPermission && hasMicrophonePermission && hasStoragePermission
                && hasLocationPermission) {
            allPermissionsGranted = true;
        }
        // Runs on every refresh, including from onCreate and onStart.
        scheduleProceedIfReady();
    }

    // check the current Android mobile grant permission situation
    public boolean verifyPermissionResults(@NonNull String[] permissions, @NonNull
            int[] grantResults) {
        // An empty result array or a length mismatch returns false. Only camera, audio, write
        // storage and the three READ_MEDIA permissions must be granted. For example, a denied
        // ACCESS_FINE_LOCATION or READ_EXTERNAL_STORAGE still lets this return true.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted,
        // otherwise return false.
        if (permissions.length != grantResults.length) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            if ((permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)
                    || permissions[i].equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)

                    || permissions[i]
                    .equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i]
                    .equalsIgnoreCase(Manifest.permission.READ_MEDIA_VIDEO) || permissions[i]
                    .equalsIgnoreCase(Manifest.permission.READ_MEDIA_IMAGES) || permissions[i]
                    .equalsIgnoreCase(Manifest.permission.READ_MEDIA_AUDIO))
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private void onGotAllClick(View v) {
        // A second tap within the 1000 window is dropped.
        if (CommonUtils.isFastClick(1000L)) {
            return;
        }

        String[] permissions;
        // Android 13 and later ask for the three media read permissions instead of the external
        // storage pair.
        if (MediaStoreUtils.isAndroid13Plus()) {
            permissions = new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            permissions = new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        // verifyPermissionResults is passed along as the check applied to the returned grant
        // results.
        requestPermissionsWithCallback(mPermissionCallback, this::verifyPermissionResults, permissions);
    }

    /**
     * Clickable span that opens its URL with an ACTION_VIEW intent, drawn in #00ff90 with no
     * underline.
     */
    static public class PolicyLinkSpan extends ClickableSpan {

        public Activity activity;
        public String url;

        public PolicyLinkSpan(Activity activity, String readPolicyUrl) {
            this.activity = activity;
            this.url = readPolicyUrl;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#00ff90"));
            ds.setUnderlineText(false);
        }
    }
}
