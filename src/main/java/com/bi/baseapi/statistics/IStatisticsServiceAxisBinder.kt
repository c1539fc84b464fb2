/*
 * Supplies MusicStatisticsServiceImpl as the IStatisticsService implementation, building a new
 * instance on every buildAxisPoint call.
 */
package com.bi.baseapi.statistics

import app.music.stats.MusicStatisticsServiceImpl
import tv.athena.core.axis.AxisProvider

class `IStatisticsService$$AxisBinder` : AxisProvider<IStatisticsService> {
    override fun buildAxisPoint(clazz: Class<IStatisticsService>): IStatisticsService {
        return MusicStatisticsServiceImpl()
    }
}
