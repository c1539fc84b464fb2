/*
 * Hosts a configurable WebView in a Fragment, with pull-to-refresh, an offline error layout, a
 * loading dialog, file choosers, and image picker or crop results returned to page JavaScript.
 * newInstance stores the start URL and a feature bitmask as arguments, which onCreate caches.
 * onCreateView inflates the views and copies the mask into features. onActivityCreated then
 * applies those features, binds the JS bridge and both clients, and may show the loading dialog.
 * onResume chooses a URL to load, and currentUrl is shared by loading, navigation callbacks,
 * refresh and resume. onActivityResult routes results by request code; picture work runs on
 * TaskScheduler and is posted back through mainHandler to call window.unifiedResultToWeb.
 */
package com.obdelia.webview.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obdelia.webview.R;
import com.obdelia.webview.api.IJsApiModule;
import com.obdelia.webview.baseui.LoadingDialog;
import com.obdelia.webview.util.ImageBase64Util;
import com.obdelia.webview.util.TaskScheduler;
import com.obdelia.webview.util.WebViewUrlUtil;
import webview.bridge.JsModuleRegistry;
import webview.bridge.UserAgentHolder;
import webview.bridge.WebViewFeature;
import webview.bridge.WebViewContainer;
import webview.bridge.PageListener;
import webview.bridge.JsBridgeHost;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.log.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import jsbridge.JsApiBridge;

import tv.athena.util.NetworkUtils;
import tv.athena.util.StringUtils2;

public class WebViewFragment extends Fragment implements WebViewContainer {
    private static final String TAG = "WebViewFragment";
    /**
     * Argument key for the start URL, read by onResume when there is no current or restored URL.
     */
    private static final String LOAD_URL_KEY = "load_url";
    /**
     * Saved-state key for the URL the WebView showed when state was saved; onActivityCreated reads
     * it back into savedUrl.
     */
    private static final String CURRENT_URL_KEY = "current_url";
    /**
     * Argument key for the feature bitmask, read in onCreateView.
     */
    private static final String WEB_VIEW_FEATURE = "web_view_feature";
    /**
     * Saved-state key for the pull-to-refresh flag, restored in onActivityCreated.
     */
    private static final String PULL_REFRESH_ENABLE_KEY = "WEB_VIEW_PULL";
    /**
     * Type codes passed as the first argument of window.unifiedResultToWeb so the page can tell
     * which picker or crop flow produced a result; 0 marks a cancel or an unknown request.
     */
    private static final int PICKER_RET_PHOTO_LIST = 1;
    private static final int PICKER_RET_PHOTO_BASE64 = 2;
    private static final int PICKER_RET_PHOTO_CAPTURE = 3;
    private static final int PICKER_CROP_PHOTO_BASE64 = 4;
    private static final int PICKER_CROP_PHOTO_CAPTURE = 5;
    /**
     * Arguments bundle cached in onCreate; onCreateView and onResume read from it.
     */
    Bundle fragmentArgs;
    private WebView webView;
    private View errorLayout;
    private View reloadButton;
    private SmartRefreshLayout refreshLayout;
    private PageListener pageListener;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private DownloadListener downloadListener;
    /**
     * Receives the Uri for request code 2001 in onActivityResult.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback from the legacy openFileChooser overloads, completed by request code 5173.
     */
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * Pending callback from onShowFileChooser, completed by request code 5174; a non-null value
     * means a chooser is still open.
     */
    private ValueCallback<Uri[]> fileArrayCallback;
    private LoadingDialog loadingDialog;
    /**
     * Read in onCreateView to configure the refresh layout and saved with instance state.
     */
    private boolean pullToRefresh = true;
    /**
     * URL of the last load or navigation; set by loadUrlInternal, onPageStarted and
     * shouldOverrideUrlLoading, and compared in onResume so an already loaded page is not loaded
     * again.
     */
    private String currentUrl;
    /**
     * URL restored from saved state, used once by onResume when currentUrl is still null and then
     * cleared.
     */
    private String savedUrl;
    private View rootView;
    /**
     * Replaced in applyWebViewFeatures by the state of feature 32 before onActivityCreated checks
     * it.
     */
    private boolean showLoading = true;
    private JsApiBridge jsBridge;
    /**
     * Receives page load progress and is handed to the JsApiBridge, so it must be set before
     * onActivityCreated for the bridge to get it.
     */
    private JsBridgeHost progressCallback;
    /**
     * Bound to the main looper so results computed on TaskScheduler tasks are posted back to the
     * UI thread before they touch the WebView.
     */
    private Handler mainHandler;
    /**
     * Feature set checked by applyWebViewFeatures; onCreateView overwrites its mask only when the
     * argument is non-zero.
     */
    private final WebViewFeature features = new WebViewFeature();

    public WebViewFragment() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the URL through downgradeToHttp before storing it, and stores the feature mask as a
     * plain int for onCreateView to restore.
     */
    public static WebViewFragment newInstance(final String url, final WebViewFeature feature) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(LOAD_URL_KEY, WebViewUrlUtil.INSTANCE.downgradeToHttp(url));
        args.putInt(WEB_VIEW_FEATURE, feature.getFeatures());
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyWebViewFeatures() {
        if (webView == null) {
            Logger.warn(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        if (features.hasFeature(32)) {
            showLoading = true;
        } else {
            showLoading = false;
        }

        // Transparent background.
        if (features.hasFeature(16)) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Also zeroes the alpha of any background drawable, since a drawable set in the layout
            // would still cover the transparent color.
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }

        // Interface or setting failures are only logged, so the remaining settings below are still
        // applied.
        try {
            if (features.hasFeature(1)) {
                // Gives page scripts a finishActivity call under the name YYClient; onDestroy
                // removes it again.
                webView.addJavascriptInterface(new WebViewFragment.JavascriptBridge(getActivity()), "YYClient");
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
        }

        // Default cache mode when caching is enabled.
        if (features.hasFeature(2)) {
            // LOAD_DEFAULT is used from Honeycomb on, and LOAD_NORMAL below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            // Without feature 2 every load bypasses the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        if (features.hasFeature(4)) {
            webView.clearFormData();
        }

        if (features.hasFeature(8)) {
            webView.clearHistory();
        }

        webView.getSettings().setBuiltInZoomControls(false); // 不显示webview缩放按钮
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks http resources on https pages from API 21, where this setting exists.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 设置渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // A non-empty suffix is added to the WebView's own agent string after one space, so a
        // default agent A becomes "A suffix".
        String customUserAgent = UserAgentHolder.INSTANCE.getUserAgentSuffix();
        if (!StringUtils2.isEmpty(customUserAgent)) {
            String userAgent = webView.getSettings().getUserAgentString();
            userAgent += " " + customUserAgent;
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    @Nullable
    private String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }


    /**
     * Does nothing when the dialog was never built by showLoadingDialog.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    /**
     * Does nothing without a WebView and shows a toast for an empty URL. Any other URL goes
     * through downgradeToHttp and then loadUrlInternal.
     */
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }

        if (StringUtils2.isEmpty(url)) {
            Toast.makeText(getActivity(), "URL can not be empty", Toast.LENGTH_LONG).show();
            return;
        }

        // 按 host 配置将 http 强制切换为 https
        final String upgradeUrl = WebViewUrlUtil.INSTANCE.downgradeToHttp(url);

        String loadUrl = upgradeUrl;

        loadUrlInternal(loadUrl);

    }

    /**
     * Records currentUrl before loading and blocks network images until onPageFinished unblocks
     * them, so the page text can render first.
     */
    private void loadUrlInternal(String url) {
        if (webView == null) {
            return;
        }

        currentUrl = url;
        webView.getSettings().setBlockNetworkImage(true);
        // Reload instead of loading again when the page already shows this url.
        boolean uiUrlEquals = webView.getUrl() != null && (currentUrl.equals(webView.getUrl()) || webView.getUrl().equals(currentUrl + "#/"));
        if (uiUrlEquals) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }

    }

    /**
     * Builds one listener lazily and attaches it again on each call; onPageFinished calls this
     * after every page because a refresh detaches it.
     */
    public void bindDownloadListener() {
        if (webView == null) {
            return;
        }

        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                            final String mimetype, final long contentLength) {
                    Logger.info(TAG, "url=" + url);
                    Logger.info(TAG, "userAgent=" + userAgent);
                    Logger.info(TAG, "contentDisposition=" + contentDisposition);
                    Logger.info(TAG, "mimetype=" + mimetype);
                    Logger.info(TAG, "contentLength=" + contentLength);

                    // Hands the download URL to whatever activity handles ACTION_VIEW; if none
                    // resolves, it logs and shows a toast. When the fragment is no longer
                    // attached, nothing happens.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (getActivity() != null) {
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Logger.info(TAG, "can not found activity by this intent:" + intent);
                            Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
        }

        webView.setDownloadListener(downloadListener);
    }

    /**
     * 是否其持手势拉动刷新
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * Creates a new JsApiBridge with the current progressCallback, adds every module from
     * JsModuleRegistry and exposes the bridge to page scripts as AndroidJSInterfaceV2. onDestroy
     * releases it.
     */
    protected void bindJsBridge() {
        if (webView == null) {
            return;
        }

        jsBridge = new JsApiBridge(webView, progressCallback);
        Map<String, IJsApiModule> modules = JsModuleRegistry.INSTANCE.getModules();
        // A null or empty registry leaves the bridge without modules, but it is still attached.
        if ((modules != null) && (modules.size() > 0)) {
            for (Map.Entry<String, IJsApiModule> entry : modules.entrySet()) {
                jsBridge.addModule(entry.getValue());
            }
        }
        webView.addJavascriptInterface(jsBridge, "AndroidJSInterfaceV2");
    }

    public void setProgressCallback(JsBridgeHost progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Builds the chrome client once and attaches the same instance on later calls.
     */
    public void bindChromeClient() {
        if (webView == null) {
            return;
        }

        if (webChromeClient == null) {
            webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    // Forwards each progress step, from 0 to 100, to the host callback when one is
                    // set.
                    if (progressCallback != null) {
                        progressCallback.notifyResult(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // The page title is also sent from onPageFinished, so listeners may get it
                    // twice.
                    if (pageListener != null) {
                        pageListener.onReceivedTitle(view, title);
                    }
                }

                // For Androd 5.0+
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> fp, FileChooserParams fileChooserParams) {
                    // Completes any earlier pending chooser with null before replacing it, so the
                    // page's previous request ends rather than staying open.
                    if (fileArrayCallback != null) {
                        fileArrayCallback.onReceiveValue(null);
                        fileArrayCallback = null;
                    }

                    fileArrayCallback = fp;
                    // The intent comes from the page's chooser parameters; request code 5174
                    // routes the result back to fileArrayCallback in onActivityResult.
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startActivityForResult(intent, 5174);
                    } catch (ActivityNotFoundException e) {
                        // With no activity to pick files, the callback is dropped and false tells
                        // the WebView the chooser was not shown.
                        fileArrayCallback = null;
                        return false;
                    }
                    return true;
                }

                // These overloads carry no @Override and chain down to the three-argument form.
                // That form ignores acceptType and capture and always asks for any type.
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    openFileChooser(valueCallback, "*/*");
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                    openFileChooser(valueCallback, acceptType, null);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    // Replaces any earlier legacy callback without completing it; request code
                    // 5173 delivers the picked Uri.
                    fileChooserCallback = valueCallback;

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), 5173);
                }
            };
        }

        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Builds the page client once and attaches the same instance on later calls.
     */
    public void bindWebViewClient() {
        if (webView == null) {
            return;
        }

        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Sends the title and the finish event to the listener, removes the image
                    // block set in loadUrlInternal, ends any pull refresh, attaches the download
                    // listener again and closes the loading dialog.
                    super.onPageFinished(view, url);

                    if (pageListener != null) {
                        pageListener.onReceivedTitle(view, view.getTitle());
                        pageListener.onPageFinished(view, url);
                    }

                    getWebView().getSettings().setBlockNetworkImage(false);

                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(true);
                    }

                    bindDownloadListener();
                    hideLoading();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The listener is told before the default handling runs.
                    if (pageListener != null) {
                        pageListener.onPageStarted(view, url, favicon);
                    }
                    super.onPageStarted(view, url, favicon);

                    // file URLs are not recorded, so refresh and onResume keep the last network
                    // URL.
                    if ((url != null) && !url.contains("file://")) {
                        currentUrl = url;
                    }

                    // Each new page start clears an earlier offline error and shows the WebView
                    // again.
                    errorLayout.setVisibility(View.INVISIBLE);
                    getWebView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Swaps to the error layout only when the device has no network; other load
                    // errors leave the page as it is.
                    if (!NetworkUtils.INSTANCE.isNetworkAvailable(view.getContext())) {
                        errorLayout.setVisibility(View.VISIBLE);
                        getWebView().setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Logger.warn(TAG, "onReceivedSslError error=" + error);
                    // Any certificate error cancels the load instead of continuing.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    // Returning true for the back key keeps the WebView from handling it.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }

                    return super.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The page listener decides first; true ends handling here.
                    if (pageListener != null) {
                        boolean ret = pageListener.shouldOverrideUrlLoading(view, url);
                        if (ret == true) {
                            return true;
                        }
                    }

                    // Any URL starting with "http" becomes the current URL before the load
                    // decision.
                    if (!StringUtils2.isEmpty(url) && (url.startsWith("http"))) {
                        currentUrl = url;
                    }

                    // When the WebView reports no hit-test result, http and https URLs are loaded
                    // straight into this view; otherwise the default decision applies.
                    if ((view != null) && !StringUtils2.isEmpty(url) && (view.getHitTestResult() == null)) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            view.loadUrl(url);
                            return true;
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            };
        }

        webView.setWebViewClient(webViewClient);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The restored URL goes through downgradeToHttp like the argument URL. A restored false
        // flag turns refresh off on the layout built in onCreateView.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            savedUrl = WebViewUrlUtil.INSTANCE.downgradeToHttp(savedInstanceState.getString(CURRENT_URL_KEY));
            pullToRefresh = savedInstanceState.getBoolean(PULL_REFRESH_ENABLE_KEY, true);
            if (!pullToRefresh) {
                refreshLayout.setEnableRefresh(false);
            }
        }

        // Features are applied before the bridge and clients are bound, and showLoading must be
        // set by applyWebViewFeatures before it is checked below.
        applyWebViewFeatures();
        bindJsBridge();
        bindWebViewClient();
        bindChromeClient();

        if (showLoading) {
            showLoadingDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7100 reloads the current page through loadUrl, which uses reload() when the URL is
        // unchanged.
        if (requestCode == 7100) {
            loadUrl(currentUrl);
            return;
        }

        // Code 7200 calls the page function reshPart. Up to API 18 this goes through a javascript:
        // URL; above that evaluateJavascript is used, falling back to a javascript: URL if it
        // throws.
        if (requestCode == 7200) {
            if (webView != null) {
                if (Build.VERSION.SDK_INT <= 18) {
                    webView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        webView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception e) {
                        Logger.debug(TAG, "", e);
                        webView.loadUrl("javascript:reshPart()");
                    }
                }
            }
            return;
        }

        if (requestCode == 2001) {
            // A cancelled result or missing data gives null; otherwise the picked Uri is
            // delivered.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
            }
        }

        // Codes 6101 to 6899 go to the picture taker. Every other code goes to handleCropResult,
        // which drops results that are not OK or have no data. handleClipResult then gives type 0
        // to codes it does not know, and sendBase64ImageToWeb discards those.
        if ((requestCode > 6100) && (requestCode < 6900)) {
            handlePictureTakerResult(requestCode, resultCode, data);
        } else {
            handleCropResult(requestCode, resultCode, data);
        }

        // Result of openFileChooser
        if (requestCode == 5173) {
            // The legacy chooser gets one Uri, or null on cancel, and the callback is cleared so
            // one result completes one request.
            if (null == fileChooserCallback) return;
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        }

        // For >= 5.0
        else if (requestCode == 5174) {
            if (null == fileArrayCallback) return;
            // parseResult turns the result into a Uri array, or null on cancel, as the Lollipop
            // chooser expects.
            fileArrayCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileArrayCallback = null;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView and onResume read the feature mask and start URL from
        // it.
        fragmentArgs = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A WebView left from an earlier view is destroyed before the field points at the new one.
        View rootView = inflater.inflate(R.layout.layout_fragment_web, container, false);

        if (webView != null) {
            webView.destroy();
        }

        webView = rootView.findViewById(R.id.webview);
        errorLayout = rootView.findViewById(R.id.error_layout);
        reloadButton = rootView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.INSTANCE.isNetworkAvailable(view.getContext())) {
                    Toast.makeText(view.getContext(), getString(R.string.web_error_reload_toast), Toast.LENGTH_SHORT).show();
                } else {
                    getWebView().reload();
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on here by default; applyWebViewFeatures later turns it off again when
        // feature 1 is absent.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        // A mask of 0 keeps the WebViewFeature defaults.
        int feature = fragmentArgs.getInt(WEB_VIEW_FEATURE);
        if (feature != 0) {
            features.setFeatures(feature);
        }

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        // Besides turning refresh off, zero drag rates keep the header from being pulled at all.
        if (!pullToRefresh) {
            refreshLayout.setEnableRefresh(false);

            refreshLayout.setEnableHeaderTranslationContent(true);

            refreshLayout.setDragRate(0.0f);
            refreshLayout.setHeaderMaxDragRate(0.0f);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            private void finishRefresh() {
                // Ends the refresh animation with no delay.
                WebViewFragment.this.refreshLayout.finishRefresh(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
                    // Offline, the spinner is stopped after 500 ms and no load is tried.
                    new Handler().postDelayed(() -> finishRefresh(), 500);
                } else {
                    if (getWebView() != null) {
                        // The download listener is detached during the reload; onPageFinished
                        // attaches it again and also finishes the refresh.
                        getWebView().setDownloadListener(null);
                    }
                    loadUrl(getCurrentUrl());
                }
            }
        });
        // Kept so onDestroyView can detach it from its parent.
        this.rootView = rootView;
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Teardown closes the dialog, drops the refresh listener, removes the YYClient interface
        // and download listener, and detaches the WebView from its parent. Only then are the
        // bridge released and the WebView destroyed. Setting the field to null makes later calls
        // such as onPause and loadUrl return early.
        hideLoading();

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener((OnRefreshListener) null);
        }

        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("YYClient");
            }

            webView.setDownloadListener(null);

            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            try {
                jsBridge.release();
                webView.destroy();
            } catch (Throwable e) {
                Logger.warn(TAG, "webview destroy error!!!", e);
            }

            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the root view from its parent.
        super.onDestroyView();

        if ((rootView != null) && (rootView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onPause() {
        if (webView == null) {
            return;
        }

        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();

        String url;
        if (getCurrentUrl() != null) {
            url = getCurrentUrl();
        } else if (!TextUtils.isEmpty(savedUrl)) {
            url = savedUrl;
            savedUrl = null;
        } else {
            url = fragmentArgs.getString(LOAD_URL_KEY);
        }

        if (url.equals(currentUrl)) {
            return;
        }

        loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_URL_KEY, webView.getUrl());
        outState.putBoolean(PULL_REFRESH_ENABLE_KEY, pullToRefresh);
    }

    /**
     * Receives title, page start, page finish and URL override events from the clients.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Skips showing while the activity is missing, finishing or destroyed. The dialog is built
     * once, and touching outside it cancels it.
     */
    public void showLoadingDialog() {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().text(getString(R.string.loading)).canceledOnTouchOutside(true).build();
        }

        loadingDialog.showDialog(this);
    }

    /**
     * Calls window.unifiedResultToWeb through a javascript: URL with the type and a JSON string
     * holding code, an empty message and data. The response is inserted as raw JSON, so type 1,
     * code 1 and response [x] become ('1','{"code":1,"message":"","data":[x]}'). Script errors are
     * caught and logged to the page console.
     */
    private void callJsResult(int cellType, int result, String response) {
        if (webView != null) {
            final String finalJsUrl = String.format(
                    "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
                    cellType, result, "", response);
            Logger.info(TAG, "[handlePictureTaker].type=" + cellType + ",len=" + finalJsUrl.length());
            webView.loadUrl(finalJsUrl);
        }
    }

    /**
     * Skips empty data, a missing WebView and type 0. Otherwise it passes the page JSON.parse of
     * the array text under the given type.
     */
    private void sendBase64ImageToWeb(String imageBase64Info, final int type) {
        if (StringUtils2.isEmpty(imageBase64Info) || (webView == null) || (type == 0)) {
            return;
        }

        final String finalJsUrl = String.format(
                "javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}",
                type, imageBase64Info);
        Logger.info(TAG, "[base64ImageToWeb].type=" + type + ",len=" + finalJsUrl.length());
        webView.loadUrl(finalJsUrl);
    }

    /**
     * Runs on a TaskScheduler task scheduled by handleCropResult. Codes 2010 and 2011 read a path
     * array, while 3010 and 3011 read a single path wrapped in an array. Thumbnails are encoded
     * here, off the main thread, and then posted to the UI thread; an unknown code posts type 0,
     * which is dropped.
     */
    private void handleClipResult(int requestCode, Intent data) {
        int type = 0;
        String imageBase64Info = null;

        switch (requestCode) {
            case 2010:
                type = PICKER_RET_PHOTO_CAPTURE;
                imageBase64Info = buildThumbnailJson(
                        data.getStringArrayExtra("portrait_clip_key"));
                break;
            case 2011:
                type = PICKER_RET_PHOTO_BASE64;
                imageBase64Info = buildThumbnailJson(
                        data.getStringArrayExtra("portrait_clip_key"));
                break;
            case 3010:
                type = PICKER_CROP_PHOTO_BASE64;
                imageBase64Info = buildThumbnailJson(new String[]{
                        data.getStringExtra("portrait_clip_key"),
                });
                break;
            case 3011:
                type = PICKER_CROP_PHOTO_CAPTURE;
                imageBase64Info = buildThumbnailJson(
                        new String[]{data.getStringExtra("portrait_clip_key"),});
                break;
            default:
                break;
        }

        if (mainHandler != null) {
            final String finalImageInfo = imageBase64Info;
            final int finalType = type;
            mainHandler.post(() -> sendBase64ImageToWeb(finalImageInfo, finalType));
        }
    }

    /**
     * Converts each path with thumbnailToBase64 and skips paths it cannot convert. For example,
     * three paths with one failure give a two-element array text; no paths, or no successes, give
     * null.
     */
    private String buildThumbnailJson(String[] imgPaths) {
        if ((imgPaths == null) || (imgPaths.length <= 0)) {
            return null;
        }

        JSONArray imgJsonArray = new JSONArray();
        for (int i = 0; i < imgPaths.length; ++i) {
            String imgPath = imgPaths[i];
            JSONObject imgJson = ImageBase64Util.thumbnailToBase64(imgPath);
            if (imgJson == null) {
                continue;
            }

            imgJsonArray.put(imgJson);
        }

        if (imgJsonArray.length() > 0) {
            Logger.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + imgJsonArray.length());
            return imgJsonArray.toString();
        }

        return null;
    }

    /**
     * A cancel or missing data is reported to the page immediately as type 0, code 2 and an empty
     * array. Otherwise the request code selects the type and the paths; code 6102 wraps its single
     * path, and other codes in the range get type 0 and no paths. The encoding is scheduled on
     * TaskScheduler.
     */
    private void handlePictureTakerResult(final int requestCode, int resultCode, Intent data) {
        if (webView == null) {
            return;
        }

        if ((resultCode == Activity.RESULT_CANCELED) || (data == null)) {
            String finalJsUrl = String.format(
                    "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}",
                    0, 2, "", "[]");
            Logger.info(TAG, "[handlePictureTaker].[cancel]");
            webView.loadUrl(finalJsUrl);

            return;
        }

        final int type;
        String[] imgPathArr;
        switch (requestCode) {
            case 6101:
                imgPathArr = data.getStringArrayExtra("portrait_clip_key");
                type = PICKER_RET_PHOTO_LIST;
                break;
            case 6102:
                type = PICKER_RET_PHOTO_BASE64;
                imgPathArr = new String[]{
                        data.getStringExtra("portrait_clip_key"),
                };
                break;
            case 6103:
                type = PICKER_RET_PHOTO_CAPTURE;
                imgPathArr = data.getStringArrayExtra("portrait_clip_key");
                break;
            default:
                type = 0;
                imgPathArr = new String[0];
                break;
        }

        TaskScheduler ts = TaskScheduler.getInstance();
        ts.schedule(() -> handlePictureResults(imgPathArr, type), 0);
    }

    /**
     * Code 1 carries the base64 JSON of the images, and code 2 with "[]" means no paths arrived.
     * The call to the page is posted to the main thread because the WebView must be used there.
     */
    private void handlePictureResults(String[] imgPathArr, final int type) {
        int status;
        String response;

        if (StringUtils2.isArrayEmpty(imgPathArr)) {
            status = 2;
            response = "[]";
        } else {
            response = ImageBase64Util.imagesToBase64JsonStr(imgPathArr);
            status = 1;
        }

        final String finalResponse = response;
        final int finalStatus = status;
        if (mainHandler != null) {
            mainHandler.post(() -> callJsResult(type, finalStatus, finalResponse));
        }

    }

    private void handleCropResult(final int requestCode, int resultCode, Intent data) {
        // Only OK results that carry data are decoded, and the decoding is moved off the calling
        // thread.
        if ((data == null) || (resultCode != Activity.RESULT_OK)) {
            return;
        }

        TaskScheduler ts = TaskScheduler.getInstance();
        ts.schedule(() -> this.handleClipResult(requestCode, data), 0);
    }

    private class JavascriptBridge {
        Activity activity;

        JavascriptBridge(Activity act) {
            this.activity = act;
        }

        @JavascriptInterface
        public void finishActivity() {
            activity.finish();
        }
    }
}
