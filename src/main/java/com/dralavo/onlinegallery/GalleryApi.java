package com.dralavo.onlinegallery;

import io.reactivex.Single;

import gallery.OnlineImageListRsp;
import gallery.OnlineImageCateRsp;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 相册
 */
public interface GalleryApi {
    /**
     * 云端相册分类
     */
    @GET("/index.php?r=umake/getGalleryCate")
    Single<OnlineImageCateRsp> getGalleryCategories();

    /**
     * 获取图片列表
     *
     * @param cate 分类id
     * @param page 页码
     * @param num  每页大小
     */
    @GET("/index.php?r=umake/getGallery")
    Single<OnlineImageListRsp> getGallery(@Query("type") String cate, @Query("page") int page, @Query("num") int num);
}
