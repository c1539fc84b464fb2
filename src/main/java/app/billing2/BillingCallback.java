/*
 * Abstract callback that receives either an error code with its message or a completion signal,
 * left for subclasses to handle.
 */
package app.billing2;

public abstract class BillingCallback {

    /**
     * retry count, 3 by default
     */
    public int retryCount = 3;

    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onComplete();
}
