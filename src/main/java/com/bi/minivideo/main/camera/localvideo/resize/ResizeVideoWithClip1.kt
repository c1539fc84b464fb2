/*
 * Maps each source video path to its resize Observable. It takes the next output path from the
 * task, records it in outputList, and picks the clip info at the counter's current value.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo
import io.reactivex.ObservableSource
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class ResizeVideoWithClip1(private val resizeVideoTask: ResizeVideoTask,private val index: Ref.IntRef,
                      private val outputList: ArrayList<String>
    ,private val clipList: List<MultiClipVideoInfo>?,private val atomicInteger: AtomicInteger) : (String) -> ObservableSource<out String> {
    override fun invoke(it: String): ObservableSource<out String> {
        // Post-increment, so successive calls use scalePathOf(0), (1) and so on. getOrNull below
        // gives null when clipList is null or too short.
        val resizePath = resizeVideoTask.scalePathOf(index.element++)
        outputList.add(resizePath)
       return resizeVideoTask.createObservableFor(
            it, resizePath,
           clipList?.getOrNull(atomicInteger.get()), resizeVideoTask.getDuration()
        )
    }

}
