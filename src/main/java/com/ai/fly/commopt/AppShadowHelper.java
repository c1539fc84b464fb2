/*
 * Fetches pop messages through CommOptViewModel and shows the first eligible one as an image
 * dialog, then falls back to a dialog asking the user to allow notifications. The constructor
 * registers the LiveData observer at once, so requestAppShadow only starts the load and the result
 * arrives later in onPopMsgResult. Each shadow has a daily show counter and a reset time in
 * SharedPrefs, keyed by its id. The notification dialog follows either when no shadow is shown or
 * when a shown one is dismissed, gated by remote config, the current permission and a three-day
 * gap.
 */
package com.ai.fly.commopt;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.wup.VF.PopMsgBase;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.ai.fly.commopt.view.ImageDialog;
import com.ai.fly.commopt.view.NotificationTipsDialog;
import com.dralavo.commonutil.util.SharedPrefs;
import com.dralavo.config.RemoteConfigCenter;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.router.UriRouter;
import com.yy.mobile.util.TimeUtils;

import notification.NotificationUtils;
import app.stats.StatisticsReporter2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppShadowHelper {
    public CommOptViewModel viewModel;
    public WeakReference<FragmentActivity> activityRef;

    public ImageDialog shadowDialog;

    public Observer<WupResult<PopMsgRsp>> observer = this::onPopMsgResult;

    public AppShadowHelper(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        observeViewModel();
    }

    private void onPopMsgResult(WupResult<PopMsgRsp> result) {
        boolean shadowShown = false;
        // A null result, which the view model posts on failure, a negative code or an empty list
        // all go straight to the notification dialog.
        if (result != null && result.code >= 0 && result.data != null) {
            if (result.data.vPopMsg != null && result.data.vPopMsg.size() > 0) {
                shadowShown = showAnyShadow(result.data.vPopMsg);
            }
        }

        if (!shadowShown) {
            showNotificationDialog();
        }
    }

    /**
     * show preApp shadow
     *
     * @param popMsg
     */
    public final boolean showAppShadow(final PopMsgBase popMsg) {
        // An iShowTimes of -1 turns the entry off; a missing cover image or a non-positive id also
        // rejects it.
        if (null != popMsg
                && popMsg.iShowTimes != -1
                && popMsg.iShadowId > 0
                && !TextUtils.isEmpty(popMsg.sCoverUrl)) {
            String preKeyHasShowTimesShadow;
            String preKeyLastUpdateTime;
            preKeyHasShowTimesShadow = "PreKey_AppShadow_ShowTimes" + popMsg.iShadowId;
            preKeyLastUpdateTime = "PreKey_AppShadow_lastUpdateTime" + popMsg.iShadowId;
            int hasShowTempShadowTimes = SharedPrefs.getInt(preKeyHasShowTimesShadow, 0);
            long lastUpdateTime = SharedPrefs.getLong(preKeyLastUpdateTime, 0L);
            // Holds isSameDay's answer, so it is true when the stored reset time falls on today
            // despite its name.
            boolean isOverDay = TimeUtils.isSameDay(lastUpdateTime, System.currentTimeMillis());
            // On the first show of a new day the stored time moves to now and the counter starts
            // again.
            if (!isOverDay) {
                hasShowTempShadowTimes = 0;
                lastUpdateTime = System.currentTimeMillis();
                SharedPrefs.putLong(preKeyLastUpdateTime, lastUpdateTime);
            }

            // A new day, a count below the limit, or a limit of 0 (no limit) allows the show. For
            // example, with iShowTimes 2 and a stored count of 2 today, the entry is skipped; the
            // next day the count resets to 0, the dialog shows and 1 is stored.
            if (!isOverDay || hasShowTempShadowTimes < popMsg.iShowTimes || popMsg.iShowTimes == 0) {
                if (popMsg.iShowTimes != 0) {
                    // With a limit of 0 the counter is never advanced, so it cannot block later
                    // shows.
                    SharedPrefs.putInt(preKeyHasShowTimesShadow, hasShowTempShadowTimes + 1);
                }
                Log.d("AppShadowHelper", "getApp_url()-->" + popMsg.sAppUrl);
                // The counter is already stored by this point, so a show that cannot happen
                // because the activity is gone still counts.
                if (activityRef.get() != null) {
                    shadowDialog = new ImageDialog(activityRef.get())
                            .setClickListener((dialog, which) -> {
                                // 1 is the dialog's confirm button
                                if (which == 1 && !TextUtils.isEmpty(popMsg.sAppUrl)) {
                                    UriRouter.tryNavigate(activityRef.get(), popMsg.sAppUrl);
                                    StatisticsReporter2.getInstance().onEvent("CommOptAppShadowClick");
                                }
                            });
                    // Chaining here means a shown shadow delays the notification dialog until it
                    // is dismissed.
                    shadowDialog.getDialog().setOnDismissListener(dialog -> {
                        Log.d("AppShadowHelper", "onDismiss()");
                        showNotificationDialog();
                    });
                    shadowDialog.loadImage(popMsg.sCoverUrl);
                    shadowDialog.show();
                    return true;
                }
            }
        }
        return false;
    }

    public final void observeViewModel() {
        // Dereferences the weak reference without a check, so the activity must be alive when the
        // helper is constructed.
        viewModel = ViewModelProviders.of(activityRef.get()).get(CommOptViewModel.class);
        viewModel.popMsgLiveData.observe(activityRef.get(), observer);
    }

    public void requestAppShadow() {
        viewModel.loadAppShadow();
    }

    /**
     * check whether indicate user to allow notification authority
     */
    public final void showNotificationDialog() {
        // The remote flag defaults to false, so with no config value the dialog never appears.
        if (!RemoteConfigCenter.INSTANCE.getBoolean("showNotificationPermissionDialog", false)) {
            return;
        }
        //three days
        final int intervalTime = 3;
        // The string resource id is used as the preference key for the last show time.
        int preKeyNotificationPop = R.string.pre_key_notification_pop;
        long lastNotificationDlgTime = SharedPrefs.getLongByResId(preKeyNotificationPop, 0L);
        // The gap is measured from the last time the dialog was actually shown, since that time is
        // stored only just before showing.
        boolean lastNotificationDlgTimeOver = TimeUtils.isOutpaceOffsetDay(lastNotificationDlgTime, System.currentTimeMillis(), intervalTime);

        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (NotificationUtils.isNotificationEnabled(activityRef.get())) {
            return;
        }
        if (!lastNotificationDlgTimeOver) {
            return;
        }
        StatisticsReporter2.getInstance().onEvent("ShowNotificationDialog");
        SharedPrefs.putLongByResId(preKeyNotificationPop, System.currentTimeMillis());
        NotificationTipsDialog notificationTipsDialog = new NotificationTipsDialog(activityRef.get()).setClickListener((dialog, which) -> {
            dialog.dismiss();
            // Any button dismisses the dialog; only the positive button opens the system
            // notification settings.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (null == activityRef.get()) {
                    return;
                }
                StatisticsReporter2.getInstance().onEvent("JumpToOpenNotification");
                /*jump to set notification*/
                NotificationUtils.openNotificationSettings(activityRef.get());
            }
        });
        notificationTipsDialog.show();
    }

    /**
     * Stops at the first entry that shows, so entries later in the list are not checked or
     * counted.
     */
    public final boolean showAnyShadow(ArrayList<PopMsgBase> vPopMsg) {
        for (PopMsgBase popMsg : vPopMsg) {
            if (showAppShadow(popMsg)) {
                return true;
            }
        }
        return false;
    }

}
