package com.dralavo.googlebilling;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.j_2;

import java.util.List;

import app.billing2.ListenerBillingCallback;

class QueryPurchasesTask extends ListenerBillingCallback {



    public GoogleBillingManager manager;
    public PurchasesCallback callback;
    public BillingListener errorCallback;
    public String skuType;

    private void handleQueryResult(
            PurchasesCallback callback,
            BillingListener errorCallback,
            j_2 billingResult,
            List<Purchase> purchases
    ) {
        if (billingResult.b() == 0) {
            if (callback != null) {
                callback.onPurchases(purchases);
            }
        } else {
            GoogleBillingManager.reportError(manager, errorCallback, billingResult.b());
        }
    }

    @Override
    public void onComplete() {
        // Fields are copied into locals before the query, so changing them afterwards does not
        // affect a query already started.
        com.android.billingclient.api.f_2 billingClient = GoogleBillingManager.getBillingClient(manager);
        String skuType = this.skuType;
        PurchasesCallback callback = this.callback;
        BillingListener errorCallback = this.errorCallback;
        billingClient.h(skuType, (billingResult, purchases) -> handleQueryResult(
                callback,
                errorCallback,
                billingResult,
                purchases
        ));
    }

    /**
     * The superclass gets a null listener. Query errors are sent to errorCallback, which must be
     * set before onComplete runs.
     */
    protected QueryPurchasesTask() {
        super(null);
    }


}
