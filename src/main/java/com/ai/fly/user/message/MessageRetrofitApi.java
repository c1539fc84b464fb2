package com.ai.fly.user.message;

import com.ai.fly.base.wup.VF.NotificationAmountReq;
import com.ai.fly.base.wup.VF.NotificationAmountRsp;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.i0_2;
import io.reactivex.z_2;

import retrofit2.RetrofitService;

@RetrofitService
@WupServant("mvui")
public interface MessageRetrofitApi {
    @WupFunction("getNotificationList")
    i0_2<NotificationListRsp> getNotificationList(NotificationListReq req);

    @WupFunction("getNotificationAmount")
    z_2<WupResult<NotificationAmountRsp>> getNotificationAmount(NotificationAmountReq req);
}
