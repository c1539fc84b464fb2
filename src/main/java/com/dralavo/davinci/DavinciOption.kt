package com.dralavo.davinci

import android.content.Intent
import app.editor.api.DavinciApi
import java.io.Serializable

/**
 * Passed to DavinciLauncher.launch, which throws unless segmentClass and imagePicker are set.
 * isDebug is read only once, when RetrofitClient is first used, so changing it later has no
 * effect.
 */
class DavinciOption : Serializable {

    /**
     * default is [DefaultDialogFactory]
     */
    var dialogFactory: Class<out DialogFactory> = DefaultDialogFactory::class.java

    /**
     * default is [RetrofitDavinciService]
     */
    var davinciService: Class<out DavinciApi> = RetrofitDavinciService::class.java

    /**
     * override default activity theme style
     */
    var activityThemeStyle: Int = R.style.DeAppTheme_FullScreen

    /**
     * specify cache dir
     */
    var cacheDir: String? = null


    /**
     * background removal class<br />
     * you need implement yourself
     */
    var segmentClass: Class<out BitmapFilter>? = null

    /**
     * image picker class
     */
    var imagePicker: Class<out FragmentRouter>? = null

    /**
     * logcat,event implementation not provide
     */
    var statisticClass: Class<out EventTracker>? = null

    /**
     * logger component
     */
    var davinciLog: Class<out DavinciLog> = LogcatLogger::class.java

    /**
     * ad component
     */
    var davinciAd: Class<out DavinciAd>? = null


    /**
     * if true,add app watermark at save picture,default false;
     */
    var useWatermark: Boolean = false

    /**
     * watermark picture url
     */
    var watermarkUri: String? = null

    var finishActivityWhenCompleted: Boolean = false

    /**
     * swich host for debug
     */
    var isDebug: Boolean = false

    var intent: Intent? = null
}
