/*
 * Copies posting callbacks into the view model's shared result object and re-posts that same
 * object to resultLiveData after each change. viewModel must be set before any callback runs.
 */
package com.dralavo.templatemaker.post

import com.dralavo.templatemaker.post.bean.CustomTmpPostResult

internal class TmpPostViewUpdater : PostCallback {

    lateinit var viewModel: CustomServiceViewModel

    override fun onCustomTmpProgress(progress: Float) {
        // Template posting counts as the later stage, so background progress is pinned to
        // complete.
        viewModel.result.bgVideoPostProgress = 1f
        viewModel.result.customTmpPostProgress = progress
        viewModel.result.resultCode = CustomTmpPostResult.PostResultMarker.POSTING
        viewModel.resultLiveData.postValue(viewModel.result)
    }

    override fun onBgVideoProgress(progress: Float) {
        viewModel.result.bgVideoPostProgress = progress
        // Template progress goes back to zero while the background video is still uploading.
        viewModel.result.customTmpPostProgress = 0f
        viewModel.result.resultCode = CustomTmpPostResult.PostResultMarker.UPLOADING
        viewModel.resultLiveData.postValue(viewModel.result)
    }

    override fun onPostResult(postResult: CustomTmpPostResult) {
        // Both progress values are left as they were; only the outcome fields are copied.
        viewModel.result.resultCode = postResult.resultCode
        viewModel.result.tmpPostServerCode = postResult.tmpPostServerCode
        viewModel.result.tmpPostServerMsg = postResult.tmpPostServerMsg
        viewModel.result.momentWrap = postResult.momentWrap
        viewModel.resultLiveData.postValue(viewModel.result)
    }

}
