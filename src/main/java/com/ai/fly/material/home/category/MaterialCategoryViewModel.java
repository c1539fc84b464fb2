/*
 * Fetches one page of ten materials for a category and sub-category through the material home
 * service and publishes the result on resultLiveData. Before publishing, it overwrites the
 * response's page field with the requested page. The fragment relies on that value for paging.
 */
package com.ai.fly.material.home.category;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.material.home.MaterialHomeService;
import com.ai.fly.material.home.MaterialHomeServiceImpl;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.dralavo.arch.viewmodel.BaseViewModel;
import com.dralavo.arch.viewmodel.Result2;

import data.ApiResult;

import tv.athena.core.axis.Axis;

public class MaterialCategoryViewModel extends BaseViewModel {

    public final MutableLiveData<ApiResult<GetMaterialListRsp>> resultLiveData = new MutableLiveData<>();

    public MaterialCategoryViewModel() {
        // Casts the registered MaterialHomeService to its implementation, which supplies
        // getMaterialList.
        materialHomeService = (MaterialHomeServiceImpl) Axis.Companion.getService(MaterialHomeService.class);
    }

    public MaterialHomeServiceImpl materialHomeService;

    public void fetchMaterialList(int page, String category, String subCategory) {
        newCall(materialHomeService.getMaterialList(page, 10, category, subCategory),
                result -> onMaterialListLoaded(page, result));
    }

    @SuppressWarnings("unchecked")
    private void onMaterialListLoaded(int page, Result2 result2) {
        Object value = result2.value;
        // A result with no value is dropped, so observers receive nothing for it.
        if (value != null) {
            ApiResult apiResult = (ApiResult) value;
            if (apiResult.data != null && ((GetMaterialListRsp) apiResult.data).data != null) {
                ((GetMaterialListRsp) apiResult.data).data.page = page;
            }
            resultLiveData.setValue((ApiResult<GetMaterialListRsp>) value);
        }
    }

}
