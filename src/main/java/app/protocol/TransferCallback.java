/*
 * Callback with parameterless success and error notifications; neither one carries a result or a
 * cause.
 */
package app.protocol;

/**
 * 传输回调
 */

public interface TransferCallback {
    void onSuccess();

    void onError();
}
