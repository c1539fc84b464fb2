/*
 * Material home service: paged material lists, with a cache choice for the home list, a
 * category-page launcher and the home Fragment. MaterialHomeServiceImpl implements it.
 */
package com.ai.fly.material.home;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.dralavo.arch.repository.FetchPolicy;

import io.reactivex.Observable;

import data.ApiResult;

@Keep
public interface MaterialHomeService {

    /**
     * 素材分类项目的列表
     */
    Observable<ApiResult<GetMaterialListRsp>> getMaterialList(int page, int num, String type, String smallType);

    /**
     * 首页素材列表
     */
    Observable<ApiResult<GetMaterialListRsp>> getHomeMaterialList(int page, int num, String type, String smallType, FetchPolicy fetchScope);

    /**
     * 跳转到 素材分类详情页
     */
    void startCategoryActivity(Context context, String type, String name);

    /**
     * @return 素材首页的Fragment
     */
    Fragment getMaterialHomeFragment();
}
