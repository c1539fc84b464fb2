package com.bi.minivideo.main.camera.edit.repo;

import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.edit.sticker.data.EffectData;
import com.bi.minivideo.main.camera.record.game.data.GameData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit service for effect resources; textureSupport travels as a header, the rest as query
 * parameters.
 */
public interface EffectApi {
    /**
     * 获取滤镜数据
     *
     * @param appKey       appKey
     * @param model        手机型号
     * @param textureTypes 纹理支持的类型
     * @return 滤镜列表
     */
    @GET("filter/common")
    Observable<EffectDataResult> fetchFilters(
            @Query("channel") String appKey,
            @Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Header(value = "textureSupport") String textureTypes
    );
    /**
     * 获取动效数据
     *
     * @param url          url地址
     * @param appKey       appKey
     * @param model        手机型号
     * @param textureTypes 纹理支持的类型
     * @return 动效列表
     */
    @GET()
    Observable<EffectDataResult> fetchEffectByUrl(
            @Url String url,
            @Query("channel") String appKey,
            @Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Header(value = "textureSupport") String textureTypes
    );
    /**
     * 获取贴纸数据
     *
     * @param url          查询地址
     * @param appKey       appKey
     * @param model        手机型号
     * @param textureTypes 纹理支持的类型
     * @return 贴纸列表
     */
    @GET()
    Observable<EffectData> fetchDecals(
            @Url String url,
            @Query("channel") String appKey,
            @Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Header(value = "textureSupport") String textureTypes
    );
    /**
     * 获取表情数据
     *
     * @param model        手机型号
     * @param textureTypes 纹理支持的类型
     * @return 表情列表
     */
    @GET("expression/common")
    Observable<GameData> fetchExpressions(
            @Query("version") String version,
            @Query("os") int os,
            @Query("model") String model,
            @Header(value = "textureSupport") String textureTypes
    );
}
