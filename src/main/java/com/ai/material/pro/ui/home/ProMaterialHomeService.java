/*
 * Service contract returning one page of the material list, by page number, as an ApiResult
 * stream; ProGuard keeps the class.
 */
package com.ai.material.pro.ui.home;

import com.ai.fly.material.home.bean.GetMaterialListRsp;

import io.reactivex.Observable;

import data.ApiResult;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface ProMaterialHomeService {
    Observable<ApiResult<GetMaterialListRsp>> getMaterialList(int pNum);
}
