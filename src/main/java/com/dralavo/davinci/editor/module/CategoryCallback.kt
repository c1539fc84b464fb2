package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Drops its call from the active list before handing the outcome to the shared failure and
 * response handling.
 */
class CategoryCallback(
    private val call: Call<Result<CategoryResult>>,
    private val requestManager: RequestManager2,
    private val callback: ResultCallback<Result<CategoryResult>>
) : Callback<Result<CategoryResult>> {

    override fun onFailure(call: Call<Result<CategoryResult>>?, e: Throwable?) {
        requestManager.activeCalls.remove(this.call)
        requestManager.notifyFailure(e, callback)
    }

    override fun onResponse(
        call: Call<Result<CategoryResult>>?,
        response: Response<Result<CategoryResult>>?
    ) {
        requestManager.activeCalls.remove(this.call)
        requestManager.handleResponse(callback, response)
    }

}
