/*
 * Adapts Retrofit's callback for one background request to ResultCallback: each outcome first
 * removes its call from RequestManager2.activeCalls, then RequestManager2 turns the failure or
 * response into onError or onResponse.
 */
package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BackgroundCallback(
    private val call: Call<Result<BgResult>>,
    private val requestManager: RequestManager2,
    private val callback: ResultCallback<Result<BgResult>>
) : Callback<Result<BgResult>> {

    override fun onFailure(call: Call<Result<BgResult>>?, e: Throwable?) {
        // The constructor's call is removed, not the nullable parameter.
        requestManager.activeCalls.remove(this.call)
        requestManager.notifyFailure(e, callback)
    }

    override fun onResponse(call: Call<Result<BgResult>>?, response: Response<Result<BgResult>>?) {
        requestManager.activeCalls.remove(this.call)
        requestManager.handleResponse(callback, response)
    }

}
