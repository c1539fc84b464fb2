/*
 * Runs a purchase query for the skuType in its fields once handed to runWhenReady. It sends the
 * purchases to callback on response code 0 and any other code to errorCallback through
 * GoogleBillingManager.reportError.
 */
package com.dralavo.googlebilling;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

import java.util.List;

import app.billing2.ListenerBillingCallback;

class QueryPurchasesTask extends ListenerBillingCallback {



    public GoogleBillingManager manager;
    public PurchaseCallback callback;
    public BillingListener errorCallback;
    public String skuType;

    private void handleQueryResult(
            PurchaseCallback callback,
            BillingListener errorCallback,
            BillingResult billingResult,
            List<Purchase> purchases
    ) {
        if (billingResult.getResponseCode() == 0) {
            if (callback != null) {
                callback.onPurchases(purchases);
            }
        } else {
            GoogleBillingManager.reportError(manager, errorCallback, billingResult.getResponseCode());
        }
    }

    @Override
    public void onComplete() {
        com.android.billingclient.api.BillingClient billingClient = GoogleBillingManager.getBillingClient(manager);
        // Fields are copied into locals before the async call, so later changes to the fields do
        // not affect the pending query.
        String skuType = this.skuType;
        PurchaseCallback callback = this.callback;
        BillingListener errorCallback = this.errorCallback;
        billingClient.queryPurchasesAsync(skuType, (billingResult, purchases) -> handleQueryResult(
                callback,
                errorCallback,
                billingResult,
                purchases
        ));
    }

    /**
     * Passes a null listener to the base class; the query itself reads only the public fields.
     */
    protected QueryPurchasesTask() {
        super(null);
    }


}
