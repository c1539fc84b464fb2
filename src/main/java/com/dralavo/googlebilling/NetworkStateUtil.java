package com.dralavo.googlebilling;

/**
 * Hears that a purchase was consumed, with the purchase token.
 */
public interface NetworkStateUtil {
    void onSuccess(String purchaseToken);
}
