/*
 * Base activity for a web page screen. onCreate inflates a layout with a web content slot and a
 * title slot and sets the status bar appearance. It then calls the subclass hooks in a fixed
 * order: read arguments, build the web fragment, build the title bar, bind web callbacks, and a
 * final hook. Subclasses fill the two public fragment fields through initWebFragment and
 * initTitleBar. Both first look up a fragment by tag, so a recreated activity reuses what the
 * fragment manager restored. Window helpers toggle the fullscreen flag and the system UI
 * visibility flags.
 */
package com.obdelia.webview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.obdelia.webview.fragment.WebViewFragment;
import com.obdelia.webview.title.CommonTitleFragment;

import tv.athena.platform.components.AeFragmentActivity;
import webview.bridge.WebViewFeature;

/**
 * Web Activity 基类
 */
public abstract class BaseWebActivity extends AeFragmentActivity {

    /**
     * Set by initWebFragment, either to the restored fragment tagged web_content or to a new
     * instance; titleFragment below is set the same way by initTitleBar with the tag web_title.
     */
    public WebViewFragment webFragment;
    public CommonTitleFragment titleFragment;

    public void initWebFragment(@Nullable Bundle savedInstanceState, String url, WebViewFeature feature) {
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is looked up before a second instance is built.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(url, feature);
        }
        // Only a fresh start adds the fragment to the container; on recreation the restored
        // fragment is already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.web_content, webFragment, "web_content")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 设置全屏
     */
    public void setFullScreen(boolean isfullScreen) {
        if (isfullScreen) {   //设置全屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // ORing in only the FLAG_FULLSCREEN bit keeps every other window flag; the else branch
            // clears just that bit with AND NOT.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {   //取消全屏
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }

    }


    /**
     * 设置沉浸式
     */
    public void applyStatusBarStyle() {

        //判断版本6.0之下 直接设置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0 only a translucent status bar is requested, and the method returns
            // before any system UI flags are touched.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        //浅色状态栏（深色字体），并让应用的主体内容占用系统状态栏的空间
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // This replaces all earlier system UI visibility flags with these two rather than adding
        // to them.
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.WHITE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


    }

    //让应用的主体内容占用系统状态栏的空间
    public void setImmersiveLayout() {
        Window window = getWindow();
        // Reads the current flags and ORs in the two layout flags, so flags set earlier, such as
        // the light status bar, are kept.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 设置沉浸式标题栏。
     *
     */
    public void applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }


    public final void initTitleBar(boolean isFullscreen, boolean isBackVisible, View.OnClickListener backClickListener, int fontColor, int backResId) {
        // Content placement is fixed before the title fragment is attached; when not fullscreen
        // the web content goes below the title bar.
        layoutContentBelowTitle(isFullscreen);

        // A restored title fragment is reused, but unlike the web fragment the replace transaction
        // runs on every call.
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance(isBackVisible);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_title, titleFragment, "web_title")
                .commitAllowingStateLoss();

        // Custom mode is on exactly when not fullscreen; the bar background is always transparent
        // and the font color comes from the caller.
        titleFragment.setCustomMode(!isFullscreen);
        titleFragment.setBackClickListener(backClickListener);
        titleFragment.setBarBackgroundColor(Color.TRANSPARENT);

        titleFragment.setTitleTextColor(fontColor);


        // A zero or negative id, such as -1, leaves the fragment's default back icon.
        if (backResId > 0) {
            titleFragment.setBackIcon(backResId);
        }
    }

    public void initTitleBarWithTitle(boolean isFullscreen, boolean isBackVisible, View.OnClickListener backClickListener,
                                      String title, int fontColor, int backResId) {
        initTitleBar(isFullscreen, isBackVisible, backClickListener, fontColor, backResId);
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated first, because later steps look up R.id.web_content and
        // R.id.web_title in it.
        setContentView(R.layout.activity_jssdkweb);

        applyLightStatusBar();

        // Runs after applyLightStatusBar and adds these two system UI flags to the ones it set.
        setImmersiveLayout();

        // 读取参数
        readIntentArgs(savedInstanceState);

        // 设置webView
        initWebView(savedInstanceState);

        // 设置标题栏
        setupTitleBar();

        // 内嵌 H5 的一些回调监听
        bindWebViewListener();

        // Called after every other hook. readIntentArgs runs first because initWebView and
        // setupTitleBar read the fields it fills, and bindWebViewListener follows initWebView
        // because it needs the web fragment.
        onViewCreated();
    }


    public final void layoutContentBelowTitle(boolean isFullscreen) {
        View webContent = findViewById(R.id.web_content);
        View titleBar = findViewById(R.id.web_title);
        // Does nothing if either view is missing from the layout.
        if (webContent == null || titleBar == null) {
            return;
        }
        ViewGroup.LayoutParams lp = webContent.getLayoutParams();

        // The BELOW rule only applies to RelativeLayout children, so any other parent leaves the
        // layout untouched.
        if (lp == null || !(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        // Fullscreen sets the BELOW anchor to -1 instead of the title bar's id, so the content is
        // not placed under the title bar.
        if (isFullscreen) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, -1);
        } else {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, R.id.web_title);
        }

    }


    /**
     * 初始化页面的 titleBar
     */
    public abstract void setupTitleBar();

    /**
     * 用这个方法来初始化WebView
     */
    public abstract void initWebView(@Nullable Bundle savedInstanceState);

    /**
     * 从Intent读取参数，在Activity的onCreate()中被调用
     * 于 {@link #setupTitleBar()} 之前
     */
    public abstract void readIntentArgs(@Nullable Bundle savedInstanceState);

    /**
     * 在onCreate()的最后被调用
     */
    public abstract void onViewCreated();

    /**
     * 绑定WebView的一些callback
     */
    public abstract void bindWebViewListener();
}
