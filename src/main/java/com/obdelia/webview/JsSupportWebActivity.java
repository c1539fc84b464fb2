/*
 * Concrete web activity that reads its settings from intent extras, taking two of them from saved
 * state after recreation, and hosts the web and title fragments. It implements JsBridgeHost and
 * registers itself as the fragment's progress callback, so load progress reaches the title bar.
 * The back key goes through WebView history while web back is enabled; when it is disabled, the
 * press is reported to a JavaScript callback. A page listener sets the title, resets back state on
 * each page start, and sends URLs with non-web schemes to other apps as sanitized intents. When
 * opened from the bind-phone flow, a delayed task swaps the back button for a skip button.
 */
package com.obdelia.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ai.fly.base.service.ShareService;
import com.obdelia.webview.api.IJsApiModule;
import com.obdelia.webview.title.RightBtnInfo;
import com.obdelia.webview.util.JsonParser;

import app.log.Logger;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import tv.athena.core.axis.Axis;
import webview.bridge.JsBridgeHost;
import webview.bridge.PageListener;
import webview.bridge.WebViewFeature;

public class JsSupportWebActivity extends BaseWebActivity implements JsBridgeHost {

    private static final String TAG = "JsSupportWebActivity";

    public String webUrl;
    public boolean fullScreen = false;
    public boolean useFeedback = false;
    public boolean showDialog = false;
    public String mPageBackStyle;
    public boolean usePageTitle;
    public boolean fromBindPhone;
    public int webViewFeature;
    /**
     * Used only on the key-down back path when webBackEnabled is false, to report the press with
     * callbackId.
     */
    public IJsApiModule.Callback2 jsCallback;
    /**
     * When equal to the string disableRefresh, pull-to-refresh is turned off; the value is saved
     * and restored across recreation.
     */
    public String disableRefresh = "";
    public View.OnClickListener finishClickListener = this::onFinishClicked;
    public String webTitle = "";
    /**
     * A value of 1 makes onCreate set RESULT_OK.
     */
    public int returnRefresh;
    /**
     * Both this flag and callbackId are reset to true and 0 on every page start.
     */
    public boolean webBackEnabled = true;
    public int callbackId = 0;
    /**
     * Main-thread handler that catches and logs any Exception or Error thrown while dispatching,
     * so a failing posted task such as mRunnable does not propagate.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Logger.d(TAG, e.getMessage(), e);
            } catch (Error e) {
                Logger.d(TAG, e.getMessage(), e);
            }
        }
    };
    /**
     * Posted with a 200 ms delay from onCreate when the page comes from the bind-phone flow.
     */
    public Runnable mRunnable = this::updateTitleBarForSkip;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share service may be absent, hence the null check; the result is then also forwarded
        // to the web fragment.
        ShareService shareService = Axis.Companion.getService(ShareService.class);
        if (shareService != null) {
            shareService.onActivityResult(requestCode, resultCode, data);
        }

        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override
    public void onBackPressed() {
        // The default back action runs only when goBackInHistory did not navigate.
        boolean flag = goBackInHistory();
        if (!flag)
            super.onBackPressed();
    }

    @Override
    public void notifyResult(int result) {

        // Progress 100 means loading is done and clears showDialog; every value, including 100,
        // still goes to the title fragment.
        if (result == 100 && showDialog) {

            showDialog = false;

        }
        titleFragment.setProgress(result);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate has already run readIntentArgs and the other hooks, so returnRefresh
        // and fromBindPhone hold the intent values here.
        super.onCreate(savedInstanceState);
        if (this.returnRefresh == 1) {
            this.setResult(Activity.RESULT_OK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Replaces the earlier system UI flags with only the light status bar flag;
            // applyStatusBarStyle below sets them again on Android 6.0 and above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setFullScreen(false);

        applyStatusBarStyle();

        ImageView backTv = findViewById(R.id.web_back);
        if (fromBindPhone) {
            // Deferred by 200 ms on the main handler; the task adds the skip button and hides the
            // back button.
            mainHandler.postDelayed(mRunnable, 200);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled; repeats from a held key fall through to the
        // default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webBackEnabled) {
                // With web back enabled, a page with history goes back; without history the event
                // falls through to super.
                if (webFragment.getWebView().canGoBack()) {
                    webFragment.getWebView().goBack(); // goBack()表示返回WebView的上一页面
                    return false;
                }
            } else if (jsCallback != null) {
                // With web back disabled, the page is told through the JavaScript callback
                // instead: for callbackId 0, the map with id 0 is serialized and wrapped in single
                // quotes. With no callback set, the event falls through.
                HashMap map = new HashMap();
                map.put("id", callbackId);
                String jsMsg = JsonParser.toJson(map);
                jsCallback.invokeCallback("" + "'"+jsMsg+"'");
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        hideInputMethod();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are read back by readIntentArgs when the activity is recreated.
        outState.putString("disableRefresh", disableRefresh);
        outState.putString("web_page_back_style", mPageBackStyle);
    }

    @Override
    public void bindWebViewListener() {
        if (null == webFragment) {
            return;
        }

        // Exact string match; null or any other value leaves pull-to-refresh as the fragment has
        // it.
        if (TextUtils.equals(disableRefresh, "disableRefresh")) {
            webFragment.setPullToRefresh(false);
        }

        webFragment.setPageListener(new PageListener() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (title != null) {
                    // Titles starting with http, such as a bare URL, are ignored; a null title
                    // still passes through.
                    if (title.startsWith("http")) {
                        return;
                    }
                }

                // The page title replaces the title text only when usePageTitle is on, which is
                // the default.
                if (titleFragment != null && usePageTitle) {
                    titleFragment.setTitleText(title);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Each new page re-enables the back button and restores finishClickListener as its
                // click handler.
                if (null != titleFragment) {
                    titleFragment.setBackEnabled(true);
                    titleFragment.setBackClickListener(finishClickListener);
                }

                showTitleBarOnUiThread();

                //恢复可以返回 并设置id = 0 不调用js 返回
                webBackEnabled = true;
                callbackId = 0;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Empty URLs and file, http and https URLs return false and are not intercepted.
                if (TextUtils.isEmpty(url))
                    return false;
                if (!url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Context context = webView.getContext();
                        // Any other scheme is parsed as an intent URI and stripped of flags,
                        // explicit component and selector, so only an implicit VIEW intent can
                        // come from the page.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(0);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
                        // If some app can handle the intent it is launched and the URL counts as
                        // handled; otherwise handleIntentScheme decides.
                        if (apps.size() > 0) {
                            context.startActivity(intent);
                            return true;
                        } else {
                            return handleIntentScheme(webView, url, context);
                        }
                    } catch (URISyntaxException e) {
                        // A malformed URI is logged and false is returned.
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }



    @Override
    public void setupTitleBar() {
        Resources resources = this.getResources();
        // Feedback mode picks a different color resource for the title text.
        int color = resources.getColor(R.color.web_title_font_default_color);
        if (this.useFeedback) {
            color = resources.getColor(R.color.simple_title_bg_default_color);
        }
        // The back button is visible unless opened from the bind-phone flow; -1 keeps the default
        // back icon.
        this.initTitleBarWithTitle(this.fullScreen, !this.fromBindPhone, finishClickListener, webTitle, color, -1);
    }

    private void hideTitleBar() {
        if (titleFragment != null) {
            titleFragment.setBackVisibility(View.GONE);
        }
    }

    public void hideTitleBarOnUiThread() {
        // Compares the current thread with the main looper's thread; from another thread the work
        // is posted with runOnUiThread, otherwise it runs directly.
        if(Thread.currentThread().getId() != getMainLooper().getThread().getId()){
            runOnUiThread(this::hideTitleBar);
        }else{
            hideTitleBar();
        }
    }

    private void showTitleBar() {
        // Never shows the back button in the bind-phone flow, so the state set by
        // updateTitleBarForSkip survives later page starts.
        if (titleFragment != null && !fromBindPhone) {
            titleFragment.setBackVisibility(View.VISIBLE);
        }
    }

    public void showTitleBarOnUiThread() {
        if(Thread.currentThread().getId() != getMainLooper().getThread().getId()){
            runOnUiThread(this::showTitleBar);
        }else{
            showTitleBar();
        }
    }

    @Override
    public void initWebView(@Nullable Bundle savedInstanceState) {
        // webViewFeature comes from readIntentArgs and defaults to 1; registering this activity as
        // progress callback routes load progress into notifyResult.
        initWebFragment(savedInstanceState, webUrl, new WebViewFeature(webViewFeature));

        webFragment.setProgressCallback(this);
    }

    @Override
    public void readIntentArgs(@Nullable Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        this.returnRefresh = intent.getIntExtra("return_refresh", 0);
        intent.getIntExtra("return_refresh_part", 0);
        this.fullScreen = intent.getBooleanExtra("full_screen", false);
        this.useFeedback = intent.getBooleanExtra("usefeedback", false);
        this.showDialog = intent.getBooleanExtra("showdialog", false);
        this.usePageTitle = intent.getBooleanExtra("usepagetitle", true);
        this.webUrl = intent.getStringExtra("yyweburl");
        // A non-empty saved style wins over the intent extra; if both are empty the style becomes
        // history.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("web_page_back_style"))) {

            this.mPageBackStyle = savedInstanceState.getString("web_page_back_style");
        } else {
            this.mPageBackStyle = intent.getStringExtra("web_page_back_style");
        }
        if (TextUtils.isEmpty(this.mPageBackStyle)) {
            this.mPageBackStyle = "history";
        }
        this.fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false);
        this.webViewFeature = intent.getIntExtra("webviewFeature", 1);

        this.webTitle = intent.getStringExtra("yywebtitle");
        // On recreation the saved value is used even when it is null, and the intent extra is
        // ignored.
        this.disableRefresh = savedInstanceState == null ? intent.getStringExtra("disableRefresh") : savedInstanceState.getString("disableRefresh");
    }

    @Override
    public void onViewCreated() {

    }


    public class EmptyHolder {

    }


    public final boolean goBackInHistory() {
        Logger.i(TAG, "站点默认回退方式  mPageDefBackStyle:" + mPageBackStyle);
        // Only the history style uses WebView history; any other style returns false, so the
        // caller finishes or falls back to default back handling.
        if (mPageBackStyle != null && mPageBackStyle.equals("history")) {
            if (webFragment != null && webFragment.getWebView().canGoBack()) {
                webFragment.getWebView().goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return false;
    }

    public final boolean handleIntentScheme(WebView webView, String url, Context context) {
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // 网页传入的 intent 不允许指定组件
                    intent.setFlags(0);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Non-web schemes launch a matching activity, or else a VIEW intent for the
                    // browser_fallback_url extra; http and https schemes load that fallback URL in
                    // the WebView itself.
                    if (!"https".equalsIgnoreCase(intent.getScheme())
                            && !"http".equalsIgnoreCase(intent.getScheme())) {
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            Intent fallbackIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse(fallbackUrl));
                            context.startActivity(fallbackIntent);
                        }
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        webView.loadUrl(fallbackUrl);
                    }

                    return true;
                }
            } catch (Exception e) {
                // Any exception, including a failed launch, is logged, and the method returns
                // false.
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private void onFinishClicked(View view) {
        Logger.i(TAG, "finishActivityListener clicked");
        // The title back button goes back in history when possible and finishes the activity
        // otherwise.
        boolean flag = goBackInHistory();
        if (!flag) {
            finish();
        }
    }



    private void updateTitleBarForSkip() {
        addSkipButton();
        hideTitleBarOnUiThread();
    }

    public final void hideInputMethod() {
        try {
            Logger.i(TAG, "hideInputMethod ");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when nothing has focus; the resulting exception is
            // caught and logged.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Logger.i(TAG, "hideInputMethod error!");
        }
    }

    public final void addSkipButton() {
        if (titleFragment != null) {
            RightBtnInfo btnInfo = new RightBtnInfo();
            btnInfo.width = -2;
            btnInfo.title = getString(R.string.jswebview_skip);
            // Skip finishes the activity directly, without consulting WebView history.
            titleFragment.setRightButton(btnInfo, view -> onSkipClicked(view));
        }
    }

    private void onSkipClicked(View view) {
        finish();
    }

}
