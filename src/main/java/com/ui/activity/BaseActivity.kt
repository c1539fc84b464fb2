/*
 * Base activity whose onCreate sets the content view, configures status and navigation bars
 * through ImmersionBar from feature bits, then calls init() and the subclass hooks. If init()
 * returns false the activity finishes without running initView, initListener or initData.
 * requestActivityFeature supplies the bits and checkFeature fills in defaults; bit 0x80 selects
 * dark status bar font and bit 0x20 turns on fitsSystemWindows. The ImmersionBar instance lives
 * for the activity's life and is destroyed in onDestroy.
 */
package com.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.dralavo.commonutil.rom.SamsungRomDetector
import com.gyf.barlibrary.ImmersionBar
import com.gyf.barlibrary.OnKeyboardListener
import com.ui.component4.R
import startup.ActivityHolder

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Holds the bits after checkFeature has run in onCreate.
     */
    protected var features: Int = 0
    /**
     * Stays null until initFeature runs in onCreate.
     */
    protected var immersionBar: ImmersionBar? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 提供一个Layout View创建界面显示
     */
    protected open fun getLayoutView(): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentLayout()
        initFeature()
        if (init()) {
            initView(savedInstanceState)
            initListener()
            initData(savedInstanceState)
        } else {
            finish()
        }
    }

    protected open fun init(): Boolean {
        return true
    }

    /**
     * 首先使用LayoutId创建ContentView，获取不到再去拿getLayoutView
     */
    private fun initContentLayout() {
        val layoutId = getLayoutId()
        // With layoutId 0 and no layout view, no content view is set.
        if (layoutId > 0 || getLayoutView() != null) {
            if (layoutId > 0) {
                setContentView(layoutId)
            } else {
                setContentView(getLayoutView())
            }
        }
    }

    @CallSuper
    protected open fun initImmersionBar(immersionBar: ImmersionBar) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    open fun initData(savedInstanceState: Bundle?) {}

    override fun onDestroy() {
        super.onDestroy()
        if(immersionBar != null) {
            immersionBar!!.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 设置Activity特性，子类自行根据业务逻辑决定
     */
    protected open fun requestActivityFeature(): Int {
        // 默认开启 0x20 与 0x80 两个特性位
        return 0x20 or 0x80
    }

    /**
     * 检查特性，处理不正常的情况，决定Activity实际存在的特性
     */
    protected fun checkFeature(features: Int): Int {
        var features = features
        // 0x20 与 0x40 都没有时，使用 0x20
        if (features and (0x20 or 0x40) == 0) {
            features = features or 0x20
        }

        // 0x80 与 0x100 都没有时，使用 0x80
        if (features and (0x80 or 0x100) == 0) {
            features = features or 0x80
        }
        return features
    }

    private fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {}

    private fun initFeature() {
        features = requestActivityFeature()
        features = checkFeature(features) // features可能会被修改

        // With the default 0xA0 this is true, so the status bar gets dark font.
        val statusBarDarkFont = features and 0x80 != 0
        immersionBar = ImmersionBar.with(this)

        // On Android 6.0 and above, non-Samsung devices get a transparent status bar; others get a
        // half-transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SamsungRomDetector.isSamsung()) {
            immersionBar!!.transparentStatusBar()
        } else {
            immersionBar!!.statusBarColor(R.color.ui_color_status_bar_half_transparent)
        }

        immersionBar!!.statusBarDarkFont(statusBarDarkFont)

        val fullscreen = features and 0x20 != 0
        immersionBar!!.fitsSystemWindows(fullscreen)
        // The navigation bar color follows the same dark-font bit.
        immersionBar!!.navigationBarColor(if (statusBarDarkFont) R.color.ui_color_666 else R.color.ui_color_fff)
        immersionBar!!.setOnKeyboardListener(object : OnKeyboardListener {
            override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                this@BaseActivity.onKeyboardChange(isPopup, keyboardHeight)
            }
        })

        // Subclass settings go in after the defaults and before the final init() call, so they can
        // override them.
        initImmersionBar(immersionBar!!)
        immersionBar!!.init()

        // Launch initial work
        val startup = ActivityHolder.instance.listener
        // The listener is null-checked and started on every BaseActivity creation, not just the
        // first.
        if (startup != null) {
            startup.start()
        }
    }

    companion object
}
