package com.yy.bi.videoeditor.serviceimage;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface ServerImageService {

    /**
     * @param image_path 本地路径地址
     * @param feature_id 模板 id
     * @return 查询返回的 taskid
     */
    @Nullable
    String makeImageByServer(@NotNull String image_path,
                             @NotNull String feature_id);


    //根据返回的makecode 获取指定的提示信息
    String getMsgByCode(int errCode);


    /**
     * Uploads the file; may return null.
     */
    @Nullable
    String uploadImage( @NotNull  File file);


    /**
     * @param taskId 查询 task 的状态
     * @return 绘图任务状态
     */
    ServerImageResponse.ImageData queryServerImageState(@NotNull String taskId);

}
