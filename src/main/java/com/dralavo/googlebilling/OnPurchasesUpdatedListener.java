package com.dralavo.googlebilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Hears every purchase update from Play Billing: the response code and the purchases whose
 * signature checked out (null when Play Billing gave none).
 */
public interface OnPurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
