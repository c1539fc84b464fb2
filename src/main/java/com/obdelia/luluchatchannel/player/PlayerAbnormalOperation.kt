/*
 * Tracks, for one host activity and player, whether playback is in the background and which
 * resource ids began playing most recently. handleBeginPlay records ids and reports the background
 * flag, and handleOnResume clears that flag. A pause runnable shares the handler and retry counter
 * with the outer object, and uses isActivityValid before touching the player.
 */
package com.obdelia.luluchatchannel.player

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Handler
import android.util.Log
import com.yy.transvod.yyplayer.YYPlayerProtocol

class PlayerAbnormalOperation(mHost: Activity?, mPlayer: YYPlayerProtocol?) {
    val host: Activity? = mHost
    private var handler: Handler? = null
    private var isInBackground = false
    /**
     * Counts pause retries; DelayPauseRunnable resets it to 0 when it pauses or gives up.
     */
    private var tryTimes = 0
    /**
     * Holds the most recent resource ids in arrival order, oldest at index 0.
     */
    private var resIds = ArrayList<Long>(3)
    val player: YYPlayerProtocol? = mPlayer
    fun handleBeginPlay(resId: Long): Boolean {
        Log.i(
            "PlayerAbnormalOperation",
            "handleBeginPlay mIsInBackground:$isInBackground, resId:$resId"
        )
        // Trims before the duplicate check. With [1,2,3], beginning 4 gives [2,3,4], but beginning
        // 2 gives [2,3], because 1 is dropped and 2 is already present.
        if (resIds.size >= 3) {
            resIds.removeAt(0)
        }
        if (!resIds.contains(resId)) {
            resIds.add(resId)
        }
        return isInBackground
    }

    fun handleOnResume(resId: Long) {
        Log.i("PlayerAbnormalOperation", "handleOnResume mIsInBackground:$isInBackground, resId:$resId")
        isInBackground = false
    }

    // Tries to pause the player, retrying up to two more times 100 ms apart while the host activity is valid.
    private class DelayPauseRunnable internal constructor(private val operation: PlayerAbnormalOperation) : Runnable {
        override fun run() {
            Log.i("PlayerAbnormalOperation", "delayPausePlayer try to call mPlayer.pausePlay(), try times:" + (operation.tryTimes + 1))
            // Clears any queued copy of this runnable so at most one retry is pending.
            operation.handler?.removeCallbacks(this)
            if (!isActivityValid(operation.host)) {
                Log.i("PlayerAbnormalOperation", "delayPausePlayer return because activity invalid")
                return
            }
            // A playing player is paused at once and the counter reset.
            if (operation.player != null && operation.player!!.isPlaying) {
                Log.i("PlayerAbnormalOperation", "delayPausePlayer call mPlayer.pausePlay()")
                operation.player!!.pausePlay()
                operation.tryTimes = 0
                return
            }
            // From tryTimes 0, two reposts bring it to 2 and the third run stops, so there are
            // three attempts at most.
            if (operation.tryTimes >= 2) {
                operation.tryTimes = 0
                return
            }
            operation.tryTimes++
            operation.handler?.postDelayed(this, 100)
        }

    }

    companion object {
        /**
         * Returns false for a null or finishing activity; below API 17 isDestroyed is unavailable,
         * so only the finishing state is checked there.
         */
        @SuppressLint("ObsoleteSdkInt")
        fun isActivityValid(activity: Activity?): Boolean {
            if (activity == null) {
                return false
            }
            return if (activity.isFinishing) {
                false
            } else Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed
        }
    }
}
