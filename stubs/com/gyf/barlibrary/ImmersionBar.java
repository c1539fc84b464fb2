// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): collects status and navigation bar settings
// for an activity (colours, dark status font, transparency, hidden bars, fitsSystemWindows, keyboard
// handling) and applies them to its window on init(); destroy() drops the keyboard watcher.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

public class ImmersionBar {

    private final Activity mActivity;
    private final Window mWindow;

    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mStatusBarColorSet = false;
    private int mNavigationBarColor = Color.BLACK;
    private boolean mNavigationBarColorSet = false;
    private boolean mStatusBarDarkFont = false;
    private float mStatusBarAlpha = 0f;
    private int mFlymeStatusBarFontColor = 0;
    private boolean mTransparentNavigationBar = false;
    private BarHide mBarHide = BarHide.FLAG_SHOW_BAR;
    private boolean mFitsSystemWindows = false;
    private boolean mFullScreen = false;
    private boolean mKeyboardEnable = false;
    private OnKeyboardListener mOnKeyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardWatcher;
    private boolean mKeyboardShown = false;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    /**
     * Each call makes a new object with default settings. ImmersionBar 2.x keeps one instance per
     * activity, so there settings made through an earlier with() call carry over, but not here.
     * Here destroy() only unhooks the keyboard watcher of the object it is called on.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        mStatusBarColorSet = true;
        return this;
    }

    public ImmersionBar navigationBarColor(@ColorRes int navigationBarColor) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, navigationBarColor);
        mNavigationBarColorSet = true;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        mStatusBarColorSet = true;
        return this;
    }

    public ImmersionBar transparentBar() {
        transparentStatusBar();
        mNavigationBarColor = Color.TRANSPARENT;
        mNavigationBarColorSet = true;
        mTransparentNavigationBar = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** Dark status bar text; statusAlpha darkens the bar colour where dark text is not supported. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, @FloatRange(from = 0f, to = 1f) float statusAlpha) {
        mStatusBarDarkFont = isDarkFont;
        // Here the alpha is kept whenever isDarkFont is true, on any device, so init() darkens the
        // bar even where light status-bar text works; ImmersionBar keeps it only on devices
        // without dark status text. Example: a transparent colour with statusAlpha 0.2 goes
        // through blend to alpha 51, with red, green and blue all 0.
        mStatusBarAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    /** Status bar text colour on Flyme ROMs; kept and applied nowhere else. */
    public ImmersionBar flymeOSStatusBarFontColor(@ColorRes int flymeOSStatusBarFontColor) {
        mFlymeStatusBarFontColor = ContextCompat.getColor(mActivity, flymeOSStatusBarFontColor);
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    /** Lay the content out under the navigation bar too. */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** Resize the content when the soft keyboard shows. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mOnKeyboardListener = onKeyboardListener;
        return this;
    }

    public void init() {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!mFitsSystemWindows) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (mTransparentNavigationBar || mFullScreen) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (mStatusBarDarkFont) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        switch (mBarHide) {
            case FLAG_HIDE_STATUS_BAR:
                uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_BAR:
                uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            default:
                break;
        }
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);
        if (mStatusBarColorSet || mStatusBarDarkFont) {
            mWindow.setStatusBarColor(blend(mStatusBarColor, mStatusBarAlpha));
        }
        if (mNavigationBarColorSet) {
            mWindow.setNavigationBarColor(mNavigationBarColor);
        }
        ViewGroup content = mWindow.getDecorView().findViewById(android.R.id.content);
        View root = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (root != null) {
            root.setFitsSystemWindows(mFitsSystemWindows);
        }
        if (mKeyboardEnable || mOnKeyboardListener != null) {
            if (mKeyboardEnable) {
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            watchKeyboard();
        }
    }

    private static int blend(int color, float blackAlpha) {
        if (blackAlpha <= 0f) {
            return color;
        }
        float keep = 1f - blackAlpha;
        return Color.argb(Math.max(Color.alpha(color), (int) (255 * blackAlpha)),
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    private void watchKeyboard() {
        if (mKeyboardWatcher != null) {
            return;
        }
        final View decor = mWindow.getDecorView();
        mKeyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The window's insets tell whether the input method shows and how tall it is.
                WindowInsets insets = decor.getRootWindowInsets();
                boolean shown = insets != null && insets.isVisible(WindowInsets.Type.ime());
                int keyboardHeight = shown ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0;
                if (shown != mKeyboardShown) {
                    mKeyboardShown = shown;
                    if (mOnKeyboardListener != null) {
                        mOnKeyboardListener.onKeyboardChange(shown, shown ? keyboardHeight : 0);
                    }
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardWatcher);
    }

    public void destroy() {
        if (mKeyboardWatcher != null) {
            mWindow.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardWatcher);
            mKeyboardWatcher = null;
        }
    }
}
