package com.ai.fly.base.service;

import androidx.annotation.Keep;

import app.log.UploadResult;

import io.reactivex.z_2;

@Keep
public interface FileUploadService {

    /**
     * The file argument is passed unchanged to the uploader chosen from remote config.
     */
    z_2<UploadResult> uploadFile(String file);

    z_2<UploadResult> uploadFileWithProgress(String file);

}
