/*
 * Repeats the two notification calls with explicit Retrofit mapping: each method POSTs its request
 * object as the body to the root path "/". Each method carries its own WupFunction and WupServant
 * annotations, where the public interface names the servant once on the type.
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

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface MessageRetrofitApi_Internal {
	@WupFunction("getNotificationList")
	@WupServant("mvui")
	@POST("/")
	Single<NotificationListRsp> getNotificationList(@Body NotificationListReq req);

	/**
	 * Same servant and root path as the list call; only the function name and the result wrapping
	 * differ.
	 */
	@WupFunction("getNotificationAmount")
	@WupServant("mvui")
	@POST("/")
	Observable<WupResult<NotificationAmountRsp>> getNotificationAmount(@Body NotificationAmountReq req);

}
