package com.dralavo.googlebilling;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.y_2;

import java.util.List;

class SkuDetailsListener implements y_2 {

    public final QuerySkuTask task;

    public SkuDetailsListener(QuerySkuTask task) {

        this.task = task;
    }

    @Override
    public void d(j_2 billingResult, List<SkuDetails> details) {
        // A zero result hands details to the callback, if one is set. Any other code goes to the
        // task's stored billingListener.
        if (billingResult.b() == 0) {
            if (task.callback != null) {
                task.callback.onSkuDetails(details);
            }
        } else {
            GoogleBillingManager.reportError((task.manager), task.billingListener, billingResult.b());
        }
    }

}
