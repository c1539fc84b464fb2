/*
 * Registers six OkHttp clients with OkhttpClientMgr, each under a numeric id. Each lambda hands
 * the builder it receives to one configure method, which adds its own interceptors, event
 * listeners, timeouts or dispatcher and returns builder.build(). initAll runs initHooks first and
 * then initClients.
 */
package app.network;

import android.content.Context;

import com.bi.basesdk.http.event.EventListenerFanout;
import com.bi.basesdk.http.event.ImageSizeMonitor;
import com.bi.basesdk.http.event.MetricsConnectEventListener;
import com.yy.mobile.http.OkhttpClientMgr;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import app.http2.CommonParamsInterceptor;
import app.http2.HeaderParamsInterceptor;
import app.http2.RetryInterceptor;

public class NetworkInitializer {

    /**
     * Initializes the hooks and the http clients.
     * @param appContext The context.
     */
    public static void initAll(Context appContext) {
        initHooks(appContext);

        initClients(appContext);
    }

    public static void initHooks(Context appContext) {

    }

    /**
     * The ids are registered in the order 1, 2, 3, 6, 4, 7, and each id maps to exactly one
     * configure method.
     */
    public static void initClients(Context appContext) {
        // client 1
        OkhttpClientMgr.getIns().initOkHttpClient(1,
                builder -> configureHttp2(builder));

        // client 2
        OkhttpClientMgr.getIns().initOkHttpClient(2,
                builder -> configureRetry(builder));

        // client 3
        OkhttpClientMgr.getIns().initOkHttpClient(3,
                builder -> configurePool(builder));

        // client 6
        OkhttpClientMgr.getIns().initOkHttpClient(6,
                builder -> configureCookies(builder));

        // client 4
        OkhttpClientMgr.getIns().initOkHttpClient(4,
                builder -> configureCall(builder));

        // client 7.
        OkhttpClientMgr.getIns().initOkHttpClient(7,
                builder -> configureCustom(builder));
    }

    // http2
    public static OkHttpClient configureHttp2(OkHttpClient.Builder builder) {
        // EventListenerFanout lets both metric listeners share the single listener passed to eventListener.
        builder.eventListener(new EventListenerFanout(new MetricsConnectEventListener(), new com.bi.basesdk.http.event.MetricsEventListener()));
        // OkHttp then retries quietly after certain connection-level failures, such as a stale
        // pooled connection. The protocol list below keeps HTTP_1_1 next to HTTP_2 because OkHttp
        // rejects a list that has HTTP_2 without HTTP_1_1.
        builder.retryOnConnectionFailure(true);
        // Need to add protocol:
        builder.protocols(Arrays.asList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1}));
        // The same 45 seconds that configureCall passes to callTimeout.
        builder.callTimeout(45, TimeUnit.SECONDS);
        return builder.build();
    }

    public static OkHttpClient configureRetry(OkHttpClient.Builder builder) {
        // As an application interceptor, it runs once per call, ahead of OkHttp's own redirect and
        // connection-retry handling.
        builder.addInterceptor(new RetryInterceptor(2));
        return builder.build();
    }

    public static OkHttpClient configurePool(OkHttpClient.Builder builder) {
        // Each call makes a new Dispatcher, so the value given to setMaxRequestsPerHost affects this client only.
        builder.eventListener(new EventListenerFanout(new ImageSizeMonitor(50)));
        // OkHttp's default limit is five concurrent requests per host. Raising it to six lets a
        // sixth call to the same host run before later ones queue.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(6);
        builder.dispatcher(dispatcher);
        return builder.build();
    }

    /**
     * Builds the same setup as configureRetry, one RetryInterceptor(2).
     */
    public static OkHttpClient configureCookies(OkHttpClient.Builder builder) {
        builder.addInterceptor(new RetryInterceptor(2));
        return builder.build();
    }

    public static OkHttpClient configureCall(OkHttpClient.Builder builder) {
        builder.addInterceptor(new HeaderParamsInterceptor());
        // callTimeout bounds the whole call, from DNS lookup and connecting through redirects to
        // reading the body.
        builder.callTimeout(45, TimeUnit.SECONDS);
        return builder.build();
    }

    public static OkHttpClient configureCustom(OkHttpClient.Builder builder) {
        builder.addInterceptor(new CommonParamsInterceptor());
        return builder.build();
    }
}
