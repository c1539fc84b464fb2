/*
 * Base activity for the music store screens. It applies the theme from MSServices before the
 * window is built, and stops the shared MSAudioPlayer whenever any subclass is destroyed.
 * Subclasses call returnResult to hand a chosen MusicItem back to whoever started them for a
 * result.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.player.MSAudioPlayer
import com.gyf.barlibrary.ImmersionBar

open class MSBaseActivity : AppCompatActivity() {

    private var immersionBar: ImmersionBar? = null

    private fun initStatusBar() {
        immersionBar = ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            fitsSystemWindows(true)
            flymeOSStatusBarFontColor(R.color.music_store_color_666)
            statusBarColor(R.color.music_store_white)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusBarColor(R.color.music_store_status_bar_half_transparent)
            }
        }
        immersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and theme must be set before super.onCreate; after the window decor
        // exists, requestWindowFeature throws and the theme would not apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setTheme(MSServices.getThemeRes())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        MSAudioPlayer.stop()
    }

    /**
     * Finishes with RESULT_OK. A negative start time or duration leaves that extra out, so the
     * caller falls back to its own default for it.
     */
    fun returnResult(music: MusicItem, musicStartTime: Int, musicRecordDuration: Int) {
        val data = Intent()
        data.putExtra("music_info", music)
        if (musicStartTime >= 0) {
            data.putExtra("music_start_time", musicStartTime)
        }
        if (musicRecordDuration >= 0) {
            data.putExtra("music_record_duration", musicRecordDuration)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

}
