/*
 * Holds the two native Venus2 handles, with 0 meaning none held. Each release destroys a nonzero
 * handle and zeroes it, so a repeated release does nothing.
 */
package com.dralavo.venus

import com.venus.Venus2

object VenusNativeResources {

    @JvmField
    var segmentHandle: Int = 0
    @JvmField
    var faceHandle: Int = 0

    fun releaseAll() {
        releaseFace()
        releaseSegment()
    }

    fun releaseFace() {
        if (faceHandle != 0) {
            Venus2.destroyFace(faceHandle)
            faceHandle = 0
        }
    }

    fun releaseSegment() {
        if (segmentHandle != 0) {
            Venus2.destroySegment(segmentHandle)
            segmentHandle = 0
        }
    }
}
