/*
 * A serializable snapshot of recording progress, passed through intents and saved state.
 * replaceIndex defaults to IDLE_INDEX, which is -1.
 */
package com.yy.bi.videoeditor.record

import java.io.Serializable

class EffectRecordData : Serializable {

    var index: Int = 0

    var videoList: ArrayList<String>? = null
    var shadowList: ArrayList<String>? = null
    var durationList: FloatArray? = null
    var firstFrameList: ArrayList<String>? = null

    /**
     * Stored as an int and turned back into a value with RecordState.fromInt.
     */
    var state: Int = 0

    var replaceIndex: Int = IDLE_INDEX

    companion object{
        const val IDLE_INDEX = -1
    }
}
