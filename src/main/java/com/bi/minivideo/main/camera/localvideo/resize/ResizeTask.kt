/*
 * Once both the image and the video resize flags are set, hands each ResizeMediaInfo its output
 * path and reports the list on the main thread. Every field is lateinit, so each one must be
 * assigned before checkResizeFinsh runs, or reading it throws.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ResizeTask {


    lateinit var videoTask: ResizeVideoTask
    lateinit var imageTask: ResizeExecutor
    lateinit var resizeInfoList: ArrayList<ResizeMediaInfo>
    lateinit var videoResizePaths: ArrayList<String>
    lateinit var imageResizePaths: ArrayList<String>
    lateinit var finishedCount: java.util.concurrent.atomic.AtomicInteger

    lateinit var videoFinished: AtomicBoolean
    lateinit var imageFinished: AtomicBoolean

    /**
     * Does nothing until both flags are true, so it can be called after each side ends and only
     * the last call does the work.
     */
    private fun checkResizeFinsh(listener: ResizeListener?) {
        if (imageFinished.get() && videoFinished.get()) {
            Observable.just(resizeInfoList)
                .map {
                    //assign resize path
                    var imageIndex = 0
                    var videoIndex = 0
                    // The paths are taken in order, per type: for infos [image, video, image], the
                    // images get imageResizePaths[0] and [1] and the video gets
                    // videoResizePaths[0]. Too few paths throws IndexOutOfBounds, which goes to
                    // onError. Other media types get no path.
                    for (i in it) {
                        // media type 1 is an image, 2 a video
                        if (i.mediaType == 1) {
                            i.setResizePath(imageResizePaths[imageIndex++])
                        } else if (i.mediaType == 2) {
                            i.setResizePath(videoResizePaths[videoIndex++])
                        }
                    }
                    it
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        listener?.onSuccess(it)
                    },
                    {
                        // No error code is available here, so null is passed.
                        listener?.onError(null, "check resize finish error " + it.message)
                        it.printStackTrace()
                    }
                )
        }
    }

    interface ResizeListener {
        fun onProgress(current: Int, total: Int)
        fun onSuccess(result: ArrayList<ResizeMediaInfo>)
        fun onError(code: Int?, message: String?)

    }
}
