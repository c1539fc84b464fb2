/*
 * Detects keyboard visibility by comparing the window's bottom inset with the navigation bar
 * height. observeKeyboard first measures the nav bar through hasNavBar and getNavBarHeight. On API
 * 20 and above it then installs a one-shot insets listener on the decor view, which updates
 * keyboardHidden and may notify the caller. Below API 20 it only sets keyboardHidden from a screen
 * size comparison. keyboardHidden is shared, mutable state that the most recent of these paths
 * overwrites.
 */
package com.ai.fly.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowInsets

/**
 * 软键盘监听和输入法工具
 */
object NavBarHelper {

    /**
     * The listener receives whether the keyboard is hidden and the measured bottom inset in
     * pixels.
     */
    interface OnKeyboardVisibilityListener {
        fun onKeyboardChanged(show: Boolean, nav: Int)
    }

    var keyboardHidden = false

    fun observeKeyboard(activity: Activity?, listener: NavBarHelper.OnKeyboardVisibilityListener?) {
        if (activity == null) {
            return
        }

        // The height is measured once here and captured by the listener, so later nav bar changes
        // are not seen.
        val navBarHeight = getNavBarHeight(activity)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                onApplyInsets(
                    navBarHeight,
                    listener,
                    activity,
                    v,
                    insets
                )
            }
        } else {
            // On the legacy path no listener is called; keyboardHidden is true when the real
            // display height differs from the usable height.
            keyboardHidden = hasNavBarLegacy(activity)
        }
    }

    fun hasNavBarLegacy(activity: Activity): Boolean {
        val display = activity.windowManager.defaultDisplay
        val screenSize = Point()
        val extraSize = Point()
        display.getSize(screenSize)
        display.getRealSize(extraSize)
        // The usable size excludes system decorations, so a different height means a bar such as
        // the navigation bar takes part of the screen.
        return extraSize.y != screenSize.y
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private fun onApplyInsets(
        navBarHeight: Int,
        listener: NavBarHelper.OnKeyboardVisibilityListener?,
        activity: Activity,
        v: View,
        windowInsets: WindowInsets
    ): WindowInsets {
        // Example with a 126 px nav bar: a bottom of 126 sets hidden to true and calls back with
        // (true, 126); a bottom of 0 gives (false, 0); a bottom of 800 sets hidden to false and
        // skips the callback.
        val bottom = windowInsets.systemWindowInsetBottom
        keyboardHidden = bottom == navBarHeight
        if (listener != null && bottom <= navBarHeight) {
            listener.onKeyboardChanged(keyboardHidden, bottom)
        }
        // The listener removes itself, so only the first insets dispatch after observeKeyboard is
        // handled.
        activity.window.decorView.setOnApplyWindowInsetsListener(null)
        // The insets are passed on to the view's own handling, so the decor view still applies
        // them as usual.
        return v.onApplyWindowInsets(windowInsets)
    }

    fun getNavBarHeight(activity: Activity): Int {
        var navBarHeight = 0
        if (hasNavBar(activity)) {
            val resources = activity.resources
            // The height is looked up only when a nav bar is reported; otherwise it stays 0, and a
            // bottom inset of 0 then reads as keyboard hidden.
            val resourceId =
                resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navBarHeight
    }

    @SuppressLint("PrivateApi")
    fun hasNavBar(context: Context): Boolean {
        val res = context.resources
        // The check starts from the framework's config_showNavigationBar flag; if that resource is
        // missing, hasNav stays false.
        val resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasNav = false
        if (resourceId > 0) {
            hasNav = res.getBoolean(resourceId)
        }
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val get = systemPropertiesClass.getMethod("get", String::class.java)
            // The property is read by reflection on SystemProperties, and because get is static
            // the receiver argument is ignored. A value of "1" forces no nav bar, "0" forces one,
            // and any other value keeps the resource result.
            val navBarOverride =
                get.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                hasNav = false
            } else if ("0" == navBarOverride) {
                hasNav = true
            }
        } catch (e: Exception) {
            // A reflection failure is only logged and leaves the resource-based answer in place.
            e.printStackTrace()
        }

        return hasNav
    }
}
