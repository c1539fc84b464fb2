package com.bi.musicstorewrapper

import music.upload.UploadedMusicService
import tv.athena.core.axis.AxisProvider

/**
 * Axis provider that builds a new UploadedMusicService on each call.
 */
class `IUploadedMusicService$$AxisBinder` : AxisProvider<IUploadedMusicService> {

    override fun buildAxisPoint(serviceClazz: Class<IUploadedMusicService>): IUploadedMusicService {
       // A new instance is returned on each call, so no state is shared between lookups.
       return UploadedMusicService()
    }
}
