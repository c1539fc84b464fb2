/*
 * Shows an upgrade prompt for the activity it was built with; confirming opens the store page for
 * the app's own package and reports a click event. The activity is read through a weak reference
 * but used without a null check, so show must run while it is alive.
 */
package com.ai.fly.commopt;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.commopt.view.UpgradeDialog;

import tv.athena.util.MarketUtils;
import app.stats.StatisticsReporter2;

import java.lang.ref.WeakReference;

public class CommUpgradeHelper {
    public WeakReference<FragmentActivity> activityRef;

    public UpgradeDialog upgradeDialog;

    public CommUpgradeHelper(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void show() {
        // Each show builds a new dialog and replaces the stored one.
        upgradeDialog = new UpgradeDialog(activityRef.get())
                .setMessage(activityRef.get().getResources().getString(R.string.comm_upgrade_msg))
                .setTitle(R.string.comm_upgrade_title)
                .setOkText(R.string.comm_upgrade_title)
                .setClickListener((dialog, which) -> {
                    // 1 is the dialog's confirm button
                    if (1 == which) {
                        // Uses the running app's package name, so the store page opened is always
                        // this app's own page.
                        MarketUtils.openAppPage(activityRef.get(), activityRef.get().getPackageName());
                        StatisticsReporter2.getInstance().onEvent("CommOptUpgradeClick");
                    }
                });
        // Dismissal only logs; nothing else follows the prompt.
        upgradeDialog.getDialog().setOnDismissListener(dialog -> {
            Log.d("CommUpgradeHelper", "onDismiss()");
        });
        upgradeDialog.show();
    }

}
