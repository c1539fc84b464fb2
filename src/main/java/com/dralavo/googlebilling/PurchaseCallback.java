package com.dralavo.googlebilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the purchases that a successful query returned.
 */
public interface PurchaseCallback {
    void onPurchases(List<Purchase> purchases);
}
