package com.bi.minivideo.main.camera.localvideo.photopick;

import java.util.List;

/**
 * 回调
 */
public interface PhotoPickCallback {

    /**
     * 加载完成专辑
     */
    void onAlbumsLoaded(List<AlbumInfo> photoDir);

    /**
     * 加载完成照片
     */
    void onPhotosLoaded(List<PhotoInfo> photos);

}
