/*
 * Recording states; fromInt maps 1 and 2 back, and any other number yields NONE.
 */
package com.yy.bi.videoeditor.record

enum class RecordState {
    NONE, RECORDING, FINISH;

    companion object {
        fun fromInt(index: Int): RecordState {
            return when (index) {
                1 -> RECORDING
                2 -> FINISH
                else -> NONE
            }
        }
    }
}
