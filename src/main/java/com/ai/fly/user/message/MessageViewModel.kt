/*
 * Loads notification lists for the message screens and publishes each loaded page as LiveData.
 * fetchNotifications asks the user service for a list and hands the response to the companion's
 * onNotificationListLoaded. That function builds a NoticeBatch and writes it into the
 * notifications LiveData, which observers read through getNotifications. refreshNotifications is
 * the same request with lid fixed at 0.
 */
package com.ai.fly.user.message

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.ai.fly.base.wup.VF.NotificationAmountRsp
import com.ai.fly.base.wup.VF.NotificationListRsp
import com.ai.fly.login.LoginService
import com.ai.fly.user.UserServiceInternal
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2

import com.ai.fly.event.NotificationAmountEvent
import data.ApiResult

import notice.batch.NoticeBatch

import org.greenrobot.eventbus.EventBus

import tv.athena.core.axis.Axis

class MessageViewModel(application: Application?) : BaseAndroidViewModel(application) {

    /**
     * Both services are looked up through Axis when the view model is created, and either may be
     * null, so every use below goes through a safe call.
     */
    private val userService : UserServiceInternal? = Axis.getService(UserServiceInternal::class.java)
    private val loginService = Axis.getService(LoginService::class.java)

    private val notifications  = MutableLiveData<NoticeBatch>()

    /**
     * Returns 0 when the login service could not be found.
     */
    fun  getUid() : Long = loginService?.uid ?:0

    fun getNotifications() : MutableLiveData<NoticeBatch> = notifications

    fun fetchNotifications(reqType : Int, lid :Int , uid :Long) {        
        newCall(userService?.getNotificationList(reqType, lid, uid)) {
            onNotificationListLoaded(this,uid,it)
        }
    }

    fun refreshNotifications(reqType : Int, uid :Long) {
        fetchNotifications(reqType, 0, uid)
    }

    companion object {
        /**
         * nextId falls back to 0 when the response, its value or its data is missing, so a failed
         * call still emits a batch with nextId 0 and a null list.
         */
        fun onNotificationListLoaded(viewModel: MessageViewModel, uid: Long, response: Result2<ApiResult<NotificationListRsp>>?){
            val result = response?.value
            val data = result?.data
            val nextId : Long = data?.lNextId ?:0
            if(result?.data != null){
                // Any non-null data posts an amount event holding a freshly built, empty
                // NotificationAmountRsp, not counts taken from this response.
                EventBus.getDefault().post(NotificationAmountEvent(NotificationAmountRsp()))
            }

            Log.d("MESSAGE", "getNotificationList code=${data?.vNotification?.size}")
            // Uses setValue, so this callback must run on the main thread.
            viewModel.notifications.value = NoticeBatch(uid, nextId, result?.from, data?.vNotification)
        }
    }
}
