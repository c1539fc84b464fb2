/*
 * Schedules a repeating alarm that broadcasts the config refresh action, and reschedules it when
 * the refresh_interval_time key changes. start acts once per instance: one second later, a
 * background task sets the alarm and registers the key listener.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.key.KeyChangeListener
import app.log.Logger
import kotlinx.coroutines.CoroutineScope
import tv.athena.config.manager.AppConfig
import tv.athena.util.RuntimeInfo
import java.util.concurrent.TimeUnit
import tv.athena.util.taskexecutor.CoroutinesTask

class RefreshConfigTimer {

    /**
     * A fixed request code makes every scheduling resolve to the same PendingIntent, so cancel
     * replaces the earlier alarm instead of adding another.
     */
    private val requestCode = 11112222

    @SuppressLint("CheckResult")
    private fun initAsync() {
        CoroutinesTask<Unit>({
            scheduleAlarm()
            registerKeyListener()
        }).executeWithDelay(1000)
    }

    var started: Boolean = false

    fun start() {
        if (!started) {
            started = true
            initAsync()
        }
    }

    fun registerKeyListener() {
        Logger.info("AppConfig", "register Key %s Changed Event! ", "refresh_interval_time");
        AppConfig.addListener("refresh_interval_time", object : KeyChangeListener {
            override fun keyChanged(valuse: String) {
                Logger.info("AppConfig", "Key %s Changed! ", "refresh_interval_time");
                scheduleAlarm()
            }
        })
    }
    private fun setRepeatingAlarm(context: Context) {
        Logger.i("AppConfig", "set repeating refresh config Alarm  ");
        val intent = Intent("action.com.duowan.config.refresh")
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // The default of 6 hours is 21600 seconds, so unless the key holds another value the alarm
        // repeats every 21,600,000 ms.
        val default = TimeUnit.HOURS.toSeconds(6L)

        // configured interval is in seconds
        val intervalMillis = AppConfig.getLong(
            "refresh_interval_time",
            default
        ) * 1000

        // Cancelling first lets a changed interval take effect; the first broadcast fires at once.
        alarmManager.cancel(pendingIntent)
        alarmManager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis(), intervalMillis, pendingIntent
        )
    }
    private fun scheduleAlarm() {
        // Without an application context, nothing is scheduled.
        RuntimeInfo.getAppContext()?.let {
            setRepeatingAlarm(it)
        }

    }
}
