/*
 * Holds screen and window measurements in a lazily created shared instance, filled by
 * init(Activity) and read by the getters and dp conversions. init copies display metrics, decor
 * view size, status and navigation bar heights and the real display size into fields; the real
 * width and height are static so loadRealWidth can cache them without an instance. Before init the
 * fields stay zero, so getWindowWidth and getWindowHeight fall back to the short or long side and
 * then to system DisplayMetrics, and dpToPx returns 0. The static helpers read system resources
 * and properties, partly by reflection, to decide bar presence and sizes.
 */
package com.bi.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 屏幕信息/尺寸转换工具类，一般要求在程序初始化时调用 init 方法，随后可通过本类的方法获取和屏幕相关信息
 * 当未执行init操作时，获取尺寸的话可能会出错。
 */
public class ScreenUtils {

    /**
     * Zero until init; every dp conversion multiplies by it, so before init dpToPx returns 0 for
     * any input.
     */
    public float density = 0;
    public DisplayMetrics displayMetrics;
    // 短边像素
    public int shortSidePixels = 0;
    // 长边像素
    public int longSidePixels = 0;
    // 窗口实际宽度
    public int windowWidthPixels = 0;
    // 窗口实际高度
    public int windowHeightPixels = 0;
    // 状态栏高度
    public int statusBarHeight = 0;
    //底部导航栏的高度
    public int navigationBarHeight = 0;
    //真实的屏宽
    public static int realWidthPixels = 0;
    //真实的屏高
    public static int realHeightPixels = 0;

    /**
     * Created lazily on the first getInstance call.
     */
    public static ScreenUtils instance = null;

    public static ScreenUtils getInstance() {
        if (null == instance) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    /**
     * Prefers the Activity's own WindowManager; other contexts use the WINDOW_SERVICE system
     * service, and null is returned when no WindowManager is obtained.
     */
    public static Display getDisplay(Context context) {
        Display display;
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (wm != null) {
            display = wm.getDefaultDisplay();
        } else {
            display = null;
        }
        return display;
    }

    //获取底部虚拟按键的高度
    public static int getNavigationBarHeight(Activity activity) {
        if(!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        // Looks up the framework dimen by name; reached only when hasNavigationBar reports a bar.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    //屏幕实际宽度
    public static int loadRealWidth(Context context) {
        // Once a positive width is stored in the static field, later calls return it without
        // querying the display.
        if(realWidthPixels > 0) {
            return realWidthPixels;
        } else {
            Display display = getDisplay(context);
            if (display != null) {
                Point point = new Point();
                display.getRealSize(point);
                realWidthPixels = point.x;
            }
            if(realWidthPixels <= 0) {
                // Used when the display is missing or reports zero; getWindowWidth in turn falls
                // back to the short side or system metrics.
                realWidthPixels = ScreenUtils.getInstance().getWindowWidth();
            }
            return realWidthPixels;
        }
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Starts from the framework bool config_showNavigationBar, which counts as false when the
        // resource is absent (id 0).
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = id > 0 && resources.getBoolean(id);
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The qemu.hw.mainkeys system property, read by reflection, overrides the resource:
            // "1" means no bar, "0" forces one, any other value keeps the resource result, as does
            // a reflection failure.
            if("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            // Lets content draw under the status bar, then makes the bar transparent; below
            // Lollipop nothing changes.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Hides the status bar for this activity's window (full-screen pages such as the effect web page).
     */
    public static void setFullScreenFlag(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 校验参数合法性，调试包中不合法时抛出异常，否则记录错误日志
     *
     * @param tag 错误信息
     * @param expression 需要成立的条件
     */
    public final void checkState(boolean expression, String tag) {
        if (!expression) {
            // Debug builds fail fast; release builds only log, and the caller carries on with the
            // value that failed the check.
            if (BasicConfig.getInstance().isDebuggable()) {
                throw new IllegalStateException(tag);
            } else {
                MLog.error("ScreenUtils", tag);
            }
        }
    }


    /**
     * 通过dp值获得px尺寸
     */
    public int dpToPx(float pxValue) {
        // Rounds half up for positive values: density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, cast
        // to 28; for negatives the cast truncates toward zero, so -10 dp gives -27.
        return (int) (density * pxValue + 0.5f);
    }

    public int intDpToPx(int pxValue) {
        return (int) (density * pxValue + 0.5f);
    }

    public float getDensity() {

        return density;
    }

    public int getNavBarHeight() {
        return navigationBarHeight;
    }

    public int getRealHeight() {
        return realHeightPixels;
    }

    public int getRealWidth() {
        return realWidthPixels;
    }

    /**
     * With weigh 0.5 and a 1080 px short side the result is 540; before init the short side is 0,
     * so the result is 0.
     */
    public int percentOfShortSide(float weigh) {
        return (int) (weigh * getShortSide());
    }

    /**
     * 返回数值小的屏幕尺寸
     */
    public int getShortSide() {

        return shortSidePixels;
    }

    /**
     * 获取Activity的DecorView测量高度
     */
    public final int getDecorHeight(Activity activity) {
        // Measured height stays 0 until the decor view has been measured, so init called too early
        // stores 0 here.
        return activity.getWindow().getDecorView().getMeasuredHeight();
    }


    /**
     * 获取窗口高度，未初始化时依次使用长边像素和系统DisplayMetrics的高度
     */
    public int getWindowHeight() {
        int height = windowHeightPixels;
        // Zero means no decor height was stored; the long side is tried next, then the app's
        // DisplayMetrics.
        if (height == 0) {
            height = longSidePixels;
            if (height == 0) {
                height = BasicConfig.getInstance().getAppContext().getResources().getDisplayMetrics().heightPixels;
            }
            // Checked only on the fallback path; in a debug build a zero height here throws
            // IllegalStateException.
            checkState(height > 0, "Window Height must > 0, may be init first! ");
        }
        return height;
    }

    /**
     * 获取屏幕Decor的实际width（Activity类的getWindow().getDecorView()方法获取）
     */
    public final int getDecorWidth(Activity activity) {
        return activity.getWindow().getDecorView().getMeasuredWidth();
    }

    /**
     * 获取窗口宽度，未初始化时依次使用短边像素和系统DisplayMetrics的宽度
     */
    public int getWindowWidth() {
        int width = windowWidthPixels;
        // Same fallback order as getWindowHeight, using the short side and the metrics width.
        if (width == 0) {
            width = shortSidePixels;
            if (width == 0) {
                width = BasicConfig.getInstance().getAppContext().getResources().getDisplayMetrics().widthPixels;
            }
            checkState(width > 0, "Window Width must > 0, may be init first! ");
        }
        return width;
    }

    /**
     * 获取状态栏高度，activity为null时返回0
     */
    public final int getStatusBarHeight(Activity activity) {
        if(activity == null) {
            return 0;
        }
        int statusBarHeight = 0;
        try {
            // First reads the status_bar_height id from the internal R.dimen class by reflection,
            // then converts it to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            Field field = c.getField("status_bar_height");
            int num = Integer.parseInt(field.get(object).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(num);
        } catch (Exception e) {
            // If reflection fails, the top of the visible display frame is used, which is 0 while
            // the window is not laid out.
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        //如果上面2种方式不能获取数值，则使用下面方式
        if ( statusBarHeight == 0 ) {
            try {
                // Public framework resource lookup; an id of 0 means absent and leaves the height
                // at 0.
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 在Activity OnCreate之后调用，可以进行一些关于窗口计算
     *
     * @param activity
     */
    public void init(Activity activity) {
        // A null activity leaves every field unchanged.
        if (activity == null) {
            return;
        }
        displayMetrics = activity.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // Taking min and max makes both sides independent of orientation: 1080x2340 and 2340x1080
        // both give 1080 and 2340.
        shortSidePixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        longSidePixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // These stay 0 unless the decor view has been measured, which is why getWindowWidth and
        // getWindowHeight test for 0.
        windowWidthPixels = getDecorWidth(activity);
        windowHeightPixels = getDecorHeight(activity);
        statusBarHeight = getStatusBarHeight(activity);
        navigationBarHeight = getNavigationBarHeight(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        // Overwrites the static real-size values that loadRealWidth also caches.
        display.getRealSize(outPoint);
        realWidthPixels = outPoint.x;
        realHeightPixels = outPoint.y;
        MLog.info("ScreenUtils", "init mHeightPixels:" + longSidePixels + "，mStatusBarHeight" + statusBarHeight + "，mWindowHeightPixels" + windowHeightPixels + "，mNavigationBarHeight=" + navigationBarHeight+"，sRealHeightPixels+" + realHeightPixels);
    }

    public boolean isNavigationBarHidden(Context context) {
        boolean isHidden = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A stored value of 0 counts as hidden; when the setting is absent getInt throws
                // SettingNotFoundException, which is caught and leaves false.
                int hideBarEnabled = Settings.Global.getInt(context.getContentResolver(),"navigationbar_hide_bar_enabled");
                isHidden = hideBarEnabled == 0;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return isHidden;
    }

    public boolean isSamsung() {
        final String brand = Build.BRAND;
        if (brand != null) {
            // Exact, case-sensitive match on Build.BRAND.
            if ("samsung".equals(brand)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Derives the result from the real height: on samsung, real height minus nav bar height when
     * isNavigationBarHidden is true, else the real height; on model ALP-AL00 the real height;
     * otherwise real height minus nav bar height, so 2340 and 126 give 2214. It reads through the
     * shared instance rather than this, and before init both values are 0, giving 0.
     */
    public int adjustRealWidth(Context context) {
        int adjustRealWidth = 0;
        if(getInstance().isSamsung()) {
            if(getInstance().isNavigationBarHidden(context)) {
                adjustRealWidth = getInstance().getRealHeight() - getInstance().getNavBarHeight();
            } else {
                adjustRealWidth = getInstance().getRealHeight();
            }
        } else {
            final String model = Build.MODEL;
            if(model != null && model.equals("ALP-AL00")) {
                adjustRealWidth = getInstance().getRealHeight();
            } else {
                MLog.info("ScreenUtils","brand = " + model);
                adjustRealWidth = getInstance().getRealHeight() - getInstance().getNavBarHeight() ;
            }
        }
        return adjustRealWidth;
    }
}
