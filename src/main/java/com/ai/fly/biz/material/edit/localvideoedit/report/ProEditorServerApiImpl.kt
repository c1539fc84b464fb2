/*
 * Backs the pro editor's server interface with the PHP Retrofit service. Each of the three fetch
 * methods runs its call synchronously on the calling thread and folds the outcome into a
 * FetchResult. A body with data gives code 0, "success" and the payload. A successful response
 * with no data gives -83, "empty" and a null payload. An HTTP failure gives the status code and
 * message. Font results are first mapped to FontInfo.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report

import com.ai.fly.base.bean.GetFontByNameResult
import com.ai.fly.base.repository.CacheType
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.material.pro.bean.EffectCategory
import com.ai.material.pro.bean.EffectItem
import com.ai.material.pro.ui.panel.download.FontInfo
import com.ai.material.pro.ui.panel.repo.FetchResult
import com.ai.material.pro.ui.panel.repo.IProEditorServerApi

class ProEditorServerApiImpl : ServiceRepository(), IProEditorServerApi {

    /**
     * Built once per instance against the PHP server type; every fetch below goes through it.
     */
    private val mApi = getRetrofit(ServerApiType.PHP).create(EffectApi::class.java)
    /**
     * The JSON cache factory is shared by the category and effect-list calls.
     */
    private val cache = getCacheFactory(CacheType.JSON)

    override fun fetchAllEffectCategory(): FetchResult<List<EffectCategory>> {
        cache.create(GetEffectCategoryRsp::class.java, "fetchAllEffectCategory")

        // execute() blocks until the response arrives, so callers must stay off the main thread;
        // network errors are thrown, not wrapped in a FetchResult.
        val resp = mApi.fetchAllEffectCategory().execute()
        if (resp.isSuccessful) {
            val rsp = resp.body()
            val list = rsp?.data
            if (list != null) {
                return FetchResult(0, "success", true, 0, 0, list)
            } else {
                return FetchResult(-83, "empty", true, 0, 0, null)
            }
        } else {
            // The third argument is true here as in every branch, so it does not tell success from
            // failure; the code does that.
            return FetchResult(resp.code(), resp.message(), true, 0, 0, null)
        }
    }

    override fun fetchEffectListByCategory(type: String?, page: Int, num: Int): FetchResult<List<EffectItem>> {
        // The key holds both type and page, so each category page gets its own entry, e.g. type
        // "sticker" page 2 gives "getEffectListByCategorysticker_2".
        cache.create(EffectItemListRsp::class.java, "getEffectListByCategory" + type + "_" + page)

        val resp = mApi.fetchEffectListByCategory(type, page, num).execute()
        if (resp.isSuccessful) {
            val rsp = resp.body()
            val data = rsp?.data
            if (data != null) {
                // The page and total page count come from the body, so the caller can tell whether
                // more pages remain.
                return FetchResult(0, "success", true, data.page, data.totalPageCount, data.list)
            } else {
                return FetchResult(-83, "empty", true, 0, 0, null)
            }
        } else {
            return FetchResult(resp.code(), resp.message(), true, 0, 0, null)
        }
    }

    /**
     * Keeps source order and copies only the name and path of each result; an empty source gives
     * an empty list.
     */
    fun toFontInfoList(listSource:List<GetFontByNameResult>):List<FontInfo>{
        val list = mutableListOf<FontInfo>()
        listSource.forEach {
            list.add(FontInfo(it.fontName,it.fontPath))
        }
        return list
    }

    /**
     * fontNameStr goes to the server unchanged as the font_names query. Unlike the other fetches,
     * this one creates no cache entry.
     */
    override fun getFontByNamesList(fontNameStr:String): FetchResult<List<FontInfo>> {
        val resp = mApi.getFontByNamesList(fontNameStr).execute()
        if (resp.isSuccessful) {
            val rsp = resp.body()
            val data = rsp?.data
            if (data != null) {
                return FetchResult(0, "success", true, 0, 0, toFontInfoList(data))
            } else {
                return FetchResult(-83, "empty", true, 0, 0, null)
            }
        } else {
            return FetchResult(resp.code(), resp.message(), true, 0, 0, null)
        }

    }


}
