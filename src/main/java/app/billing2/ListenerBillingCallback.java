/*
 * Billing callback that passes each error on to the BillingListener given at construction,
 * skipping the call when that listener is null; onComplete stays abstract for subclasses.
 */
package app.billing2;

import com.dralavo.googlebilling.BillingListener;

public abstract class ListenerBillingCallback extends BillingCallback {

    public BillingListener listener;

    public ListenerBillingCallback(BillingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

}
