/*
 * Holds post state for the custom template screen: one result object, LiveData to publish it, and
 * a single-delivery event for UI events.
 */
package com.dralavo.templatemaker.post

import android.app.Application
import androidx.lifecycle.MutableLiveData
import share.link.PostUiEvent
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult

class CustomServiceViewModel(application: Application) : BaseAndroidViewModel(application) {
    val result = CustomTmpPostResult()

    val resultLiveData = MutableLiveData<CustomTmpPostResult>()

    val event = SingleLiveEvent<PostUiEvent>()
}
