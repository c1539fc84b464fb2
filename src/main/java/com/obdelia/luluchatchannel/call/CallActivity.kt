/*
 * Shows an incoming-call style screen for one video resource: it loops a ringtone while in the
 * foreground, loads the cover image and offers hang-up and answer buttons. Callers launch it
 * through start, which packs the cover URL, resource id and package name into extras and scales
 * the screen up from the tapped view. Hang-up closes the screen, and answer opens the Play Store
 * page for the package. Both buttons report the choice together with the resource id.
 */
package com.obdelia.luluchatchannel.call

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.obdelia.luluchatchannel.R
import com.obdelia.luluchatchannel.videolist.VideoListViewModel
import app.channel2.ChannelConfigProvider
import java.net.URLEncoder
import kotlinx.android.synthetic.main.ch_call_activity.*

class CallActivity : AppCompatActivity() {

    private var player: MediaPlayer? = null

    companion object {
        /**
         * Opens the screen for a result with reqCode, so the calling activity gets
         * onActivityResult once this one finishes; the extra keys set here are the ones onCreate
         * and openMarket read back.
         */
        fun start(
            activity: Activity,
            url: String,
            resId: Long,
            pkgName: String,
            view: View,
            reqCode: Int
        ) {
            val intent = Intent(activity, CallActivity::class.java).apply {
                putExtra("cover_url", url)
                putExtra("res_id", resId)
                putExtra("apk_name", pkgName)
            }
            // The new screen grows from a rectangle inside view, one pixel in from its left edge
            // and the size of the view, up to full screen.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(
                view,
                1,
                0,
                view.width,
                view.height
            )

            ActivityCompat.startActivityForResult(activity, intent, reqCode, options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ch_call_activity)
        // Calling finish does not stop the listener, so the report below still runs; key2 "0"
        // marks a hang-up and "1" an answer, and a missing res_id is reported as "0".
        handUpBtn.setOnClickListener {
            // On Lollipop and later the exit plays the transition in reverse; older versions
            // simply finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.finishAfterTransition(this)
            } else {
                finish()
            }
            ChannelConfigProvider.getStatistic()?.report(
                "50001",
                "0002",
                hashMapOf("key1" to intent.getLongExtra("res_id", 0L).toString(), "key2" to "0")
            )
        }
        answerBtn.setOnClickListener {
            openMarket()
            ChannelConfigProvider.getStatistic()?.report(
                "50001",
                "0002",
                hashMapOf("key1" to intent.getLongExtra("res_id", 0L).toString(), "key2" to "1")
            )
            // 跳转Google Market
        }
        // 加载封面
        Glide.with(this).load(intent.getStringExtra("cover_url") ?: "").into(coverIv)

        // MediaPlayer.create can return null, hence the nullable player and the ?. on every later
        // use; looping keeps the ringtone going until it is paused or released.
        player = MediaPlayer.create(this, R.raw.call_music).apply { isLooping = true }
    }

    // Back closes the screen the same way as hang-up but sends no report.
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.finishAfterTransition(this)
        } else {
            finish()
        }
    }

    private fun openMarket() {
        try {
            // A missing or empty apk_name falls back to a fixed package name.
            val apkPkgName = if (TextUtils.isEmpty(intent.getStringExtra("apk_name"))) {
                "com.gokoo.luluchat"
            } else {
                intent.getStringExtra("apk_name")
            }
            // The referrer is URL-encoded once, so agent "abc" gives from%3Dabc; a null channel
            // option or agent yields from=null.
            val url =
                "https://play.google.com/store/apps/details?id=$apkPkgName&referrer=" + URLEncoder.encode(
                    "from=" + ChannelConfigProvider.getChannelOption()?.agent,
                    "utf-8"
                )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                // Because the intent is bound to the Play Store app, startActivity throws when
                // that app is absent, and the catch then skips finish, so the call screen stays
                // open.
                setPackage("com.android.vending")
            }
            startActivity(intent)
            finish()
        } catch (e: Exception) {

        }
        // Runs whether or not the store opened.
        VideoListViewModel.init(application)

    }

    override fun onResume() {
        super.onResume()
        // The ringtone follows visibility: it starts on resume and pauses on pause, and onDestroy
        // releases the player.
        player?.start()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }
}
