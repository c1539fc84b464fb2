package com.ai.fly.user

import com.ai.fly.base.repository.CacheType
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.base.wup.VF.NotificationAmountReq
import com.ai.fly.base.wup.VF.NotificationAmountRsp
import com.ai.fly.base.wup.VF.NotificationListReq
import com.ai.fly.base.wup.VF.NotificationListRsp
import com.ai.fly.user.message.MessageRetrofitApi
import com.dralavo.arch.repository.FetchPolicy
import com.dralavo.net.wup.converter.WupResult
import io.reactivex.Observable
import data.ApiResult
import tv.athena.annotation.ProguardKeepClass
import tv.athena.annotation.ServiceRegister

@ProguardKeepClass
@ServiceRegister(serviceInterface = UserServiceInternal::class)
class UserServiceInternal : ServiceRepository() {
    private val mMessageApi = getRetrofit(ServerApiType.WUP).create(MessageRetrofitApi::class.java)
    private val mWupCacheFactory = getCacheFactory(CacheType.WUP)


    /**
     * Only the first page (lNextId == 0) is cached, keyed by iSrc, so cached data shows before the
     * network reply; later pages always go to the network and are never cached.
     */
    fun getNotificationList(iSrc: Int, iOnlyUnread: Int, lNextId: Long): Observable<ApiResult<NotificationListRsp>> {
        val req = NotificationListReq().apply {
            this.iOnlyUnread = iOnlyUnread
            this.iSrc = iSrc
            this.lNextId = lNextId
        }
        return if (lNextId == 0L) {
            // One cache entry per source, for example "getNotificationList_3" for iSrc 3;
            // iOnlyUnread is not part of the key.
            val cacheKey = String.format("getNotificationList_%d", iSrc)
            val cacheData = mWupCacheFactory.create(NotificationListRsp::class.java, cacheKey)
            fetch(FetchPolicy.CACHE_NET, cacheData, mMessageApi.getNotificationList(req))
        } else {
            fetch(FetchPolicy.ONLY_NET, null, mMessageApi.getNotificationList(req))
        }
    }

    /**
     * 获取未读消息数量
     */
    fun getUnreadMsg(): Observable<WupResult<NotificationAmountRsp>> {
        // The unread count always asks for source 6 and returns the raw WUP result, with no cache.
        val req = NotificationAmountReq().apply {
            this.iSrc = 6
        }
        return mMessageApi.getNotificationAmount(req)
    }
}
