/*
 * Once runWhenReady finds the client ready, this task asks for SKU details with its stored params
 * and leaves the answer to SkuDetailsListener.
 */
package com.dralavo.googlebilling;

import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.billing2.ListenerBillingCallback;

class QuerySkuTask extends ListenerBillingCallback {

    public final SkuDetailsParams params;
    public final SkuDetailsCallback callback;
    public final BillingListener billingListener;
    public final GoogleBillingManager manager;

    /**
     * The first listener goes to the base class, while billingListener1 is kept as the target of
     * SkuDetailsListener's error reports.
     */
    public QuerySkuTask(GoogleBillingManager manager, BillingListener billingListener, SkuDetailsParams params, SkuDetailsCallback callback, BillingListener billingListener1) {
        super(billingListener);
        this.manager = manager;
        this.params = params;
        this.callback = callback;
        this.billingListener = billingListener1;
    }

    @Override
    public void onComplete() {
        final SkuDetailsResponseListener listener = new SkuDetailsListener(this);

        GoogleBillingManager.getBillingClient(manager).querySkuDetailsAsync(params, listener);
    }

}
