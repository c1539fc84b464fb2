/*
 * Axis provider that answers every lookup of IMusicStoreService with a newly built
 * MusicStoreServiceImpl.
 */
package com.bi.musicstorewrapper

import tv.athena.core.axis.AxisProvider

class `IMusicStoreService$$AxisBinder` : AxisProvider<IMusicStoreService> {

    override fun buildAxisPoint(serviceClazz: Class<IMusicStoreService>): IMusicStoreService {
       return MusicStoreServiceImpl()
    }
}
