/*
 * Appends each info to outputList and returns that same list, so every call hands back one growing
 * list rather than a copy.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo

class StartGetInfoTask2(private val outputList: ArrayList<ResizeMediaInfo>) : (ResizeMediaInfo) -> ArrayList<ResizeMediaInfo> {
    override fun invoke(it: ResizeMediaInfo): ArrayList<ResizeMediaInfo> {
     outputList.add(it)

        return outputList
    }

}
