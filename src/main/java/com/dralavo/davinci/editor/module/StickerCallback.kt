/*
 * Adapts Retrofit's callback for one sticker request to ResultCallback: each outcome first removes
 * its call from RequestManager2.activeCalls, then RequestManager2 turns the failure or response
 * into onError or onResponse.
 */
package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StickerCallback(
    private val call: Call<Result<StickerResult>>,
    private val requestManager: RequestManager2,
    private val callback: ResultCallback<Result<StickerResult>>
) : Callback<Result<StickerResult>> {

    override fun onFailure(call: Call<Result<StickerResult>>?, e: Throwable?) {
        // Removes the constructor's call, which is the object that was added to activeCalls.
        requestManager.activeCalls.remove(this.call)
        requestManager.notifyFailure(e, callback)
    }

    override fun onResponse(
        call: Call<Result<StickerResult>>?,
        response: Response<Result<StickerResult>>?
    ) {
        requestManager.activeCalls.remove(this.call)
        requestManager.handleResponse(callback, response)
    }

}
