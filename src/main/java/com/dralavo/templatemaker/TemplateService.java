/*
 * Declares the template-making service. It offers category and paged template-list queries for the
 * regular and pro edit catalogs, each emitted as an Observable of ApiResult. It also looks up a
 * make configuration by id. Finally, it starts the maker from a downloaded configuration together
 * with its exported clips.
 */
package com.dralavo.templatemaker;

import android.content.Context;

import com.ai.fly.base.bean.RestResponse;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.templatemaker.bean.GetConfBymakeIdRsp;
import com.dralavo.templatemaker.bean.GetEffectCateRsp;
import com.dralavo.templatemaker.bean.GetEffectListByCateRsp;

import download.task.DownloadTask;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Pair;

import data.ApiResult;

import tv.athena.annotation.ProguardKeepClass;

/**
 * 模板制作服务
 */
@ProguardKeepClass
public interface TemplateService {

    /**
     * 获取分类列表下的模版分类
     */
    Observable<ApiResult<GetEffectCateRsp>> getEffectCate(boolean noCache);

    /**
     * 分类id获取模版数据
     */
    Observable<ApiResult<GetEffectListByCateRsp>> getEffectListByCate(String categoryId, int page, int pageSize);

    /**
     * 获取pro edit 模版分类
     */
    Observable<ApiResult<GetEffectCateRsp>> getProEditEffectCate(boolean noCache);

    /**
     * 根据pro edit分类id获得模版列表
     */
    Observable<ApiResult<GetEffectListByCateRsp>> getProEditEffectListByCate(String type, int page, int pageSize);

    /**
     * Emits the raw response type rather than an ApiResult wrapper, unlike the catalog queries.
     */
    Observable<GetConfBymakeIdRsp> getConfByUmakeId(String umakeId);

    /**
     * 根据skymediaUmakeId获取模板
     */
    Observable<RestResponse<MaterialItem>> getConfBySkyMediaUmakeId(String umakeId);


    /**
     * 使用同款模板制作视频
     *
     * @param taskList       下载任务
     * @param exportPathList 分割的对应片段
     */
    void launchTemplateMakerWithSame(Context context, GetConfBymakeIdRsp.Data makeInfo, List<DownloadTask> taskList, List<Pair<String, Integer>> exportPathList);
}
