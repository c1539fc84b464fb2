/*
 * Implements FestivalService. It hands list work to FestivalManager and calendar work to
 * ReminderScheduler, and keeps the reminder on/off setting in SharedPrefs.
 */
package com.ai.bfly.festival

import android.content.Context
import app.reminder.ReminderScheduler
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.log.GourdLog
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = FestivalService::class)
class FestivalServiceImpl : FestivalService {
    /**
     * 添加节日提醒
     */
    override fun addIndiaFestival(context: Context?) {
        GourdLog.info("IndiaFestivalService addIndiaFestival")
        // Fetches only when no list is cached; otherwise it re-merges and re-syncs the calendar.
        FestivalManager.refreshIfEmpty()
    }

    /**
     * 删除节日提醒
     */
    override fun removeIndiaFestival(context: Context?) {
        GourdLog.info("SettingService removeIndiaFestival")
        ReminderScheduler.deleteCalendarEvents(RuntimeContext.getContext())
    }

    override fun indiaFestivalReminderOpen(): Boolean {
        // Defaults to true, so reminders count as on until the setting is stored as false.
        return SharedPrefs.getBoolean(FESTIVAL_REMINDER, true)
    }

    override fun setIndiaFestivalReminderOpen(flag: Boolean) {
        SharedPrefs.putBoolean(FESTIVAL_REMINDER, flag)
    }

    override fun checkCalendarAccount(context: Context?): Int {
        return ReminderScheduler.checkCalendarAccount(context)
    }

    override fun getIndiaFestival(): List<Festival>? {
        // Returns a copy, so callers cannot change FestivalManager's list through it; null when
        // nothing has been loaded.
        return FestivalManager.festivalList?.toMutableList()
    }

    private companion object {
        private const val FESTIVAL_REMINDER = "festival_reminder"
    }
}
