/*
 * Base fragment that gives subclasses a lazily created main-thread Handler and one reusable
 * loading dialog that can also show progress text, and that removes its Sly subscriptions on
 * destroy. Subclasses open the dialog with showLoading or showLoadingText, update it with
 * updateLoadingProgress and close it with cancelPendingAndDismiss.
 */
package com.yy.bi.videoeditor.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.widget.VeCommonLoadingDialog;

import app.log.Logger;

import java.util.Locale;

import tv.athena.core.sly.Sly;
import tv.athena.util.RuntimeInfo;

public class VEBaseFragment extends Fragment {

  public VeCommonLoadingDialog loadingDialog;
  public Handler handler;
  public Runnable pendingRunnable;

  @Override
  public void onDestroy() {
    super.onDestroy();
    Sly.Companion.unSubscribe(this);
  }

  public void dismissDialog(final VeCommonLoadingDialog dialog) {
    if (dialog != null && !dialog.isHidden()) {
      try {
        // Exceptions from dismiss are ignored so the caller carries on either way.
        dialog.dismiss();
      } catch (Exception ignore) {

      }
    }
  }

  void cancelPendingAndDismiss() {
    if (pendingRunnable != null) {
      getHandler().removeCallbacks(pendingRunnable);
      pendingRunnable = null;
    }
    dismissDialog(loadingDialog);
  }

  public boolean isLoadingShowing() {
    return loadingDialog != null && loadingDialog.getDialog() != null
        && loadingDialog.getDialog().isShowing();
  }

  public void showLoading(@StringRes int resId, VeCommonLoadingDialog.DismissListener listener) {
    showLoadingText(RuntimeInfo.getAppContext().getString(resId), listener);
  }

  public void showLoadingText(String message, VeCommonLoadingDialog.DismissListener listener) {
    Activity activity = getActivity();
    // The dialog is created once and reused; none is created when the activity is missing or
    // finishing.
    if (loadingDialog == null) {
      if (activity != null && !activity.isFinishing()) {
        loadingDialog = new VeCommonLoadingDialog();
      } else {
        return;
      }
    }
    try {
      loadingDialog.setMessage(message);
      loadingDialog.show(this, "ve base fragment loading show");
      loadingDialog.setDismissListener(listener);
    } catch (Exception e) {
      Logger.warn("VEBaseFragment", e.toString());
    }
  }

  public void updateLoadingProgress(int progress) {
    if (isLoadingShowing()) {
      // Replaces the message with the number plus a percent sign, so 42 becomes "42%".
      loadingDialog.setMessage(String.format(Locale.US, "%s%%", progress));
    }
  }

  Handler getHandler(){
    if (handler == null) {
      // Bound to the main looper, so posted work runs on the UI thread.
      handler = new Handler(Looper.getMainLooper());
    }
    return handler;
  }
}
