/*
 * Builds a new IndiaFestivalService each time Axis asks this binder for the CalendarService
 * implementation.
 */
package com.ai.bfly.calendar

import app.reminder.IndiaFestivalService

import tv.athena.core.axis.AxisProvider

class `CalendarService$$AxisBinder` : AxisProvider<CalendarService> {
    override fun buildAxisPoint(clazz: Class<CalendarService>): CalendarService {
        return IndiaFestivalService()
    }
}
