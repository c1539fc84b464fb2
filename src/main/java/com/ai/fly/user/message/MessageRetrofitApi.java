/*
 * Declares two remote calls on the "mvui" servant, each named by its WupFunction value. The
 * notification list comes back once as a Single. The notification amount comes back as an
 * Observable of WupResult wrapping the response.
 */
package com.ai.fly.user.message;

import com.ai.fly.base.wup.VF.NotificationAmountReq;
import com.ai.fly.base.wup.VF.NotificationAmountRsp;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Single;
import io.reactivex.Observable;

import retrofit2.RetrofitService;

@RetrofitService
@WupServant("mvui")
public interface MessageRetrofitApi {
    @WupFunction("getNotificationList")
    Single<NotificationListRsp> getNotificationList(NotificationListReq req);

    /**
     * Unlike the list call, this one keeps the WupResult wrapper, so subscribers get the wrapper
     * around NotificationAmountRsp and not the bare response.
     */
    @WupFunction("getNotificationAmount")
    Observable<WupResult<NotificationAmountRsp>> getNotificationAmount(NotificationAmountReq req);
}
