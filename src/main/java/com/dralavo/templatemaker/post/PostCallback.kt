/*
 * Callback contract through which posting reports background-video progress, custom-template
 * progress and the final result.
 */
package com.dralavo.templatemaker.post

import com.dralavo.templatemaker.post.bean.CustomTmpPostResult

interface PostCallback {

    fun onCustomTmpProgress(progress: Float)

    fun onBgVideoProgress(progress: Float)

    fun onPostResult(postResult: CustomTmpPostResult)

}
