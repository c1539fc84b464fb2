/*
 * Deletes moments for the pager screen, either when asked directly or when a MomentDeleteEvent for
 * the current video arrives on the EventBus. deleteStatus goes to LOADING while a delete runs and
 * then to an error or to EMPTY. On success, deletedMoment receives the removed moment. The model
 * registers on the bus when it is created and unregisters in onCleared.
 */
package com.ai.fly.video.look

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.video.R
import com.ai.fly.video.StatusVideoService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.log.GourdLog
import com.ai.fly.event.MomentDeleteEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.athena.core.axis.Axis

class VideoLookViewModel(context: Application) : BaseAndroidViewModel(context) {

    var enterFrom = ""

    private val statusVideoService = Axis.getService(StatusVideoService::class.java)
    private val application = context

    val deleteStatus = SingleLiveEvent<ResultState>()
    val deletedMoment = MutableLiveData<MomentWrap>()


    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    fun deleteMoment(moment: MomentWrap?) {
        // Returns early while a delete is in flight.
        if (deleteStatus.value == ResultState.LOADING) {
            return
        }

        moment?.let {
            // Set synchronously before the request starts, so a repeated call or event arriving
            // meanwhile is turned away.
            deleteStatus.value = ResultState.LOADING
            val call = statusVideoService?.delete(moment.lMomId)
            newCall(call) {
                onDeleteResult(moment, it)
            }
        }
    }

    private fun onDeleteResult(moment: MomentWrap, ret: Result2<*>) {
        if (ret.error != null) {
            val errorMsg = application.getString(R.string.delete_failure)

            GourdLog.tag(TAG).exception(ret.error)
            // An error replaces LOADING, so a later deleteMoment call can retry.
            deleteStatus.value = ResultState.ofError(errorMsg)
        } else {
            deleteStatus.value = ResultState.EMPTY
            // deletedMoment is set only on success, after deleteStatus has already become EMPTY.
            deletedMoment.value = moment
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MomentDeleteEvent) {
        // Events for other videos are ignored.
        if (event.isCurrentVideo) {
            val moment = event.momentWrap
            moment?.let {
                deleteMoment(it)
            }
        }
    }

    companion object {
        private const val TAG = "VideoLookViewModel"
    }
}
