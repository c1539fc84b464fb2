/*
 * Issues the editor's API requests through the DavinciApi from DavinciComponents and turns their
 * outcomes into ResultCallback calls. Each fetch method reports error 9008 at once when there is
 * no service. Otherwise it records the Call in activeCalls and enqueues it with a type-specific
 * Retrofit callback, which removes the call again and routes the result through notifyFailure or
 * handleResponse. cancelAll cancels whatever is still recorded.
 */
package com.dralavo.davinci.editor.module

import app.editor.api.DavinciApi
import com.dralavo.davinci.editor.DavinciComponents
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.exception.DeException
import retrofit2.Call
import retrofit2.Response

class RequestManager2 {

    /**
     * Holds calls from enqueue until their callback runs; cancelAll only cancels them and leaves
     * removal to those callbacks.
     */
    val activeCalls: ArrayList<Call<*>> = arrayListOf()

    /**
     * Read once at construction; when null, every fetch fails with 9008.
     */
    private val service: DavinciApi? = DavinciComponents.getService()

    fun fetchBackgrounds(
        cateType: String,
        page: Int,
        callback: ResultCallback<Result<BgResult>>
    ) {
        if (null == service) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val bgCall: Call<Result<BgResult>> = service!!.getBackgrounds(cateType, page)
        activeCalls.add(bgCall)
        bgCall.enqueue(BackgroundCallback(bgCall, this, callback))
    }

    fun fetchCategories(callback: ResultCallback<Result<CategoryResult>>) {
        if (null == service) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val cateCall = service!!.categories
        activeCalls.add(cateCall)
        cateCall.enqueue(CategoryCallback(cateCall, this, callback))
    }

    fun fetchStickers(
        cateType: String,
        page: Int,
        callback: ResultCallback<Result<StickerResult>>
    ) {
        if (null == service) {
            callback.onError(DeException(9008, "DavinciService is null"))
            return
        }
        val sticker = service!!.getStickers(cateType, page)
        activeCalls.add(sticker)
        sticker.enqueue(StickerCallback(sticker, this, callback))
    }

    /**
     * A null throwable is dropped; any other failure becomes code 44004 with its message, or
     * "Unknown Error" when it has none.
     */
    fun <T> notifyFailure(e: Throwable?, callback: ResultCallback<Result<T>>) {
        // Failures of cancelled calls are not reported
        if ("Canceled" == e?.message) {
            return
        }
        if (e != null) {
            callback.onError(DeException(44004, e.message ?: "Unknown Error"))
        }
    }

    /**
     * Checks run in order. A null response gives 44001, and a non-2xx status uses the HTTP code,
     * so a 404 gives DeException(404, ...). A null body gives 44003. Otherwise the body's own code
     * decides: 0 or more is success, while a negative one, e.g. -3 with no msg, gives
     * DeException(-3, "Server Error!").
     */
    fun <E, T : Result<E>> handleResponse(callback: ResultCallback<T>, response: Response<T>?) {
        when {
            response == null -> {
                callback.onError(DeException(44001, "response is null"))
            }
            !response!!.isSuccessful -> {
                callback.onError(DeException(response.code(),
                    "response is not successful"))
            }
            response.body() == null -> {
                callback.onError(DeException(44003, "body is not null"))
            }
            response.body()!!.code >= 0 -> {
                callback.onResponse(response.body()!!)
            }
            else -> {
                val code: Int = response.body()!!.code
                val msg: String = response.body()!!.msg ?: "Server Error!"
                callback.onError(DeException(code, msg))
            }
        }
    }

    fun cancelAll() {
        activeCalls.forEach {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
    }

}
