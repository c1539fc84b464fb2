/*
 * Common base for the app's activities, tying lifecycle work, bus events and runtime permissions
 * together. onCreate finishes at once when internal storage is low; otherwise it subscribes to
 * SlyBridge, whose binder calls the @MessageBinding methods, runs onSetupFinished and schedules
 * runPostCreateHook for a later main-loop pass, while onDestroy unsubscribes and clears references
 * that system services keep to the activity. Permission requests park one callback and an optional
 * result handler in fields that onRequestPermissionsResult resolves; a denial with no rationale
 * offers the settings screen, and onActivityResult repeats the request on return. The resumed flag
 * from onResume and onPause gates the login-failure UI.
 */
package com.bi.baseui.basecomponent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bi.baseapi.app.AppForeGroundStateEvent;
import com.bi.baseapi.service.login.ILoginService;
import com.bi.baseapi.user.KickOffEvent;
import com.bi.baseapi.user.LoginFailEvent;
import com.bi.baseapi.service.user.UserMarker;
import com.bi.basesdk.util.PermissionUtil;
import com.bi.baseui.R;
import com.bi.baseui.detector.ShakeDetectorWrapper;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.SafeToast;
import com.bi.baseui.utils.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import app.log.Logger;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.SlyBridge;

public class BaseActivity extends RxAppCompatActivity {

    /**
     * Optional override of the grant decision: it returns true when the result should count as
     * granted; without one, every entry must be PERMISSION_GRANTED.
     */
    public interface PermissionResultHandler {
        boolean handle(@NonNull String[] permissions, @NonNull int[] grantResults);
    }


    /**
     * Subclass hooks called first from onKickOff and onLoginFail, whether or not the activity is
     * visible; empty by default.
     */
    public void handleKickOff(KickOffEvent event) {
    }

    public void handleLoginFail(LoginFailEvent event) {

    }

    private static final String TAG = "BaseActivity";
    /**
     * Request codes that identify this class's own permission request and settings launch; results
     * with other codes go to the superclass.
     */
    protected static final int REQUEST_PERMISSION = 0xCA;
    private static final int REQUEST_PERMISSION_FROM_SETTINGS = 0xCB;

    public interface ActionCallback {
        void onConfirm();
        void onCancel();
    }
    /**
     * 是否当前activity在运行状态：onPause()置为false，onResume()置为true
     */
    public boolean resumed = false;

    /**
     * Bound to the main looper; onDestroy removes every callback and message queued on it, which
     * also drops a post-create dispatch that has not run yet.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface PermissionCallback {
        void onDenied();

        void onGranted();
    }

    /**
     * Its onBeforeRequest runs just before the system dialog is requested, and not at all when the
     * permissions are already held.
     */
    public interface BeforeRequestPermissionCallback extends PermissionCallback {
        void onBeforeRequest();
    }
    /**
     * Assigned only after the storage check in onCreate, so it stays null when onCreate returned
     * early.
     */
    public Context context;

    public Context getContext() {
        return context;
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs at least 524,288 free bytes; otherwise the activity shows a toast and finishes
        // before subscribing or running any hook.
        if (!isInternalStorageReady()) {
            SafeToast.makeSafe(Toast.makeText(getApplicationContext(), getString(R.string.low_space_warning), Toast.LENGTH_SHORT)) .show();
            finish();
            return;
        }
        // Subscribing before the hooks lets messages posted during setup reach this activity;
        // onDestroy unsubscribes.
        SlyBridge.INSTANCE.subscribe(this);
        context = this;
        initHuaweiGestureBoost();
        onSetupFinished();
        // Two hops: the decor view's post queues schedulePostCreate, which posts again to
        // mainHandler, so runPostCreateHook runs on a later main-loop pass after onCreate returns,
        // not during it.
        getWindow().getDecorView().post(this::schedulePostCreate);

        // The shake-triggered environment dialog is set up only in debuggable builds, and only
        // while the shake_dectector_switch preference is true, which is its default.
        if (BasicConfig.getInstance().isDebuggable() && CommonPref.instance().getBoolean("shake_dectector_switch", true)) {
            ShakeDetectorWrapper mShakeDetectorWrapper = new ShakeDetectorWrapper(this, () -> showEnvSettingsDialog());
        }
    }

    public void onSetupFinished() {

    }


    private void schedulePostCreate() {
        mainHandler.post(this::dispatchPostCreate);
    }

    /**
     * Final and synchronized, so subclasses customise through runPostCreateHook and two threads
     * cannot run the hook at the same time.
     */
    public final synchronized void dispatchPostCreate() {
        runPostCreateHook();
    }

    @CallSuper
    public void runPostCreateHook() {

    }

    /**
     * 是否有摄像头权限
     */
    public boolean hasCameraPermission(boolean request) {
        return PermissionUtil.hasCameraPermission(request);
    }

    /**
     * 是否拥有录音权限
     */
    public boolean hasMicPermission() {
        return PermissionUtil.hasMicPermission();
    }

    /**
     * Single-button dialog that can be dismissed by touching outside; confirmListener may be null,
     * as checkCameraAndMic passes.
     */
    public void showConfirmDialog(final String hintMessage, final ConfirmDialog.Builder.ConfirmListener confirmListener) {
        showCancelableConfirmDialog(hintMessage, true, confirmListener);
    }

    /**
     * The boolean sets canceledOnTouchOutside; the message goes in the title, and only the confirm
     * button shows because cancel is hidden.
     */
    public void showCancelableConfirmDialog(final String hintContent,
                                            boolean b,
                                            final ConfirmDialog.Builder.ConfirmListener confirmListener) {
        new ConfirmDialog.Builder()
                .title(hintContent)
                .canceledOnTouchOutside(b)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(confirmListener)
                .hideCancel(true)
                .build().show(this);
    }


    /**
     * Only one request is tracked at a time: a new call overwrites the pending callback and
     * handler of any request still waiting for its result. Null or empty permissions return
     * without calling the callback.
     */
    public void requestPermissionsWithCallback(PermissionCallback permissionCallback, PermissionResultHandler handler, @NonNull String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        pendingCallback = permissionCallback;
        pendingResultHandler = handler;
        // Below API 23, or when every permission is already held, onGranted fires synchronously
        // when a callback is given, and no system dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasAllPermissions(permissions)) {
            if (pendingCallback != null) {
                pendingCallback.onGranted();
                pendingCallback = null;
                pendingResultHandler = null;
            }
        } else {
            if (permissionCallback instanceof BeforeRequestPermissionCallback) {
                ((BeforeRequestPermissionCallback) permissionCallback).onBeforeRequest();
            }
            // The outcome arrives later in onRequestPermissionsResult under REQUEST_PERMISSION,
            // where the pending fields are read and cleared.
            doRequestPermissions(permissions);
        }

    }

    public void requestPermissions(PermissionCallback permissionCallback, @NonNull String... permissions) {
        requestPermissionsWithCallback(permissionCallback, null, permissions);
    }

    /**
     * Sets to null those fields of the target, named in the list, that hold a View whose context
     * is this activity (directly or as the base of a ContextWrapper).
     *
     * @param target          object of field
     * @param clearFieldNames list of the field names that may be set to null
     */
    public void clearViewFields(final Object target, final List<String> clearFieldNames) {
        if (target == null || clearFieldNames == null || clearFieldNames.isEmpty()) {
            return;
        }

        // getDeclaredFields covers only fields declared by the runtime class itself, not inherited
        // ones, so the names must belong to that exact class.
        Class targetClazz = target.getClass();
        Field[] declaredFields = targetClazz.getDeclaredFields();

        if (declaredFields == null || declaredFields.length <= 0) {
            return;
        }

        for (Field field : declaredFields) {
            if (!clearFieldNames.contains(field.getName())) {
                continue;
            }
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object value = field.get(target);
                // A field is nulled only when its View belongs to this activity, directly or as
                // the base of one ContextWrapper, so views of other activities are left in place.
                if (value != null && (value instanceof View)) {
                    if (((View) value).getContext() == this) {
                        field.set(target, null);
                    } else if ((((View) value).getContext() instanceof ContextWrapper) && (((ContextWrapper) ((View) value).getContext()).getBaseContext() == this)) {
                        field.set(target, null);
                    }
                }
            } catch (Throwable t) {
                // Each field fails on its own: a reflection error is printed and the loop goes on
                // to the next name.
                t.printStackTrace();
            }
        }
    }

    public void doRequestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
    }

    /**
     * Pending permission state: the first pair is for the request awaiting
     * onRequestPermissionsResult; the AfterSettings pair plus pendingPermissions hold the request
     * to repeat after the user returns from app settings.
     */
    public PermissionResultHandler pendingResultHandler, pendingResultHandlerAfterSettings;
    public PermissionCallback pendingCallback, pendingCallbackAfterSettings;
    public String[] pendingPermissions;

    /**
     * Below API 23 nothing is checked and the result is true; otherwise the loop stops at the
     * first permission not granted, so CAMERA granted and RECORD_AUDIO denied gives false.
     */
    public boolean hasAllPermissions(String... permissions) {
        boolean hasAll = true;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int check = ContextCompat.checkSelfPermission(this, permission);
                if (check != PackageManager.PERMISSION_GRANTED) {
                    hasAll = false;
                    break;
                }
            }
        }
        return hasAll;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_FROM_SETTINGS) {
            // Returning from settings repeats the saved request: if everything is now granted,
            // onGranted fires at once, otherwise the system dialog is shown again. The saved
            // fields are cleared after the call because the new result arrives asynchronously.
            if (pendingCallbackAfterSettings != null && pendingPermissions.length > 0) {
                requestPermissionsWithCallback(pendingCallbackAfterSettings,
                        pendingResultHandlerAfterSettings, pendingPermissions);
                pendingCallbackAfterSettings = null;
                pendingResultHandlerAfterSettings = null;
                pendingPermissions = null;
            }
        }
    }

    @MessageBinding
    public void onExitApplication(UserMarker userMarker) {
        if (!isFinishing()) {
            this.finish();
        }
    }

    @MessageBinding
    public void onLoginFail(LoginFailEvent event) {
        // The hook always runs, but the login service's failure UI is shown only while the
        // activity is alive and resumed, so a background activity does not present it.
        handleLoginFail(event);
        //如果activity还可见
        if (isActivityAlive() && isResume()) {
            // Axis may return no implementation, in which case nothing more happens.
            ILoginService service = Axis.Companion.getService(ILoginService.class);
            if (service != null) {
                ImeUtil.hideIME(this);
                service.doLoginFail(this, event.message, event.code);
            }
        }
    }

    @MessageBinding
    public void onKickOff(KickOffEvent event) {
        handleKickOff(event);
        // Apart from the hook, a kick-off only hides the keyboard, and only while the activity is
        // visible and a login service is available.
        if (isActivityAlive() && isResume()) {
            ILoginService service = Axis.Companion.getService(ILoginService.class);
            if (service != null) {
                ImeUtil.hideIME(this);
            }
        }
    }



    @MessageBinding
    public void onAppForegroundStateChanged(AppForeGroundStateEvent event) {
        MLog.debug(TAG, "onAppForegroundStateChanged:" + event);

        boolean isForeground = event.isForeGround;
    }



    @Override
    @CallSuper
    public void onDestroy() {
        // Unsubscribe first so no message reaches the activity during teardown; then drop queued
        // main-thread work and clear system references, and dispose the Rx subscription after
        // super.onDestroy.
        SlyBridge.INSTANCE.unSubscribe(this);

        mainHandler.removeCallbacksAndMessages(null);
        fixInputMethodLeak();
        fixHuaweiMemoryLeak();
        super.onDestroy();
        disposeSubscriptions();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        MLog.info(TAG, "startActivityForResult :  %s -> %s", this, intent.getComponent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        MLog.info(TAG, this + " onNewIntent() intent = " + intent);
        super.onNewIntent(intent);

    }

    /**
     * Sets the window fullscreen flag; from API 19 it also hides the status and navigation bars in
     * sticky immersive mode, with layout flags that lay content out as if the bars were absent.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * The argument goes straight to Window.setStatusBarColor, so it must be a color value, not a
     * resource id; below API 23 the call does nothing.
     */
    public void setStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(colorId);
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void showToast(String msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Errors from the toast helper are printed and swallowed, so a failed toast does not propagate
     * to the caller.
     */
    public void showToastWithDuration(String msg, int toastDuration) {
        try {
            ToastUtil.showToastWithDuration(msg, toastDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposes only the one Disposable stored in the field; null means there is nothing to cancel.
     */
    public void disposeSubscriptions() {
        if (disposable != null) {
            disposable.dispose();//执行取消动作
        }
    }

    public io.reactivex.disposables.Disposable disposable;

    /**
     * An empty result array counts as not granted; otherwise any non-granted entry gives false, so
     * [GRANTED, DENIED] gives false.
     */
    public boolean isAllGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // An IllegalArgumentException from the superclass is logged and swallowed, and resumed is
        // still set to true afterwards.
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "onResume error", e);
        }
        resumed = true;
    }

    /**
     * 当前activty是否可用
     */
    @TargetApi(17)
    public boolean isActivityAlive() {
        // isDestroyed needs API 17, so below that only isFinishing decides.
        if (isFinishing()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * 当前Activity是否是resume状态
     */
    public boolean isResume() {
        return resumed;
    }
    public boolean  isInternalStorageReady (){
        // Free bytes are available blocks times block size, compared with 512 * 1024 = 524,288.
        // For example, 100 blocks of 4,096 bytes give 409,600, below the threshold, so onCreate
        // finishes the activity.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        long blocks = statFs.getAvailableBlocksLong();
        long avaliableSpare = blocks * statFs.getBlockSizeLong();
        boolean enoughSpace;
        enoughSpace = avaliableSpare >= 512 * 1024L;

        MLog.debug(TAG, "isInternalStorageReady():" + enoughSpace+ ", availableStorage = " + avaliableSpare);
        return enoughSpace ;
    }

    public boolean  isExternalStorageReady(){
        // Requires mounted media and at least 64 * 1024 * 1024 = 67,108,864 free bytes; when the
        // media is not mounted the logged size stays 0.
        boolean externalStorage = false;
        String state = Environment.getExternalStorageState();
        long availableStorage =0;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
            availableStorage = stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
            if (availableStorage >= 64 * 1024 * 1024L) {
                externalStorage = true;
            }
        }else {
            externalStorage = false;
        }

        MLog.info(TAG, "isExternalStorageReady():" + externalStorage+", availableStorage = " + availableStorage);
        return externalStorage;
    }

    public void showLowSpaceDialog() {
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .hideCancel(true)
                .content(getResources().getString(R.string.low_space_warning))
                .confirmText(getResources().getString(R.string.low_space_warning_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Finishes only if the activity is not already finishing or destroyed;
                        // below API 17 only the finishing state is checked.
                        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                            finish();
                        }
                    }
                })
                .build().show(this);
    }

    public static boolean checkCameraAndMicStatic(BaseActivity activity, boolean request) {
        return activity.checkCameraAndMic(request);
    }

    /**
     * Inverted result: true means a permission is missing and a dialog was shown, false means both
     * are held. Camera is checked first, so at most one dialog appears.
     */
    public final boolean checkCameraAndMic(boolean request) {
        if (!hasCameraPermission(request)) {
            showConfirmDialog(getString(R.string.no_camera_permission), null);
            return true;
        }
        if (!hasMicPermission()) {
            showConfirmDialog(getString(R.string.no_mic_permission), null);
            return true;
        }
        return false;
    }

    /**
     * Same checks as checkCameraAndMic, but the dialog's confirm button calls the given listener.
     */
    public boolean checkCameraAndMicWithListener(boolean request, ConfirmDialog.Builder.ConfirmListener confirmListener) {
        if (!hasCameraPermission(request)) {
            showConfirmDialog(getString(R.string.no_camera_permission), confirmListener);
            return true;
        }
        if (!hasMicPermission()) {
            showConfirmDialog(getString(R.string.no_mic_permission), confirmListener);
            return true;
        }
        return false;
    }

    /**
     * Storage permissions for the current API level: media read permissions on 33 and above,
     * external storage read/write below.
     */
    public String[] getStoragePermissions() {
        return Build.VERSION.SDK_INT < 33
                ? new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }
                : new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
        };
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started with REQUEST_PERMISSION_FROM_SETTINGS so onActivityResult can repeat the saved
        // request when the user comes back.
        startActivityForResult(intent, REQUEST_PERMISSION_FROM_SETTINGS);
    }

    public static void onSettingsPermissionCancel(DialogInterface dialog, int which) {

    }

    /**
     * The positive button opens this app's details page in system settings; the negative button
     * does nothing and leaves the saved AfterSettings state in place.
     */
    public final void showSettingsPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.allow_permission_in_setting_hint)
                .setPositiveButton(R.string.btn_confirm, this::openAppSettings)
                .setNegativeButton(R.string.btn_cancel, BaseActivity::onSettingsPermissionCancel);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Static, so the reflected handles are shared by every activity and, once the lookup succeeds,
     * it is not repeated.
     */
    public static Field contextField;
    public static Object gestureBoostManager;


    public final void initHuaweiGestureBoost() {
        // Runs only when Build.MANUFACTURER equals the checked string and the API level is 24 or
        // higher.
        if (!"HUAWEI".equals(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (contextField != null && gestureBoostManager != null) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManager = clazz.getDeclaredField("sGestureBoostManager");
            sGestureBoostManager.setAccessible(true);
            // The field is static, so the argument to get is ignored and the class-level instance
            // is read.
            gestureBoostManager = sGestureBoostManager.get(clazz);

            contextField = clazz.getDeclaredField("mContext");
            contextField.setAccessible(true);
        } catch (Throwable t) {
            // On failure the handles can stay null; fixHuaweiMemoryLeak then fails inside its own
            // catch and only logs.
            MLog.error(TAG, "initHuaWeiGestureBoostManagerClassContextField t:" + t);
        }
    }

    /**
     * fix huawei memory leak, should be called on {@link BaseActivity#onDestroy}
     */
    public void fixHuaweiMemoryLeak() {
        if (!"HUAWEI".equals(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            // Nulls the manager's stored context so it no longer refers to this activity; any
            // reflection error, including unset handles, is caught and logged.
            if (contextField.get(gestureBoostManager) != null) {
                contextField.set(gestureBoostManager, null);
            }
        } catch (Throwable t) {
             MLog.error(TAG, "fixHuaWeiMemoryLeak t:" + t);
        }
    }

    /**
     * fixed inputmethodmanager should be called on {@link BaseActivity#onDestroy} {@link InputMethodManager}
     */
    public void fixInputMethodLeak() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method service is process-wide; clearViewFields nulls these fields only when
        // the view they hold belongs to this activity.
        List<String> clearFieldNames = Arrays.asList("mCurRootView", "mServedView", "mNextServedView");
        clearViewFields(inputMethodManager, clearFieldNames);
    }



    public static void onSettingsCancel(DialogInterface dialog, int which) {
    }

    /**
     * Returns Unit because the shake callback is a Kotlin function; the dialog is built once,
     * reused, and not shown again while it is already showing.
     */
    private Unit showEnvSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = createSettingsDialog();
        }
        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
        }

        return Unit.INSTANCE;
    }

    private void openEnvSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClassName(BaseActivity.this, "com.bi.minivideo.env.EnvSettingActivity");
        startActivity(intent);
    }

    public AlertDialog settingsDialog;

    public final AlertDialog createSettingsDialog() {
        return new AlertDialog.Builder(BaseActivity.this)
                .setMessage("是否打开环境设置？")
                .setPositiveButton(R.string.btn_confirm, this::openEnvSettings)
                .setNegativeButton(R.string.btn_cancel, BaseActivity::onSettingsCancel)
                .create();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) { //判断返回code  是否相等
            // A custom handler decides when one is set; otherwise every entry must be granted, and
            // an empty result counts as denied.
            boolean granted = pendingResultHandler != null
                    ? pendingResultHandler.handle(permissions, grantResults)
                    : isAllGranted(grantResults);
            if (granted) {
                Logger.info(TAG, " onPermisssResults true" + pendingCallback);
                if (pendingCallback != null) {
                    pendingCallback.onGranted();
                    pendingCallback = null;
                    pendingResultHandler = null;
                }
            } else {
                Logger.info(TAG, " onPermisssResults false" + pendingCallback);
                if (pendingCallback != null) {
                    pendingCallback.onDenied();

                    // Finds the first permission denied with shouldShowRequestPermissionRationale
                    // false, saves the request and offers the settings dialog once. For example,
                    // [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] and no rationale for
                    // RECORD_AUDIO shows the dialog.
                    for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            pendingCallbackAfterSettings = pendingCallback;
                            pendingPermissions = permissions;
                            pendingResultHandlerAfterSettings = pendingResultHandler;
                            showSettingsPermissionDialog();
                            break;
                        }
                    }
                    // Cleared in both branches so the next request starts empty; only the
                    // AfterSettings copies carry over to onActivityResult.
                    pendingCallback = null;
                    pendingResultHandler = null;
                }
            }

        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
