/*
 * Mapper that turns each LocalInfo into a resize-info Observable through
 * GetResizeInfoTask.buildResizeObservable, always with the quality fixed at construction.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import io.reactivex.ObservableSource

class StartGetInfoTask1(private val quality: Long) : (LocalInfo) -> ObservableSource<ResizeMediaInfo> {
    override fun invoke(it: LocalInfo): ObservableSource<ResizeMediaInfo> {

      return GetResizeInfoTask.buildResizeObservable(it,quality)
    }

}
