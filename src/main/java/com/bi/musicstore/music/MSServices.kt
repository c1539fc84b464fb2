/*
 * Holds the music store's service factory and the services built from it, plus helpers that
 * resolve the plug-in theme. setFactory must run first. Each service is created lazily on first
 * access by calling the factory. The factory getter throws if no factory was set; the lazy block
 * catches, logs and turns that into a null service, and that null stays cached for the process.
 * All theme helpers go through getThemeRes, which uses the theme service's style or the bundled
 * MusicStoreTheme.
 */
package com.bi.musicstore.music

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import app.log.Logger
import tv.athena.util.RuntimeInfo

/**
 *@description: 服务管理类
 *
 */
object MSServices {
    private const val TAG = "MSServices"

    //service
    private var factory: IMsServicesFactory? = null
        get() {
            if (field == null) {
                throw Exception("factory is null, Please call MusicStoreAPI.setServiceFactory() first.")
            }
            return field
        }

    //其他
    var launchOption: MSLaunchOption? = null

    //service
    val themeService: IThemeService? by lazy {
        try {
            factory!!.createThemeSrv()
        } catch (t: Throwable) {
            Logger.d(TAG, "create themeService error.", t)
            null
        }
    }

    val musicService: IMusicService? by lazy {
        try {
            factory!!.createMusicSrv()
        } catch (t: Throwable) {
            Logger.d(TAG, "create musicService error.", t)
            null
        }
    }

    val bizService: IBizService? by lazy {
        try {
            factory!!.createBizSrv()
        } catch (t: Throwable) {
            Logger.d(TAG, "create bizService error.", t)
            null
        }
    }

    val adService: IAdService? by lazy {
        try {
            factory!!.createAdSrv()
        } catch (t: Throwable) {
            Logger.d(TAG, "create adService error.", t)
            null
        }
    }

    val interstitialAdService: MusicInterstitialAdService? by lazy {
        try {
            factory!!.createInterstitialAdSrv()
        } catch (t: Throwable) {
            Logger.d(TAG, "create MusicInterstitialAdService error.", t)
            null
        }
    }

    /**
     * Resolves a drawable attribute against the current theme style. A resource id of 0 means the
     * attribute is unset, so null is returned. The typed array is recycled in finally, even on the
     * early return.
     */
    fun getThemeDrawable(@AttrRes attrDrawable: Int): Drawable? {
        val themeRes = getThemeRes()
        val wrapper = ContextThemeWrapper(RuntimeInfo.getAppContext(), themeRes)
        val array = wrapper.obtainStyledAttributes(themeRes, intArrayOf(attrDrawable))
        try {
            val resourceId = array.getResourceId(0, 0)
            if (resourceId != 0) {
                return ResourcesCompat.getDrawable(wrapper.resources, resourceId, wrapper.theme)
            }
        } finally {
            array.recycle()
        }
        return null
    }

    /**
     * 从插件提供theme的LayoutInflater
     */
    fun getThemeLayoutInflater(baseContext: Context?): LayoutInflater {
        val context = ContextThemeWrapper(baseContext ?: RuntimeInfo.getAppContext(), getThemeRes())
        return LayoutInflater.from(context)
    }

    /**
     * Clones the fragment's own inflater with a themed context, so inflation keeps that inflater's
     * setup while the theme is swapped.
     */
    fun getThemeLayoutInflater4Fragment(fragment: Fragment): LayoutInflater {
        val context = ContextThemeWrapper(
            fragment.context, getThemeRes()
        )
        return fragment.layoutInflater.cloneInContext(context)
    }

    /**
     * 插件方设置的 theme res
     */
    fun getThemeRes(): Int {
        // A null service, a null result and a returned 0 all end in MusicStoreTheme. For example,
        // a service returning 0 passes the elvis operator but is caught by the check below.
        val themeRes: Int = themeService?.getThemeRes() ?: R.style.MusicStoreTheme
        //兜底
        return if ((themeRes != 0)) themeRes else R.style.MusicStoreTheme
    }

    /**
     * Reads the boolean attribute from the current theme style and defaults to true when the theme
     * does not define it.
     */
    fun isLightTheme(context: Context): Boolean {
        val wrapper = ContextThemeWrapper(context, getThemeRes())
        val array = wrapper.obtainStyledAttributes(
            getThemeRes(), intArrayOf(
                R.attr.music_store_is_light_theme
            )
        )
        try {
            return array.getBoolean(0, true)
        } finally {
            array.recycle()
        }
    }

    /**
     * Instantiates the class through its no-arg constructor. A null class sets the factory to
     * null. A failing constructor only logs and leaves the previous factory in place. Services
     * already created are not rebuilt.
     */
    fun setFactory(factoryClass: Class<out IMsServicesFactory?>?) {
        try {
            MSServices.factory = factoryClass?.newInstance()
        } catch (e: Exception) {
            Logger.d(TAG, "setFactory failed.", e)
        }
    }


}
