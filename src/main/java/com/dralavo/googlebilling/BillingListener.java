package com.dralavo.googlebilling;

/**
 * Hears a billing failure: the Play Billing response code and its message.
 */
public interface BillingListener {
    void onError(int responseCode, String debugMsg);
}
