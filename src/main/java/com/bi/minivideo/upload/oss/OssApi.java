/*
 * Declares the Retrofit endpoints for video upload, each returning an RxJava Observable. Two GET
 * calls share the same STS path: one sends only uid, and the batch form adds sign and count. A
 * POST sends uid and sign as query parameters and a PublishVideoParams as the JSON body.
 */
package com.bi.minivideo.upload.oss;

import com.bi.minivideo.upload.data.OssInfoBean;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OssApi {
    // 获取 Oss 参数
    @GET("biugo-video/upload/oss/sts")
    Observable<OssInfoBean.DataBean> getOssInfo(@Query("uid") long uid);

    // 批量获取 Oss 参数
    @GET("biugo-video/upload/oss/sts")
	Observable<OssInfoBean.DataBean> getOssInfoBatch(@Query("uid") long uid, @Query("sign") String ticket, @Query("count") int number);

    // 上传视频信息
    @POST("biugo-video/upload/uploadVideoForUser")
    Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfo(@Query("uid") long uid, @Query("sign") String ticket, @Body PublishVideoParams body);

}
