package com.dralavo.davinci.editor.module

import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Drops its call from the active list before handing the outcome to the shared failure and
 * response handling.
 *
 * Reports a category request through liveData and hands the text categories to textViewModel. Both
 * lateinit fields must be set before any callback fires.
 */
class CategoryCallback(
    private val call: Call<Result<CategoryResult>>,
    private val requestManager: RequestManager2,
    private val callback: ResultCallback<Result<CategoryResult>>
) : Callback<Result<CategoryResult>>, ResultCallback<Result<CategoryResult>> {

    lateinit var textViewModel: TextViewModel

    lateinit var liveData: MutableLiveData<LoadStatus>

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

    /**
     * The failure code and content come from the DeException.
     */
    override fun onError(e: DeException) {
        liveData.postValue(
            LoadStatus(
                LoadStatus.STATUS_LOAD_FAILED,
                code = e.code,
                message = e.content
            )
        )
    }

    override fun onResponse(res: Result<CategoryResult>) {
        // postValue may be called from any thread. Only the latest pending value is delivered, so
        // two quick posts can merge into one.
        liveData.postValue(LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS))
        // Server categories, when the response has them.
        if (res.data?.textCategory != null) {
            textViewModel.categoryLiveData.postValue(res.data?.textCategory)
        } else {
            // set default
            textViewModel.categoryLiveData.postValue(
                arrayOf(
                    CategoryItem().apply {
                        // Fixed entry posted when the response has no categories.
                        cateId = "测试"
                        cateName = "测试文字特效"
                    }
                ).asList()
            )
        }
    }

}
