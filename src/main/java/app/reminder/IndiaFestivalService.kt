/*
 * Registers as the CalendarService implementation. Adding festivals logs the call and asks
 * FestivalManager to refresh only if it is empty. Action paths are tagged or checked through an
 * action_tag query parameter whose value is festival. The calendar reminder screen can also be
 * launched.
 */
package app.reminder

import android.content.Context
import android.net.Uri
import com.ai.bfly.calendar.CalendarService
import com.ai.bfly.calendar.custom.CalendarReminderActivity
import com.ai.bfly.festival.FestivalManager
import com.dralavo.log.GourdLog
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = CalendarService::class)
class IndiaFestivalService : CalendarService {
    override fun addIndiaFestival(context: Context) {
        GourdLog.info("IndiaFestivalService addIndiaFestival")
        FestivalManager.refreshIfEmpty()
    }

    /**
     * Appends the tag only when it is absent, so repeated calls add it once; a path such as
     * "x?id=1" becomes "x?id=1&action_tag=festival".
     */
    override fun appendIndiaFestivalReminderTag(originActionPath: String): String {
        return if (!hasIndiaFestivalReminderTag(originActionPath)) {
            originActionPath + "&action_tag=festival"
        } else {
            originActionPath
        }
    }

    /**
     * Parses the path as a URI and compares the first action_tag value; a missing parameter gives
     * null, which never equals festival.
     */
    override fun hasIndiaFestivalReminderTag(actionPath: String): Boolean {
        val uri = Uri.parse(actionPath)
        val tag = uri.getQueryParameter("action_tag")
        GourdLog.info("action tag = $tag")
        return "festival" == tag
    }


    override fun startCalendarActivity(context: Context) {
        CalendarReminderActivity.start(context)
    }

    companion object
}
