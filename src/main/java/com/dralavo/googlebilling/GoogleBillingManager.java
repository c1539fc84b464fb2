/*
 * Wraps the Play Billing client as a process-wide singleton. init3 builds the client once from the
 * application context and starts a connection, and consume, purchase and query requests are each
 * packaged as a BillingCallback and passed to runWhenReady. runWhenReady runs the task at once on
 * a ready client and makes it wait and retry every 3 seconds while a connection is in progress;
 * otherwise it opens a connection through connect, which tracks progress in connectionState and
 * reconnects 2 seconds after a disconnect. Each request's success callback gets its result on
 * response code 0, and other codes go to notifyError with text from BillingErrorMessages. Purchase
 * updates from the client are signature-checked by filterValidPurchases and then passed to each
 * registered OnPurchasesUpdatedListener.
 */
package com.dralavo.googlebilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.bi.basesdk.AppService;

import app.billing2.BillingCallback;
import app.billing2.ListenerBillingCallback;

import app.log.Logger;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.athena.core.axis.Axis;

/**
 * 谷歌支付
 */
public class GoogleBillingManager {

    /**
     * Retained only in source, so the marker is gone from compiled classes and cannot be read at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingMarker {
    }

    public static GoogleBillingManager instance;

    /**
     * Set only inside init3, and to the application context rather than the one passed in, so the
     * manager holds no Activity.
     */
    public Context context;

    public com.android.billingclient.api.BillingClient billingClient;

    public int setupResultCode;

    /**
     * connect sets STATE_INIT before starting a connection, a successful setup sets STATE_READY,
     * and a disconnect or a failed setup resets it to STATE_UNINIT. runWhenReady branches only on
     * STATE_INIT and relies on billingClient.isReady() for readiness.
     */
    public int connectionState = STATE_UNINIT;


    public static final String TAG = "GoogleBillingMgr";

    private static final int STATE_UNINIT = 0; // 未初始化
    private static final int STATE_INIT = 1; // 初始化中
    private static final int STATE_READY = 2; // 就绪

    /**
     * Receivers of purchase updates. Because this is a HashSet, a listener added twice is held
     * once, and listeners are called in no fixed order.
     */
    public final Set<OnPurchasesUpdatedListener> listeners = new HashSet<>();
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that first
     * constructs the manager through getInstance; on a thread without a Looper that construction
     * throws. Both the 3-second waits and the 2-second reconnects run there.
     */
    public final Handler handler = new Handler();

    /**
     * Double-checked creation under the class lock. The instance starts without a client, so init3
     * must still run before any billing request.
     */
    public static GoogleBillingManager getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingManager.class) {
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
            }
        }

        return instance;
    }

    /**
     * Re-enters runWhenReady with the same callback, so its already reduced retryCount carries
     * into the next check.
     */
    private void retryRequest(BillingCallback callback) {
        runWhenReady(callback);
    }

    /**
     * 监听购买结果
     */
    public final PurchasesUpdatedListener purchasesUpdatedListener =
            (billingResult, list) -> onPurchasesUpdated(billingResult, list);

    /**
     * Called by the client for each purchase update, including those started by launchBillingFlow.
     * Listeners get the raw response code with only the purchases whose signature checks out. A
     * code of 0 can therefore arrive with an empty list if every purchase was dropped, and a null
     * list stays null.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        List<Purchase> filteredPurchases = filterValidPurchases(purchaseList);

        for (OnPurchasesUpdatedListener listener : listeners) {
            listener.onPurchasesUpdated(
                    billingResult.getResponseCode(),
                    filteredPurchases
            );
        }
    }

    /**
     * Keeps input order and returns a new list; empty input yields an empty list, and null yields
     * null.
     */
    public final List<Purchase> filterValidPurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return null;
        }
        List<Purchase> validPurchases = new ArrayList<>();
        for (int i = 0; i < purchases.size(); ++i) {
            Purchase purchase = purchases.get(i);
            String signature = purchase.getSignature();
            String signedData = purchase.getOriginalJson();
            boolean valid = verifySignature(signedData, signature);
            if (valid) {
                validPurchases.add(purchase);
            } else {
                Logger.info(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            }
        }
        return validPurchases;
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    public final boolean verifySignature(String signedData, String signature) {
        try {
            String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoD5Hv7UYdi0yf+Zm51hzzAiajVm1HPez9VlSYxgm/opcEXUiG2ksESRfXxK+Sr5Z7Rq1qcnp9fsbmKGBT5dBNzJdC3HOUprl6aIGKwuS7xk+v7d5tCvBj8AnFzn+NJ/cOoQq4IIm/SJPExf5W63dVvrwHcJhtO4YyC5LjJ7n+7XzW5RgVI4gk6nYd1Fo02DtZSlXWIAuyVzMU7E7lr2vgJkpMudNGhKhCZYYXwgF8XB3uFfmT+zvp291UQfbF1S+YYI/tN8RGhLdl6rbMVWT0hVCgSpEGtPosNb86sftssm1vPqBWGtr3O6GwA0LHRB8DHfhs80YnQxae8H1lmNcPwIDAQAB";
            AppService appService = Axis.Companion.getService(AppService.class);
            if (appService != null) {
                // Checked before isIFlyPkg, so if both return true this key wins.
                if (appService.isNoizzPkg()) {
                    base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq8ydg5yCmQXZD+noUUseMune04mL6iNdt0Qs1qwiCLxVPhdlhIs5xH6imPKKaOTFsQUX5rHVBtPxqpxj2DSc0AFPoEgGG1Hj62gWWPm3H4nwhwp5YePvXuzNXcsO2m70tKsvOrt3f2/JZDDel/f+H3VxAjAgXm2JGKLv/iqPGifv5yp7bBuID7D4SmS+8bRKU3Ou3Ug8wU2SjF9r+Zte6ByeGLLH+hBgI4KOOvLOaz6NeV98mRgH+NUDH1dcnozgBHr6wJAmzrryBvKKS9qXhggqjZBe9a/zJ8CQFINT1kXAK//4LZhpjsrH3oZKO9YfpRAXHFs4jsnajwHDXTblPwIDAQAB";
                } else if (appService.isIFlyPkg()) {
                    base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvQe+RGrJC5MW/9un8cmljmiWPrKujauxMY6RVXf3uaKS1glup4i4ihrNCJi6YbH863ocEslR0HmHKi46cj1h26Q19ChG6xZ19FgHUli8TXR5vooSWKS5kqhGSVh+t4LyVLvOH6tt6tSvVm29J93d2gmo0YvWcA+PJFTO3jEK8fzF4YRI4Jzv5QZkQ5HeoL8S7D9E82duUw09E7kpyPQCz5nYHdrbOHB09IXDObo55zM1kae5OO4bNL0/Y6TbcHcmJVitb7SHEG9VU8DHq4zvh1hXRfuzqk8Ydref/ao+M1aqWDrQY8KpkyQvv2oNF6WGfL9Lrpqc70EoPFlIEsjKrwIDAQAB";
                }
            }
            // Returns SignatureVerifier's answer unchanged. Only IOException is turned into false
            // here; unchecked exceptions leave the method.
            return SignatureVerifier.verify(base64Key, signedData, signature);
        } catch (IOException e) {
            Logger.error(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }


    /**
     * Same as consumePurchaseInternal with no product id; callback gets the purchase token once
     * consumption succeeds.
     */
    public void consumePurchase(String purchaseToken, NetworkStateUtil callback, BillingListener billingListener) {
        consumePurchaseInternal(purchaseToken, null, callback, billingListener);
    }

    public void consumePurchaseInternal(
            String purchaseToken,
            String productId,
            NetworkStateUtil callback,
            BillingListener billingListener
    ) {
        // Built now, so the token is fixed at call time, while the consume call itself waits until
        // runWhenReady finds the client ready.
        final com.android.billingclient.api.ConsumeParams consumeParams =
                com.android.billingclient.api.ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

        BillingCallback task = new ListenerBillingCallback(billingListener) {
            @Override
            public void onComplete() {
                getBillingClient(GoogleBillingManager.this).consumeAsync(consumeParams, (billingResult, consumedToken) -> handleConsumeResult(
                        callback,
                        purchaseToken,
                        billingListener,
                        billingResult
                ));
            }

            private void handleConsumeResult(
                    NetworkStateUtil callback,
                    String purchaseToken,
                    BillingListener billingListener,
                    BillingResult billingResult
            ) {
                // 0 is the library's OK code. On success the callback gets the token that was
                // passed in, not the one the client hands back.
                if (billingResult.getResponseCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(purchaseToken);
                    }
                } else {
                    reportError(GoogleBillingManager.this, billingListener, billingResult.getResponseCode());
                }
            }
        };

        runWhenReady(task);
    }

    /**
     * Checks the client as it is now, without waiting through runWhenReady. It returns true only
     * when the feature check gives 0, and false for any other code, including when the client is
     * not connected.
     */
    public boolean isSubscriptionSupported() {
        checkInitialized();
        int responseCode = billingClient.isFeatureSupported("subscriptions").getResponseCode();
        return responseCode == 0;
    }

    /**
     * Throws an unchecked exception when init3 has not built the client; runWhenReady, connect and
     * isSubscriptionSupported call it first.
     */
    public final void checkInitialized() {
        if (billingClient == null) {
            throw new RuntimeException("请先调用" + GoogleBillingManager.class.getName() + ".init() 初始化");
        }
    }

    /**
     * A ready client runs the task at once, a connection in progress makes it wait, and any other
     * state starts a connection that carries the task. Example: with retryCount at 3 and a
     * connection stuck in progress, the calls at 0 s and 3 s bring it to 2 and then 1 and schedule
     * another wait. The call at 6 s brings it to 0 and reports -99.
     */
    public final void runWhenReady(BillingCallback callback) {
        checkInitialized();

        if (billingClient.isReady()) {
            if (callback != null) {
                callback.onComplete();
            }
        } else if (connectionState == STATE_INIT) {
            // Each wait spends one retry from the same counter that connect's -1 and -3 setup
            // results also spend.
            callback.retryCount--;
            if (callback.retryCount <= 0) {
                callback.onError(-99, BillingErrorMessages.getErrorMessage(-99));
            } else {
                // Waits 3 seconds on handler, then checks again from the top through retryRequest.
                handler.postDelayed(() -> retryRequest(callback), 3 * 1000);
            }
        } else {
            connect(callback);
        }
    }

    /**
     * 处理结果
     */
    public final void handlePurchaseResult(
            BillingResult billingResult,
            List<Purchase> purchases,
            PurchaseCallback callback,
            BillingListener billingListener
    ) {
        Logger.info(TAG, "handleBillingResult code " + billingResult.getResponseCode() + ", msg " + billingResult.getDebugMessage());
        // On 0 the list goes to the callback as given, without the filterValidPurchases step that
        // onPurchasesUpdated applies.
        if (billingResult.getResponseCode() == 0) {
            if (callback != null) {
                callback.onPurchases(purchases);
            }
        } else {
            notifyError(billingListener, billingResult.getResponseCode());
        }
    }

    public final void notifyError(BillingListener listener, int responseCode) {
        if (listener != null) {
            listener.onError(responseCode, BillingErrorMessages.getErrorMessage(responseCode));
        }
    }

    /**
     * 初始化
     */
    public void init3(Context context) {
        // Double-checked under the class lock, so only the first call builds the client; later
        // calls change nothing, whatever context they pass.
        if (billingClient == null) {
            synchronized (GoogleBillingManager.class) {
                if (billingClient == null) {
                    billingClient = com.android.billingclient.api.BillingClient.newBuilder(this.context = context.getApplicationContext())
                            .enablePendingPurchases()
                            .setListener(purchasesUpdatedListener)
                            .build();

                    // Starts connecting with no task. In connect's setup handling, a null callback
                    // means -1 or -3 only reset the state and nothing is retried.
                    connect(null);
                }
            }
        }
    }

    /**
     * 购买
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails, BillingListener billingListener) {
        // The BillingResult from launchBillingFlow is not read here; the purchase outcome reaches
        // registered listeners through onPurchasesUpdated.
        BillingCallback clientReadyResponse = new ListenerBillingCallback(billingListener) {
            @Override
            public void onComplete() {
                billingClient.launchBillingFlow(activity, com.android.billingclient.api.BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build());
            }
        };

        runWhenReady(clientReadyResponse);
    }

    /**
     * 查询购买记录
     */
    public void queryPurchases(String skuType, PurchaseCallback callback, BillingListener billingListener) {
        // Only "inapp" and "subs" are handled. Any other skuType throws from inside onComplete, so
        // the exception surfaces on whatever thread runs the task, which need not be the caller's.
        runWhenReady(new ListenerBillingCallback(billingListener) {
            @Override
            public void onComplete() {
                if ("inapp".equals(skuType)) {
                    QueryPurchasesParams inappParams = QueryPurchasesParams
                            .newBuilder()
                            .setProductType("inapp")
                            .build();

                    billingClient.queryPurchasesAsync(inappParams, (billingResult, purchases) -> handleInappResult(
                            callback,
                            billingListener,
                            billingResult,
                            purchases));
                } else if ("subs".equals(skuType)) {
                    // Support is checked first; if subscriptions are unsupported, the code reports
                    // -2, the library's feature-not-supported code, and sends no query.
                    if (isSubscriptionSupported()) {
                        QueryPurchasesParams subParams = QueryPurchasesParams
                                .newBuilder()
                                .setProductType("subs")
                                .build();

                        billingClient.queryPurchasesAsync(subParams, (billingResult, purchases) -> handleSubsResult(
                                callback,
                                billingListener,
                                billingResult,
                                purchases
                        ));
                    } else {
                        reportError(GoogleBillingManager.this, billingListener, -2);
                    }
                } else {
                    throw new RuntimeException("unsupported skuType [" + skuType + "]");
                }
            }

            private void handleInappResult(PurchaseCallback callback, BillingListener billingListener, BillingResult billingResult, List<Purchase> purchases) {
                handlePurchaseResult(billingResult, purchases, callback, billingListener);
            }

            private void handleSubsResult(PurchaseCallback callback, BillingListener billingListener, BillingResult billingResult, List<Purchase> purchases) {
                handlePurchaseResult(billingResult, purchases, callback, billingListener);
            }
        });
    }

    /**
     * Static access to the client for the task classes in this package; it returns null if init3
     * has not run.
     */
    public static com.android.billingclient.api.BillingClient getBillingClient(GoogleBillingManager manager) {
        return manager.billingClient;
    }

    public static void reportError(GoogleBillingManager manager, BillingListener billingListener, int responseCode) {
        manager.notifyError(billingListener, responseCode);
    }

    /**
     * 查询商品详情
     */
    public void querySkuDetails(List<String> skuId, String skuType, SkuDetailsCallback callback, BillingListener billingListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuId)
                .setType(skuType)
                .build();

        // billingListener is passed twice: once for the task's base class and once as the listener
        // that SkuDetailsListener reports errors to.
        runWhenReady(new QuerySkuTask(this, billingListener, params, callback, billingListener));
    }

    public void addListener(OnPurchasesUpdatedListener listener) {
        listeners.add(listener);
    }

    /**
     * A ready client runs the callback at once. Otherwise, the state is marked as in progress
     * before startConnection(), so runWhenReady calls meanwhile wait and retry instead of opening a second
     * connection.
     */
    public void connect(BillingCallback callback) {
        checkInitialized();
        if (billingClient.isReady()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // Set before startConnection so tasks arriving meanwhile see a connection in progress,
        // even if the setup result comes back quickly.
        connectionState = STATE_INIT;
        try {
            billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Logger.info(TAG, "billing onBillingServiceDisconnected");
                    connectionState = STATE_UNINIT;
                    // Reconnects 2 seconds later with the same callback and spends no retry, so a
                    // task waiting on this connection is kept.
                    handler.postDelayed(() -> retryConnect(callback), 2000);
                }

                private void retryConnect(BillingCallback callback) {
                    connect(callback);
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int resultCode = billingResult.getResponseCode();
                    setupResultCode = resultCode;
                    Logger.info(TAG, "billing onBillingSetupFinished code:" + resultCode);
                    // A result of 0 marks the client ready and runs the callback. -1 and -3 spend
                    // one retry and reconnect through onBillingServiceDisconnected(). Any other code resets the state and
                    // reports the error.
                    switch (resultCode) {
                        case 0:
                            connectionState = STATE_READY;
                            if (callback != null) {
                                callback.onComplete();
                            }
                            break;
                        case -3:
                        case -1: {
                            // The connection started by init3 has no task, so it is not retried;
                            // the state is reset, and the next runWhenReady starts over.
                            if (callback == null) {
                                connectionState = STATE_UNINIT;
                                return;
                            }
                            // Example: a callback at retryCount 2 that reaches this branch drops
                            // to 1 and reconnects after 2 seconds. If setup fails with -1 again,
                            // it drops to 0 and gets onError with that code.
                            callback.retryCount--;
                            if (callback.retryCount <= 0) {
                                callback.onError(resultCode, BillingErrorMessages.getErrorMessage(resultCode));
                                return;
                            } else {
                                onBillingServiceDisconnected();
                            }
                            break;
                        }
                        default:
                            connectionState = STATE_UNINIT;
                            if (callback != null) {
                                callback.onError(resultCode, BillingErrorMessages.getErrorMessage(resultCode));
                            }
                    }
                }
            });
        } catch (Exception e) {
            // If startConnection throws, the exception is logged and the task is told through code
            // -128.
            Logger.error(TAG, "billing connect failed:" + e.toString());
            if (callback != null) {
                callback.onError(-128, BillingErrorMessages.getErrorMessage(-128));
            }
        }
    }

    public void removeListener(OnPurchasesUpdatedListener listener) {
        listeners.remove(listener);
    }
}
