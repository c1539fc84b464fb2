/*
 * Hosts a web page named by a CmdDataBundle, takes the data that page pushes through a JavaScript
 * bridge, decodes it by the command's file type and writes it to a cache file. The bundle arrives
 * as an intent extra; onCreate closes the screen if it lacks a url or cmd, and otherwise loads the
 * url. The page calls LogoAction.invoke, which goes on only when the current page has the bundle
 * url's scheme, host and port. loadCmdData then decodes and saves on an io thread; on the main
 * thread, success posts a LoadCmdDataSuccessEvent and closes the screen. The WebChromeClient also
 * serves page file inputs through an image chooser, whose result returns via onActivityResult.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bi.basesdk.util.FileUtils2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;
import java.nio.charset.Charset;

import tv.athena.core.sly.Sly;

/**
 * 加载CMD Data 的 Activity
 */
public class CmdDataWebViewActivity extends BaseActivity {
    public static final String TAG = "CmdDataWebViewActivity";
    /**
     * 内容显示的WEBVIEW
     */
    public WebView webView = null;
    /**
     * 返回按钮
     */
    public ImageView backButton = null;

    /**
     * 返回按钮监听
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Read from the intent in onCreate; after the check there it has a non-empty url and a
     * non-null cmd, which the bridge, loadCmdData and the decode steps rely on.
     */
    public CmdDataBundle cmdBundle;

    public TextView titleView;

    /**
     * 当前加载页面的地址
     */
    private volatile String pageUrl;



    /*============Android5.0以上对input文件选择框适配新增特性============*/
    public ValueCallback<Uri> fileCallback;
    /**
     * The chooser request sets one of these; onActivityResult answers the array callback first,
     * and each callback is nulled once it is answered.
     */
    public ValueCallback<Uri[]> fileCallbackArray;

    /**
     * 启动程序
     */
    public static void start(BaseActivity from, CmdDataBundle cmdBundle) {
        // Slides the new screen in from the right; finish plays the matching exit animation.
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(from,
                R.anim.slide_enter_from_right, 0);
        Intent intent = new Intent(from, CmdDataWebViewActivity.class);
        intent.putExtra("Extra_CMD_DATA", cmdBundle);
        ContextCompat.startActivity(from, intent, compat.toBundle());
    }


    @Override
    public void finish() {
        if (webView != null) {
            // Blanks the page and hides the title before the exit animation runs.
            webView.loadUrl("about:blank");
        }
        if (titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_exit_from_left);
        MLog.info(TAG, "finish");
    }

    /**
     * Webview的资源回收
     */
    public final void releaseWebView() {
        // Detaches the WebView from its parent before stopping and destroying it; destroy errors
        // are only logged, and nulling the field makes repeat calls do nothing.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
                MLog.error(TAG, ex);
            }
            webView = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code openImageChooser uses; other results are ignored here.
        if (requestCode == 10000) {
            if (fileCallback == null && fileCallbackArray == null) {
                return;
            }
            // A cancelled or empty result gives null, which tells the page no file was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (fileCallbackArray != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.info(TAG, "onCreate savedInstanceState:" + savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtils.setTransparentStatusBar(this);
        ScreenUtils.setFullScreenFlag(this);
        setContentView(R.layout.activity_logo_webview);
        // With no bundle, url or command there is nothing to load, so the screen closes at once;
        // webView stays null, which finish and releaseWebView both tolerate.
        cmdBundle = (CmdDataBundle) getIntent().getSerializableExtra("Extra_CMD_DATA");
        if (cmdBundle == null
                || TextUtils.isEmpty(cmdBundle.url)
                || cmdBundle.cmd == null) {
            MLog.warn(TAG, "invalid Arguments");
            finish();
            return;
        }
        webView = findViewById(R.id.wv_logo_edit);
        backButton = findViewById(R.id.iv_logo_back);
        titleView = findViewById(R.id.tv_title);
        backButton.setOnClickListener(v -> onBackClick(v));


        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // causes the WebView to load pages in 'overview mode'
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // Mixed content mode only exists from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new CmdWebChromeClient());
        // Pages reach CmdJsBridge as the LogoAction object.
        webView.addJavascriptInterface(new CmdJsBridge(), "LogoAction");
        webView.setBackgroundColor(Color.parseColor("#0d0012"));
        String userAgent = webView.getSettings().getUserAgentString();
        userAgent = userAgent + " isoda";
        WebSettings settings1 = webView.getSettings();
        settings1.setUserAgentString(userAgent);
        webView.loadUrl(cmdBundle.url);
    }

    @Override
    public void onDestroy() {
        // On Lollipop the release happens in onDetachedFromWindow instead; every other version
        // releases here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            releaseWebView();
        }
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            releaseWebView();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MLog.info(TAG, "onRestoreInstanceState:" + savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        MLog.info(TAG, "onSaveInstanceState:" + bundle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;

        // Returns without answering when the code differs or no array callback is waiting.
        if (requestCode != 10000) {
            return;
        }

        if (fileCallbackArray == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // A multiple pick comes as ClipData, giving one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces any ClipData list; for example, three clip items plus a
                // data string give a one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Null results, as on cancel, still answer the callback; clearing it lets the next file
        // input register a new one.
        fileCallbackArray.onReceiveValue(results);
        fileCallbackArray = null;
    }

    public final void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Shows the system chooser for openable images; the result returns to onActivityResult
        // with code 10000.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    public class CmdJsBridge {
        @JavascriptInterface
        public void invoke(String method, String data, String type) {
            MLog.info(TAG, "CMD data web invoke Method: %s", method);
            // Calls are accepted only while the current page has the bundle url's origin; a null
            // pageUrl, before any page has started, rejects every call.
            if (!isBundleOrigin(pageUrl)) {
                MLog.warn(TAG, "CMD data web invoke from unexpected page: %s", pageUrl);
                return;
            }
            // setBitmapData always uses the image/png type, whatever type the page sent, and needs
            // non-empty data and type; setWebData passes the page's type through unchanged. Other
            // methods are ignored.
            if ("setBitmapData".equals(method) && !FP.empty(data) && !FP.empty(type)) {
                // image
                loadCmdData("image/png", data);
            } else if ("setWebData".equals(method)) {
                loadCmdData(type, data);
            }
        }
    }

    private boolean isBundleOrigin(String url) {
        if (url == null || cmdBundle == null || cmdBundle.url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(cmdBundle.url);
        // Scheme and host compare without case, ports exactly; Uri.getPort gives -1 when no port
        // is written, so a url without a port and one naming its default port do not match.
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    @SuppressLint("CheckResult")
    public final void loadCmdData(@WebCMD.FileTypeMarker String type, String data) {
        // The page's type must equal the command's file type, ignoring case; on a mismatch the
        // data is logged and dropped.
        if (!cmdBundle.cmd.getFileType().equalsIgnoreCase(type)) {
            MLog.error(TAG, "File TYPE NOT EQUAL! except: %s But:%s", cmdBundle.cmd.getFileType(), type);
            return;
        }
        // Decode and write run on an io thread and the handlers on the main thread; the
        // subscription ends on DESTROY, so no handler runs after the activity is destroyed.
        Observable.just(data)
                .map(this::decodeCmdData)
                .map(this::saveCmdFile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(file -> onSaveSuccess(file), e -> onSaveError(e));
    }

    private byte[] decodeCmdData(String cmdData) throws Exception {
        // Null or empty output counts as failure and reaches onSaveError through the stream.
        byte[] bytes = decodeByFileType(cmdBundle.cmd.getFileType(), cmdData);
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException("Parse Data Failed!");
        }
        return bytes;
    }

    private File saveCmdFile(byte[] bytes) throws Exception {
        // The file goes in the cmd_res cache folder, named by the command's effect type file name.
        File file = new File(DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(),
                "bi/cmd_res"), cmdBundle.cmd.getEffectTypeFileName());
        FileUtils2.writeBytes(file, bytes, false, true);
        return file;
    }

    private void onSaveSuccess(File file) throws Exception {
        // Only a non-empty file counts as success: the event is posted and the screen closes.
        // Otherwise a throttled failure toast shows and the page stays open.
        if (file.exists() && file.length() > 0) {
            MLog.info(TAG, "Save File Success! File: ", file.getAbsolutePath());
            Sly.Companion.postMessage(new LoadCmdDataSuccessEvent(cmdBundle, file));
            finish();
        } else {
            ToastUtil.showToastThrottled(R.string.save_failed, 0);
        }
    }

    public static void onSaveError(Throwable throwable) throws Exception {
        MLog.error(TAG, "Save File Error! %s", Log.getStackTraceString(throwable));
        ToastUtil.showToastThrottled(R.string.save_failed, 0);
    }

    @Nullable
    public final byte[] decodeByFileType(@WebCMD.FileTypeMarker String fileType, String cmdData) {
        switch (fileType) {
            case "image/png":
                // Cuts off the data-URL prefix by its length before decoding, so the page must
                // send the full prefixed string; a string shorter than the prefix throws inside
                // the stream.
                return Base64.decode(cmdData.substring("data:image/png;base64,".length()), Base64.DEFAULT);
            case "text_UTF8/txt":
                return cmdData.getBytes(Charset.forName("UTF-8"));
            case "effect_base64/ofeffect":
            case "lua_base64/lua":
                return Base64.decode(cmdData, Base64.DEFAULT);
            default:
                MLog.error(TAG, "Not Support FileType %s", fileType);
                // Unknown types throw, and the stream reports this through onSaveError.
                throw new IllegalArgumentException("Not Support FileType : " + fileType);
        }
    }


    public class CmdWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String pageTitel) {
            super.onReceivedTitle(view, pageTitel);
            // Shows the page's title in the header view.
            titleView.setText(pageTitel);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            // These openFileChooser overloads override nothing in WebChromeClient; each stores the
            // single-Uri callback and opens the same image chooser, ignoring the accept type and
            // capture arguments.
            fileCallback = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            fileCallbackArray = filePathCallback;
            openImageChooser();
            // Returning true claims the request, so the callback must be answered later, which
            // handleFileResult does.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            fileCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            openImageChooser();
        }
    }
}
