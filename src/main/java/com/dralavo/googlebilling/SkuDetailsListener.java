/*
 * Receives the SKU details answer for a QuerySkuTask. It passes the details to the task's callback
 * on response code 0 and otherwise reports the code to the task's billingListener through the
 * manager.
 */
package com.dralavo.googlebilling;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {

    public final QuerySkuTask task;

    public SkuDetailsListener(QuerySkuTask task) {

        this.task = task;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> details) {
        // With a null callback, a successful result is dropped without notice.
        if (billingResult.getResponseCode() == 0) {
            if (task.callback != null) {
                task.callback.onSkuDetails(details);
            }
        } else {
            GoogleBillingManager.reportError((task.manager), task.billingListener, billingResult.getResponseCode());
        }
    }

}
