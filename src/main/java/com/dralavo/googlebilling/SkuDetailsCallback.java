package com.dralavo.googlebilling;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives the product details that a successful query returned.
 */
public interface SkuDetailsCallback {
    void onSkuDetails(List<SkuDetails> details);
}
