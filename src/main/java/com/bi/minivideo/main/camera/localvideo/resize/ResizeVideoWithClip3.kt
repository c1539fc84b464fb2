/*
 * Reports the incoming count as progress out of the list's size, for example 2 of 5.
 */
package com.bi.minivideo.main.camera.localvideo.resize

class ResizeVideoWithClip3(private val resizeVideoTask: ResizeVideoTask,private val listener:ResizeVideoTask.ResizeProgressListener?,private val list: List<String>) : (Int) -> Unit {
    override fun invoke(integer: Int) {
        listener?.onProgress(integer,list.size)
    }

}
