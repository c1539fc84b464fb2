/*
 * Builds ResizeMediaInfo records from local media entries, setting each record's quality, image or
 * video media type and source path. startGetResizeInfoTask converts a whole list on the
 * computation scheduler and delivers the result to the listener on the Android main thread.
 * buildResizeObservable wraps one entry in an Observable and leaves the conversion until
 * subscription.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object GetResizeInfoTask {
    interface ResizeInfoListener{
        fun onResizeInfoReady(list:ArrayList<ResizeMediaInfo>)
    }


    fun startGetResizeInfoTask(
        infoList: List<LocalInfo>,
        @ResizeQuality quality: Long,
        listener: ResizeInfoListener?
    ) {
        // Empty input is answered at once on the caller's thread with an empty list, with no
        // scheduler hop.
        if(infoList.isEmpty()){
            listener?.onResizeInfoReady(ArrayList())
            return
        }
        Observable.just(infoList)
            .map {
                // Entries are converted in order, so out[i] always comes from infoList[i].
                val out = ArrayList<ResizeMediaInfo>()
               for(i in it){
                   val resizeInfo = ResizeMediaInfo(quality)
                   // local type 1 is resized as media type 1 (image), everything else as 2 (video)
                   if(i.type == LocalInfo.TYPE_PHOTO){
                       resizeInfo.mediaType = ResizeMediaInfo.TYPE_IMAGE
                   }else{
                       resizeInfo.mediaType = ResizeMediaInfo.TYPE_VIDEO
                   }
                   resizeInfo.setOriginalPath(i.path)
                   // Multi-clip data travels with the record on this path.
                   resizeInfo.multiClipVideoInfo = i.clipInfo
                   out.add(resizeInfo)
               }
                out
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    listener?.onResizeInfoReady(it)
                },
                {
                    // Any failure also yields an empty list, so the listener cannot tell an error
                    // from empty input.
                    listener?.onResizeInfoReady(ArrayList())
                }
            )
    }

    fun buildResizeObservable(
        it: LocalInfo,
        @ResizeQuality quality: Long
    ): Observable<ResizeMediaInfo> {
        // Observable.create is cold: emitResizeInfo runs once per subscriber, on the thread that
        // subscribes.
        val observable = Observable.create<ResizeMediaInfo> { emitter->
            emitResizeInfo(quality, it, emitter)
        }
        return observable
    }

    private fun emitResizeInfo(
        @ResizeQuality quality: Long,
        localInfo: LocalInfo,
        emitter: ObservableEmitter<ResizeMediaInfo>
    ) {
        val resizeInfo = ResizeMediaInfo(quality)
        // local type 1 is resized as media type 1 (image), everything else as 2 (video)
        if(localInfo.type == LocalInfo.TYPE_PHOTO){
            resizeInfo.mediaType = ResizeMediaInfo.TYPE_IMAGE
        }else{
            resizeInfo.mediaType = ResizeMediaInfo.TYPE_VIDEO
        }
        resizeInfo.setOriginalPath(localInfo.path)
        emitter.onNext(resizeInfo)
    }
}
