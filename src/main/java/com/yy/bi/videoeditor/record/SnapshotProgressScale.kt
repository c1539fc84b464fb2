/*
 * Maps a Long to a Float scaled by 0.06; for example, 100 gives 6.0.
 */
package com.yy.bi.videoeditor.record

private object SnapshotProgressScale : Function1<Long, Float> {
    override fun invoke(it: Long): Float {
        return it * 0.06f
    }
}
