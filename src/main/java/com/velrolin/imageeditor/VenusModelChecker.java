/*
 * Makes sure the model files for every type in MODEL_TYPES exist on disk, downloading them through
 * VenusResourceService when needed. loadModels first calls areModelsReady. If all files exist, it
 * calls onSuccess at once and returns true. Otherwise it shows a progress dialog, registers one
 * shared VenusLoadListener, starts loading and returns false. The listener updates the dialog;
 * when areModelsReady turns true it unregisters, dismisses the dialog and calls onSuccess, and on
 * a failure it unregisters, shows a retry alert and calls onFail. The cancelled flag, the dialog,
 * the listener and the latest callback are state shared across calls.
 */
package com.velrolin.imageeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ai.fly.R;

import com.dralavo.commonutil.util.AppUtil;
import app.log.Logger;
import com.dralavo.venus.VenusLoadListener;
import com.dralavo.venus.VenusResourceService;
import com.dralavo.venus.bean.VenusFailMsg;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import tv.athena.core.axis.Axis;

public class VenusModelChecker {
    private static final String TAG = "MagicPicVenusChecker";

    /**
     * The same array drives the readiness check, the load request and the listener's
     * validModelTypeList.
     */
    public static final String[] MODEL_TYPES = {"vn2Portrait", "vn2Head"};

    public Context context;
    /**
     * Created lazily by the first showProgress and then reused for every later load and retry.
     */
    public ProgressDialog progressDialog = null;
    public VenusLoadListener venusListener;
    /**
     * Set when the user cancels the progress dialog or declines a retry, and cleared on every new
     * load or retry. While it is true, progress updates are not shown.
     */
    public boolean cancelled;
    /**
     * Replaced by every loadModels call, so the shared listener reports to the most recent caller.
     */
    private CheckCallback checkCallback;

    public VenusModelChecker(@NonNull Context context) {
        this.context = context;
    }

    public interface CheckCallback {

        void onSuccess();
        void onFail(String msg);
    }

    private void onProgressCancelled(DialogInterface dialog) {
        cancelled = true;
        // Cancelling only unregisters the listener; no stop call is made on the service.
        unregisterListener();
    }

    /**
     * 判断模型是否准备好
     */
    public final boolean areModelsReady(String[] modelTypes) {
        VenusResourceService resourceService = Axis.Companion.getService(VenusResourceService.class);
        // Without the service, the models count as not ready.
        if (resourceService == null) {
            return false;
        }

        boolean ready = true;
        HashMap<String, String[]> modelMap = resourceService.getVenusModelHadLoadList(modelTypes);
        // Every type must map to a non-empty path array whose files all exist. If "vn2Portrait"
        // maps to two paths and the second file is missing, ready becomes false and both loops
        // stop. A type absent from the map also fails, and an empty modelTypes array yields true.
        for (String modelType : modelTypes) {
            String[] filePaths = modelMap.get(modelType);
            if (filePaths != null && filePaths.length > 0) {
                for (String path : filePaths) {
                    if (!new File(path).exists()) {
                        ready = false;
                        break;
                    }
                }
            } else {
                ready = false;
            }

            if (!ready) {
                break;
            }
        }
        return ready;
    }

    public boolean loadModels(@NonNull CheckCallback callback) {
        // The anonymous listener below captures this cancelListener and the service from the call
        // that first creates it, and keeps them for later calls.
        DialogInterface.OnCancelListener cancelListener = this::onProgressCancelled;
        checkCallback = callback;
        // 如果期望的模型全部已经下载好，直接走回调返回ready状态
        String[] types = MODEL_TYPES;
        boolean modelsAlreadyReady = areModelsReady(types);
        if (modelsAlreadyReady) {
            // When the models are already ready, success is reported synchronously and no dialog
            // is shown.
            callback.onSuccess();
            return true;
        }

        VenusResourceService resourceService = Axis.Companion.getService(VenusResourceService.class);
        if (resourceService == null) {
            // Returns false without calling either callback method.
            return false;
        }

        final VenusResourceService service = resourceService;
        // The listener is created once and reused; it reports to the callback of the latest call.
        if (venusListener == null) {
            venusListener = new VenusLoadListener() {

                // Clears cancellation, shows the progress dialog again and registers the
                // listener again before loading again.
                private void retryLoad(@Nullable DialogInterface.OnCancelListener cancelListener, @NonNull VenusResourceService resourceService, DialogInterface dialog, int which) {
                    // The failure handler already unregistered the listener, so it is registered
                    // again before startLoad.
                    cancelled = false;
                    showProgress("Loading files…0%", cancelListener);
                    resourceService.register(venusListener);
                    resourceService.startLoad(MODEL_TYPES);
                }

                private void cancelRetry(DialogInterface dialog, int which) {
                    // Only records the choice; by this point onFail has already been called and
                    // the listener is already unregistered.
                    cancelled = true;
                }

                @Override
                public void onSingleVenusLoading(@NotNull String modelType, float progress) {
                    Log.d(TAG, "onSingleVenusLoading() modelType = [" + modelType + "], progress = [" + progress + "]");
                    if (cancelled) {
                        return;
                    }
                    // progress is a fraction, so 0.456 becomes (int) 45.6 = 45 and is shown as
                    // "Loading files…45%".
                    showProgress(String.format(Locale.US, "Loading files…%d%%", (int) (progress * 100)), cancelListener);
                }

                @Override
                public void onSingleVenusSuccess(@NotNull String modelType, @NotNull String[] s) {
                    Logger.info(TAG, "onSingleVenusSuccess() : modelType = [" + modelType + "]");
                    // One model finishing is not enough: with two types, nothing happens until
                    // both are on disk.
                    if (areModelsReady(MODEL_TYPES)) {
                        unregisterListener();
                        dismissProgress();
                        checkCallback.onSuccess();
                        if (cancelled) {
                        }
                    }
                }

                @Override
                public void onSingleVenusFail(@NotNull String modelType, Throwable throwable, VenusFailMsg venusFailMsg) {
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    throwable.printStackTrace();
                    Logger.info(TAG, "onSingleVenusFail() : modelType = [" + modelType + "]");
                    unregisterListener();
                    String msg = throwable.getMessage();
                    // The match ignores case, so a message such as "No space left on device"
                    // selects the no-space alert text.
                    boolean noSpaceLeft = null != msg && msg.toLowerCase(Locale.US).contains("no space left");
                    // Fail on one model will finish everything
                    // Since all other models won't come, remove current callback
                    for (String targetModelType : MODEL_TYPES) {
                        // The retry alert appears only when the failing type is one of
                        // MODEL_TYPES.
                        if (modelType.equals(targetModelType)) {
                            // Sure that this specified model is the targeting model
                            // Popup notice and retry here
                            dismissProgress();
                            String alertMsg = noSpaceLeft ? context.getString(R.string.str_venus_model_load_fail_no_space) : context.getString(R.string.str_venus_model_load_fail);
                            showRetryAlert(alertMsg, (dialog, which) -> retryLoad(cancelListener, service, dialog, which), (dialog, which) -> cancelRetry(dialog, which));
                            break;
                        }
                    }
                    // Called even when a retry alert is shown, so a caller that retries may get
                    // onFail and later onSuccess on the same callback. msg may be null.
                    checkCallback.onFail(msg);
                }

                @Override
                public String[] validModelTypeList() {
                    return MODEL_TYPES;
                }
            };
        }

        // Reset in case of retry
        cancelled = false;

        showProgress("Loading files…0%", cancelListener);
        // Registering before startLoad means events sent as soon as loading starts already have a
        // receiver.
        resourceService.register(venusListener);
        resourceService.startLoad(types);
        // false here means the outcome arrives later through the callback.
        return false;
    }

    public final void unregisterListener() {
        final VenusResourceService resourceService = Axis.Companion.getService(VenusResourceService.class);
        // Does nothing if no listener was ever created.
        if (resourceService != null && venusListener != null) {
            resourceService.unRegister(venusListener);
        }
    }

    public final void showProgress(String title, @Nullable DialogInterface.OnCancelListener listener) {
        Activity activity = AppUtil.getActivity(context);
        // A dialog needs a live Activity, so nothing is shown when there is none or it is
        // destroyed.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // 新建
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(title);
            // Touching outside does not cancel, but the back key can, and that runs the
            // OnCancelListener.
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            // 复用
            progressDialog.setMessage(title);
        }
        // Replaced on every call, and a null listener clears the previous one.
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    /**
     * The alert is not cancelable and no reference to it is kept, so only its retry or cancel
     * button closes it.
     */
    public final void showRetryAlert(String message, @Nullable DialogInterface.OnClickListener retryListener, @Nullable DialogInterface.OnClickListener cancelListener) {
        Activity activity = AppUtil.getActivity(context);
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // 新建
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setPositiveButton(R.string.retry, retryListener)
                .setCancelable(false)
                .show();
    }

    public final void dismissProgress() {
        // The dialog is only dismissed, not cleared, so showProgress reuses the same instance.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
