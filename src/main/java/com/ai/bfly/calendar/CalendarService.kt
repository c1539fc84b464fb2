/*
 * Declares the calendar operations other modules call; @Keep stops shrinking tools from removing
 * or renaming the interface.
 */
package com.ai.bfly.calendar

import android.content.Context

import androidx.annotation.Keep

@Keep
interface CalendarService {

    fun startCalendarActivity(context: Context)
    fun addIndiaFestival(context: Context)
    fun appendIndiaFestivalReminderTag(tag:String):String
    fun hasIndiaFestivalReminderTag(tag:String):Boolean
}
