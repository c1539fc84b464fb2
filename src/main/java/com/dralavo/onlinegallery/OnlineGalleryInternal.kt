/*
 * Fetches online gallery categories and paged image lists from the PHP server API. For each
 * request it passes a fetch policy and an optional JSON cache key to the inherited fetch. It is
 * registered as a service under its own class.
 */
package com.dralavo.onlinegallery

import androidx.annotation.Keep
import data.ApiResult
import cache.CacheFactory
import com.ai.fly.base.repository.CacheType
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.dralavo.arch.repository.FetchPolicy
import gallery.OnlineImageCateRsp
import gallery.OnlineImageListRsp
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister

@Keep
@ServiceRegister(serviceInterface =  OnlineGalleryInternal::class)
class OnlineGalleryInternal : ServiceRepository() {

    private val onlineGalleryApi = getRetrofit(ServerApiType.PHP).create(GalleryApi::class.java)
    /**
     * JSON 缓存工厂
     */
    private val jsonCacheFactory: CacheFactory = getCacheFactory(CacheType.JSON)


    fun getGalleryCate(): Observable<ApiResult<OnlineImageCateRsp>> {
        // The category key is fixed, but the policy is ONLY_NET.
        val cacheKey = jsonCacheFactory.create(
            OnlineImageCateRsp::class.java,
            "online_img_cate"
        )
        return fetch(
            FetchPolicy.ONLY_NET,
            cacheKey,
            onlineGalleryApi.getGalleryCategories()
        )
    }

    fun getGalleryList(
        category: String?,
        page: Int,
        countPerPage: Int
    ): Observable<ApiResult<OnlineImageListRsp>> {
        // Only the first page uses CACHE_NET, keyed by category, page and size. For example,
        // category "a", page 1 and 20 per page give "online_img_list_a_1_20", and a null category
        // formats as "null".
        return if (page == 1) {
            fetch(
                FetchPolicy.CACHE_NET, jsonCacheFactory.create(
                    OnlineImageListRsp::class.java,
                    String.format(
                        "online_img_list_%s_%d_%d",
                        category,
                        page,
                        countPerPage
                    )
                ),
                onlineGalleryApi.getGallery(category, page, countPerPage)
            )
        } else {
            // Later pages go to the network only, with no cache key.
            fetch(
                FetchPolicy.ONLY_NET, null,
                onlineGalleryApi.getGallery(category, page, countPerPage)
            )
        }
    }
}
