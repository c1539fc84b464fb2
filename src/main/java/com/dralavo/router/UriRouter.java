/*
 * Turns a URI string into an in-app navigation through ARouter, with a web page as the fallback.
 * tryNavigate first requires a scheme and host and offers the string to
 * UrlRouter.INSTANCE.dispatchUrl. If that does not handle it, navigate rewrites the string through
 * buildVflyUri into a vfly-scheme route and asks ARouter for it with navigateAndWait. When no
 * route is found, it opens the WebViewPath page through navigateFallback, which uses
 * getDefaultHost. tryNavigate and navigate absorb exceptions, so callers get false or a log entry
 * rather than a throw.
 */
package com.dralavo.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.AppService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import tv.athena.core.axis.Axis;

/**
 * describe 处理路由
 */
public class UriRouter {

    /**
     * Uses the api host only when an AppService is registered, isIFlyPkg and isVFlyPkg are both
     * false, and isNoizzPkg is true. In every other case, including when no service is registered,
     * the www host is returned.
     */
    public static String getDefaultHost() {
        boolean useApiDomain = false;
        AppService service = Axis.Companion.getService(AppService.class);
        if (service != null) {
            if (!service.isIFlyPkg() && !service.isVFlyPkg()) {
                useApiDomain = service.isNoizzPkg();
            }
        }
        return useApiDomain ? "api.clipstudio.example" : "www.clipstudio.example";
    }

    public static void navigateFallback(Context context, String uriStr) {
        try {
            // http and https strings pass through unchanged. Anything else is rebuilt as an http
            // URL on the default host, with its r parameter replaced by web/unsupport and its
            // other query parameters kept. For example, a string with r=abc and id=7 becomes an
            // http URL with r=web/unsupport and id=7.
            if (!uriStr.startsWith("http") && !uriStr.startsWith("https")) {
                Uri uri = Uri.parse(uriStr);
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http");
                builder.authority(getDefaultHost());
                builder.appendQueryParameter("r", "web/unsupport");
                // getQueryParameterNames yields each name once and getQueryParameter returns the
                // first value, so a repeated key collapses to one value. An opaque URI makes this
                // throw; the catch below logs it, and no page is opened.
                for (String key : uri.getQueryParameterNames()) {
                    if (key.equals("r")) continue;
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
                uriStr = builder.build().toString();
            }
            ARouter.getInstance()
                .build(ARouterKeys.PagePath.WebViewPath)
                .withString("url", uriStr)
                .navigation(context);
        } catch (Exception e) {
            Log.e("Router", "default navigation  error", e);
        }
    }

    public static boolean tryNavigate(Context context, String uriStr) {
        try {
            Uri uri = Uri.parse(uriStr);
            // A string with no scheme or no host returns false here without opening the fallback
            // page.
            if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
                return false;
            }
            // When dispatchUrl handles the string, ARouter is skipped. If it returns false or
            // anything here throws, control falls through to navigate with the fallback enabled.
            if (UrlRouter.INSTANCE.dispatchUrl(context, uriStr)) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigate(context, uriStr, false);
    }

    /**
     * Navigates to the routed page; falls back to the web page unless noDefaultNavigate is set.
     */
    public static boolean navigate(Context context, String uriStr, boolean noDefaultNavigate) {
        boolean handled;
        Uri uri = buildVflyUri(uriStr);
        // A string that buildVflyUri rejects returns false with no fallback, even when
        // noDefaultNavigate is false.
        if (uri == null) return false;
        handled = navigateAndWait(context, uri);
        // The fallback receives the original string, not the rewritten vfly URI. The return value
        // reports only whether ARouter found a route, so it is false whenever the fallback ran.
        if (!handled && !noDefaultNavigate) {
            navigateFallback(context, uriStr);
        }
        return handled;
    }

    /**
     * Blocks the calling thread until ARouter reports onFound or onLost, for at most 200 ms. Only
     * those two callbacks release the latch; onArrival and onInterrupt do not. The AtomicReference
     * carries the answer across from the callback thread.
     */
    public static boolean navigateAndWait(Context context, Uri uri) {
        final AtomicReference<Boolean> result = new AtomicReference<>(false);
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            ARouter.getInstance().build(uri).navigation(context, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    result.set(true);
                    latch.countDown();
                }

                @Override
                public void onLost(Postcard postcard) {
                    result.set(false);
                    latch.countDown();
                }

                @Override
                public void onArrival(Postcard postcard) {
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                }
            });
            // The result of await is ignored. On timeout, interruption or an exception before any
            // callback, result keeps its initial false. If the callback already ran synchronously
            // inside navigation, the latch is at zero and await returns at once.
            latch.await(200, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("Router", "navigation wait error", e);
        }
        return result.get();
    }

    /**
     * Rewrites a URI whose action query parameter names a route into a vfly-scheme URI with action
     * as its path. Returns null when the string lacks a scheme or host, or when parsing throws.
     * Returns the parsed URI unchanged when action is empty.
     */
    public static Uri buildVflyUri(String uriStr) {
        try {
            Uri uri = Uri.parse(uriStr);
            if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                String path = uri.getQueryParameter("action");
                if (!TextUtils.isEmpty(path)) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("vfly");
                    builder.authority("fly.app.example");
                    // appendEncodedPath adds action without escaping it, so slashes in action
                    // become path separators.
                    builder.appendEncodedPath(path);
                    path = "/" + path;
                    // For the two web routes, the whole original string travels as the url
                    // parameter. For any other route, every query parameter except action is
                    // copied. For example, action=home/category&id=3 yields the path home/category
                    // with only id=3.
                    if (path.equals("/web/interweb") || path.equals("/web/exweb")) {
                        builder.appendQueryParameter("url", uriStr);
                    } else {
                        for (String key : uri.getQueryParameterNames()) {
                            if ("action".equals(key)) continue;
                            String value = uri.getQueryParameter(key);
                            builder.appendQueryParameter(key, value);
                        }
                    }
                    uri = builder.build();
                }
                return uri;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
