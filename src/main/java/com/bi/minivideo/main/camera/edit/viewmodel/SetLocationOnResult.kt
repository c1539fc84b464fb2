/*
 * Location callback that stores the latitudeE6 and longitudeE6 values from LocationHelper on the
 * given LocalVideo as decimal strings, replacing its earlier location fields.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.location.Location
import com.bi.basesdk.location.LocationHelper
import com.bi.minivideo.opt.LocalVideo

private class SetLocationOnResult(private val curLocalVideo: LocalVideo) : (Location) -> Unit
{
    override fun invoke(location: Location)
    {
        curLocalVideo.locationLatitude = LocationHelper.run { location.latitudeE6() }.toString()
        curLocalVideo.locationLongitude = LocationHelper.run { location.longitudeE6() }.toString()
    }
}
