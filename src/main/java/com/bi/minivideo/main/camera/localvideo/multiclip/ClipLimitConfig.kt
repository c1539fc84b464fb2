/*
 * Answers limit queries by reading a fresh ChooseBean on every call, so with its defaults the
 * total is 10 + 10 = 20.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

object ClipLimitConfig {

    fun newBean() = ChooseBean()


    //总数
    fun getTotalLimit() = newBean().run {
        image + video
    }

    // 照片数
    fun getImageLimit() = newBean().image
    // 视频数
    fun getVideoLimit() = newBean().video

}
