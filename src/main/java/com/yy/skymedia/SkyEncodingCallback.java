/*
 * Receives encoding progress in milliseconds, is polled for cancellation, and hears finish or an
 * integer error code.
 */
package com.yy.skymedia;

public interface SkyEncodingCallback {
    void onProgress(double curMs, double totalMs);

    boolean shouldBeCancelled();

    void onFinish();

    void onError(int errorCode);
}
