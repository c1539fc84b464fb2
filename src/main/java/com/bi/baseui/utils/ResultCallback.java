package com.bi.baseui.utils;

/**
 * Two-outcome callback with no payload on either path.
 */
public interface ResultCallback {
    void onFailure();

    void onSuccess();
}
