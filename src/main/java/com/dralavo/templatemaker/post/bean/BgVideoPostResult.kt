/*
 * Result holder for background-video posting that extends Exception so it can be thrown;
 * resultCode defaults to the source-only marker constant DEFAULT.
 */
package com.dralavo.templatemaker.post.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class BgVideoPostResult(
    var resultCode: Int = PostResultMarker.DEFAULT,
    var tmpPostServerCode: Int = 0,
    var tmpPostServerMsg: String? = null):Exception(){

    @Retention(AnnotationRetention.SOURCE)
    annotation class PostResultMarker {

        companion object {
            const val DEFAULT = 0
        }
    }


}
