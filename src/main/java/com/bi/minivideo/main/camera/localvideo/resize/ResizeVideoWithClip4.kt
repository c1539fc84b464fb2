package com.bi.minivideo.main.camera.localvideo.resize

/**
 * Only the throwable's message, which may be null, reaches the listener. Without a listener the
 * error is dropped.
 */
class ResizeVideoWithClip4(private val resizeVideoTask: ResizeVideoTask,private val listener:ResizeVideoTask.ResizeProgressListener?) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        listener?.onError(e.message)
    }

}
